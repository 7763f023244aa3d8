/*
 * Binds the Google map screen's layout, a FrameLayout root holding a FragmentContainerView with id
 * map, and exposes both as fields. Both inflate overloads inflate without attaching and hand the
 * view to bind, which checks the child before building the object.
 */
package fr.zenberel.skiplus.modules.myfriends.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import fr.zenberel.skiplus.modules.myfriends.R;

public final class LpSpMyfriendsFragmentGoogleMapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView map;

  private LpSpMyfriendsFragmentGoogleMapBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView map) {
    this.rootView = rootView;
    this.map = map;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpMyfriendsFragmentGoogleMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpMyfriendsFragmentGoogleMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the layout root; when attaching,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.lp_sp_myfriends_fragment_google_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpMyfriendsFragmentGoogleMapBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves the block with id still holding R.id.map, so the message below names
    // that resource.
    missingId: {
      id = R.id.map;
      FragmentContainerView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      // The root must be a FrameLayout or the cast throws.
      return new LpSpMyfriendsFragmentGoogleMapBinding((FrameLayout) rootView, map);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
