package fr.zenberel.modules.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * A module's screen, shown by the main activity: it stacks further screens above itself and sets the top bar.
 */
public abstract class AbstractModuleFragment extends Fragment {

    public static final int LOCATION_PERMISSION_REQUEST = 4201;

    public static class TopBarConfig {
        private String title;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    protected TopBarConfig topBarConfig = new TopBarConfig();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        setupTopBarConfig(context);
    }

    protected void setupTopBarConfig(Context context) {
        topBarConfig = new TopBarConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestNavigationBarsUpdate();
    }

    /** Shows the top bar's title in the activity's action bar. */
    public void requestNavigationBarsUpdate() {
        if (getActivity() instanceof AppCompatActivity && topBarConfig.getTitle() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(topBarConfig.getTitle());
            }
        }
    }

    /** Shows the builder's fragment above this one; back removes it. */
    public void startFragment(FragmentBuilder<?, ? extends Fragment> builder) {
        getParentFragmentManager().beginTransaction()
                .replace(getId(), builder.build())
                .addToBackStack(null)
                .commit();
    }

    /** Removes the given number of screens from the top of the stack. */
    public void removeFragment(int count) {
        FragmentManager manager = getParentFragmentManager();
        for (int i = 0; i < count && manager.getBackStackEntryCount() > 0; i++) {
            manager.popBackStack();
        }
    }

    /** @return true when this screen handled back itself */
    public boolean onBackPressed() {
        return false;
    }

    public boolean checkLocationPermission() {
        return getContext() != null && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** @return true when the permission is already granted; else asks for it, answered in onRequestLocationPermissionResult */
    public boolean requestLocationPermission() {
        if (checkLocationPermission()) {
            return true;
        }
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            onRequestLocationPermissionResult(checkLocationPermission());
        }
    }

    protected void onRequestLocationPermissionResult(boolean isGranted) {
    }

    public boolean isActivityFinished() {
        return getActivity() == null || getActivity().isFinishing() || !isAdded();
    }
}
