/*
 * Binds the runway-map screen's layout: a FrameLayout root and a RunwayMapView child with id map,
 * made available as fields. Both inflate overloads end in bind, which checks that the child
 * exists.
 */
package fr.zenberel.skiplus.modules.myfriends.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import fr.zenberel.components.runwaymap.ui.RunwayMapView;
import fr.zenberel.skiplus.modules.myfriends.R;

public final class LpSpMyfriendsFragmentRunwaymapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RunwayMapView map;

  private LpSpMyfriendsFragmentRunwaymapBinding(@NonNull FrameLayout rootView,
      @NonNull RunwayMapView map) {
    this.rootView = rootView;
    this.map = map;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpMyfriendsFragmentRunwaymapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpMyfriendsFragmentRunwaymapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added by hand only if attachToParent is true, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.lp_sp_myfriends_fragment_runwaymap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpMyfriendsFragmentRunwaymapBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.map;
      // findChildViewById searches rootView's children for R.id.map; a null result sends control
      // past the return to the error.
      RunwayMapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      return new LpSpMyfriendsFragmentRunwaymapBinding((FrameLayout) rootView, map);
    }
    // getResourceName turns the id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
