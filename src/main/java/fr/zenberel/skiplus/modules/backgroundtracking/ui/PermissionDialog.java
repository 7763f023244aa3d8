/*
 * Shows a message dialog whose OK button asks the system for fine and background location
 * together; Cancel only dismisses it.
 */
package fr.zenberel.skiplus.modules.backgroundtracking.ui;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import fr.zenberel.skiplus.modules.tracking.R;

/**
 * Asks for the location permissions that background tracking needs.
 */
public class PermissionDialog extends DialogFragment {

    /**
     * The activity receives the answer in onRequestPermissionsResult with this code, which is how
     * it tells this request apart.
     */
    public static final int REQUEST_CODE = 4202;

    public static PermissionDialog newInstance() {
        return new PermissionDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.lp_sp_background_permission_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> ActivityCompat.requestPermissions(requireActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, REQUEST_CODE))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
