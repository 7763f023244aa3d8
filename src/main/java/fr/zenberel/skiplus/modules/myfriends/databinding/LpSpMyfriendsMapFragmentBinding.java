/*
 * Binds the friends map screen: a FrameLayout root with friend details, friend list, map container
 * and location-share settings views, plus an included action-buttons layout bound through its own
 * binding class. bind looks the five children up in a fixed order and stops at the first one
 * missing; inflate only creates the views and passes the root to bind.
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
import fr.zenberel.skiplus.modules.myfriends.R;
import fr.zenberel.skiplus.modules.myfriends.ui.view.FriendDetailsView;
import fr.zenberel.skiplus.modules.myfriends.ui.view.FriendListView;
import fr.zenberel.skiplus.modules.myfriends.ui.view.LocationShareConfigView;

public final class LpSpMyfriendsMapFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FriendDetailsView friendDetails;

  @NonNull
  public final FriendListView friendList;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final LocationShareConfigView shareLocationConfig;

  /**
   * Holds the included layout's own binding, so its buttons are reached through actionButtons
   * rather than as fields here.
   */
  @NonNull
  public final LpSpMyfriendsViewActionButtonsBinding actionButtons;

  private LpSpMyfriendsMapFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull FriendDetailsView friendDetails,
      @NonNull FriendListView friendList,
      @NonNull FrameLayout mapContainer,
      @NonNull LocationShareConfigView shareLocationConfig,
      @NonNull LpSpMyfriendsViewActionButtonsBinding actionButtons) {
    this.rootView = rootView;
    this.friendDetails = friendDetails;
    this.friendList = friendList;
    this.mapContainer = mapContainer;
    this.shareLocationConfig = shareLocationConfig;
    this.actionButtons = actionButtons;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpMyfriendsMapFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpMyfriendsMapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the returned view is this layout's root, not parent; a true
    // attachToParent then needs parent to be non-null.
    View root = inflater.inflate(R.layout.lp_sp_myfriends_map_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpMyfriendsMapFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups decides which id is reported: if both friend_list and action_buttons
    // are missing, the message names friend_list.
    missingId: {
      id = R.id.friend_details;
      FriendDetailsView friendDetails = ViewBindings.findChildViewById(rootView, id);
      if (friendDetails == null) {
        break missingId;
      }

      id = R.id.friend_list;
      FriendListView friendList = ViewBindings.findChildViewById(rootView, id);
      if (friendList == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.share_location_config;
      LocationShareConfigView shareLocationConfig = ViewBindings.findChildViewById(rootView, id);
      if (shareLocationConfig == null) {
        break missingId;
      }

      id = R.id.action_buttons;
      // Looked up as a plain View because it is the root of an included layout, which is wrapped
      // below.
      View actionButtons = ViewBindings.findChildViewById(rootView, id);
      if (actionButtons == null) {
        break missingId;
      }
      // Throws its own exception, naming the missing id, if the included layout lacks a button or
      // the switch.
      LpSpMyfriendsViewActionButtonsBinding binding_actionButtons = LpSpMyfriendsViewActionButtonsBinding.bind(actionButtons);

      // The root must be a FrameLayout for this cast to succeed.
      return new LpSpMyfriendsMapFragmentBinding((FrameLayout) rootView, friendDetails, friendList, mapContainer, shareLocationConfig, binding_actionButtons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
