/*
 * Binds the action-buttons bar: a LinearLayout root holding the share-info image button, the
 * share-location switch and the show-friend-list button. It can be inflated alone or bound from an
 * inclusion in another layout, as LpSpMyfriendsMapFragmentBinding does; either way bind checks all
 * three children.
 */
package fr.zenberel.skiplus.modules.myfriends.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import fr.zenberel.skiplus.modules.myfriends.R;

public final class LpSpMyfriendsViewActionButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton shareInfoBtn;

  @NonNull
  public final SwitchCompat shareLocationSwitch;

  @NonNull
  public final Button showFriendListBtn;

  private LpSpMyfriendsViewActionButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton shareInfoBtn,
      @NonNull SwitchCompat shareLocationSwitch,
      @NonNull Button showFriendListBtn) {
    this.rootView = rootView;
    this.shareInfoBtn = shareInfoBtn;
    this.shareLocationSwitch = shareLocationSwitch;
    this.showFriendListBtn = showFriendListBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpMyfriendsViewActionButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpMyfriendsViewActionButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created unattached so that bind gets the bar's own root; with attachToParent
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.lp_sp_myfriends_view_action_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpMyfriendsViewActionButtonsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go share info, then switch, then list button; the first one missing stops the search
    // and is the one reported.
    missingId: {
      id = R.id.share_info_btn;
      ImageButton shareInfoBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareInfoBtn == null) {
        break missingId;
      }

      id = R.id.share_location_switch;
      SwitchCompat shareLocationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (shareLocationSwitch == null) {
        break missingId;
      }

      id = R.id.show_friend_list_btn;
      // The type is checked only at this assignment, so a view of another type under this id
      // throws ClassCastException.
      Button showFriendListBtn = ViewBindings.findChildViewById(rootView, id);
      if (showFriendListBtn == null) {
        break missingId;
      }

      // The bar's root must be a LinearLayout or this cast throws ClassCastException.
      return new LpSpMyfriendsViewActionButtonsBinding((LinearLayout) rootView, shareInfoBtn, shareLocationSwitch, showFriendListBtn);
    }
    // Resolves the id left in id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
