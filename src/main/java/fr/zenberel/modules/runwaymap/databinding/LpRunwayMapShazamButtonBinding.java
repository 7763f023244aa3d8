/*
 * Binds the lp_runway_map_shazam_button layout: a ConstraintLayout root holding two CardViews,
 * badge and button. Either inflate overload builds the view and passes it to bind, which requires
 * both cards and throws naming the first one missing.
 */
package fr.zenberel.modules.runwaymap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.runwaymap.R;

public final class LpRunwayMapShazamButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView badge;

  @NonNull
  public final CardView button;

  private LpRunwayMapShazamButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView badge, @NonNull CardView button) {
    this.rootView = rootView;
    this.badge = badge;
    this.button = button;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpRunwayMapShazamButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpRunwayMapShazamButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is this layout's root. If
    // attachToParent is true, the parent must then be non-null for addView.
    View root = inflater.inflate(R.layout.lp_runway_map_shazam_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpRunwayMapShazamButtonBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is badge, then button, so if both are absent the message names only badge. id
    // carries the last tried ID out of the labelled block.
    missingId: {
      id = R.id.badge;
      CardView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.button;
      CardView button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout, as the rootView field type requires.
      return new LpRunwayMapShazamButtonBinding((ConstraintLayout) rootView, badge, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
