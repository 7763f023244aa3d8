/*
 * Wraps the friend-marker layout, exposing its guideline, initials text and pointer image as typed
 * fields. The inflate methods build the tree and pass its root to bind, which resolves the three
 * children by id and returns a binding only when all exist. Otherwise it throws a
 * NullPointerException naming the first id, in lookup order, that was not found.
 */
package fr.zenberel.skiplus.modules.myfriends.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.skiplus.modules.myfriends.R;

public final class LpSpMyfriendsViewFriendMarkerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline70p;

  @NonNull
  public final AppCompatTextView initials;

  @NonNull
  public final AppCompatImageView pointer;

  private LpSpMyfriendsViewFriendMarkerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline70p, @NonNull AppCompatTextView initials,
      @NonNull AppCompatImageView pointer) {
    this.rootView = rootView;
    this.guideline70p = guideline70p;
    this.initials = initials;
    this.pointer = pointer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpMyfriendsViewFriendMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root is returned detached, and its own layout attributes are
    // not applied until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpMyfriendsViewFriendMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so that the inflater returns the marker root itself, which bind
    // needs; the parent only supplies layout params and is added to explicitly below.
    View root = inflater.inflate(R.layout.lp_sp_myfriends_view_friend_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpMyfriendsViewFriendMarkerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break leaves id holding the failed lookup. If pointer is missing, id is R.id.pointer and
    // the message names that view.
    missingId: {
      id = R.id.guideline70p;
      Guideline guideline70p = ViewBindings.findChildViewById(rootView, id);
      if (guideline70p == null) {
        break missingId;
      }

      id = R.id.initials;
      AppCompatTextView initials = ViewBindings.findChildViewById(rootView, id);
      if (initials == null) {
        break missingId;
      }

      id = R.id.pointer;
      AppCompatImageView pointer = ViewBindings.findChildViewById(rootView, id);
      if (pointer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws a ClassCastException.
      return new LpSpMyfriendsViewFriendMarkerBinding((ConstraintLayout) rootView, guideline70p,
          initials, pointer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
