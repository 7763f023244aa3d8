/*
 * Wraps the friend-list layout so callers get its nine child views as typed fields instead of
 * repeated lookups. Either inflate method builds the view tree, optionally adds it to a parent,
 * and hands the root to bind. bind looks up each required child by id and calls the private
 * constructor only when all of them exist, so a returned binding always holds every view. If a
 * lookup fails, bind stops at that view and throws a NullPointerException naming its resource id.
 */
package fr.zenberel.skiplus.modules.myfriends.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.skiplus.modules.myfriends.R;

public final class LpSpMyfriendsViewFriendListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addFriendBtn;

  @NonNull
  public final FrameLayout background;

  @NonNull
  public final FrameLayout bottomSheet;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final RecyclerView friendsRecycler;

  @NonNull
  public final CardView notch;

  @NonNull
  public final ConstraintLayout notchContainer;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final CoordinatorLayout shareBottomSheetLayoutCoordinator;

  /**
   * Private so that bind is the only way to create an instance, which is what lets every field be
   * marked non-null.
   */
  private LpSpMyfriendsViewFriendListBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button addFriendBtn, @NonNull FrameLayout background,
      @NonNull FrameLayout bottomSheet, @NonNull ImageView closeBtn,
      @NonNull RecyclerView friendsRecycler, @NonNull CardView notch,
      @NonNull ConstraintLayout notchContainer, @NonNull NestedScrollView scrollView,
      @NonNull CoordinatorLayout shareBottomSheetLayoutCoordinator) {
    this.rootView = rootView;
    this.addFriendBtn = addFriendBtn;
    this.background = background;
    this.bottomSheet = bottomSheet;
    this.closeBtn = closeBtn;
    this.friendsRecycler = friendsRecycler;
    this.notch = notch;
    this.notchContainer = notchContainer;
    this.scrollView = scrollView;
    this.shareBottomSheetLayoutCoordinator = shareBottomSheetLayoutCoordinator;
  }

  /**
   * Returns the outermost view of the inflated tree, the one to add to a container or set as
   * content.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpSpMyfriendsViewFriendListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build the root's layout params from, so layout
    // attributes on the root element are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpSpMyfriendsViewFriendListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here: the parent still supplies the root's layout params, and the
    // inflater returns the new root rather than the parent, which is the view bind needs. Adding
    // to the parent is done separately just below.
    View root = inflater.inflate(R.layout.lp_sp_myfriends_view_friend_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpSpMyfriendsViewFriendListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id still set to the view that was not
    // found. For example, if close_btn is absent, the first three lookups succeed, id holds
    // R.id.close_btn, and the throw below reports that name. When several views are absent, lookup
    // order decides which one is reported.
    missingId: {
      id = R.id.add_friend_btn;
      Button addFriendBtn = ViewBindings.findChildViewById(rootView, id);
      if (addFriendBtn == null) {
        break missingId;
      }

      id = R.id.background;
      FrameLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.bottom_sheet;
      FrameLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.friends_recycler;
      RecyclerView friendsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (friendsRecycler == null) {
        break missingId;
      }

      id = R.id.notch;
      CardView notch = ViewBindings.findChildViewById(rootView, id);
      if (notch == null) {
        break missingId;
      }

      id = R.id.notch_container;
      ConstraintLayout notchContainer = ViewBindings.findChildViewById(rootView, id);
      if (notchContainer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.share_bottom_sheet_layout_coordinator;
      CoordinatorLayout shareBottomSheetLayoutCoordinator = ViewBindings.findChildViewById(rootView, id);
      if (shareBottomSheetLayoutCoordinator == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null; a root of any other type fails here
      // with a ClassCastException.
      return new LpSpMyfriendsViewFriendListBinding((ConstraintLayout) rootView, addFriendBtn,
          background, bottomSheet, closeBtn, friendsRecycler, notch, notchContainer, scrollView,
          shareBottomSheetLayoutCoordinator);
    }
    // getResourceName gives the full package:type/entry form of the id, so the message identifies
    // the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
