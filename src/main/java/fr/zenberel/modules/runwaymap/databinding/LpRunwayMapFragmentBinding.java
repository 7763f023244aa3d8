/*
 * Binds the views of the lp_runway_map_fragment layout to typed public fields, so fragment code
 * can reach them without repeated lookups. Either inflate overload creates the view tree and hands
 * it to bind. bind looks up each ID under the root, stops with an exception at the first missing
 * required view, and leaves the optional ones null. Two child layouts, help_view and
 * shazam_button, are wrapped in their own binding objects through their bind methods, so their
 * inner views are checked in the same pass. Instances do not change once built, and the only
 * constructor is private, so bind is the only way to get one.
 */
package fr.zenberel.modules.runwaymap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.zenberel.components.runwaymap.ui.RunwayMapView_;
import fr.zenberel.modules.runwaymap.R;

public final class LpRunwayMapFragmentBinding implements ViewBinding {
  /**
   * The layout root. bind casts the passed view to ConstraintLayout, so a root of any other type
   * fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final LinearLayout bottomButtons;

  @NonNull
  public final ImageView closeFilterButton;

  /**
   * bind fills the fields marked Nullable without a presence check, so any of them can be null and
   * callers must test them before use.
   */
  @Nullable
  public final ConstraintLayout content;

  @Nullable
  public final View filterBackground;

  @Nullable
  public final LinearLayout filterBottomSheet;

  @Nullable
  public final DrawerLayout filterDrawer;

  @Nullable
  public final CoordinatorLayout filterLayoutCoordinator;

  @NonNull
  public final LinearLayout filterList;

  @Nullable
  public final FloatingActionButton floatingOpenFilterButton;

  @Nullable
  public final FloatingActionButton floatingSearchButton;

  @NonNull
  public final ImageView hdButton;

  @NonNull
  public final FrameLayout hdButtonContainer;

  @NonNull
  public final ProgressBar hdProgress;

  @NonNull
  public final ImageView help;

  /**
   * Wraps the help_view child, so its inner views are reached through this nested binding rather
   * than directly.
   */
  @NonNull
  public final LpRunwayMapHelpViewBinding helpView;

  @NonNull
  public final ProgressBar loader;

  @NonNull
  public final ImageView locationButton;

  @NonNull
  public final RunwayMapView_ map;

  @NonNull
  public final ConstraintLayout mapContainer;

  @Nullable
  public final FrameLayout navigationBar;

  @Nullable
  public final LinearLayout openFilterButton;

  @Nullable
  public final LinearLayout search;

  @Nullable
  public final LinearLayout searchButton;

  @NonNull
  public final RecyclerView searchList;

  @NonNull
  public final LpRunwayMapShazamButtonBinding shazamButton;

  @NonNull
  public final ConstraintLayout toolbar;

  /**
   * Only stores the references that bind passes in. The argument order must match the order used
   * in the constructor call at the end of bind.
   */
  private LpRunwayMapFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull LinearLayout bottomButtons, @NonNull ImageView closeFilterButton,
      @Nullable ConstraintLayout content, @Nullable View filterBackground,
      @Nullable LinearLayout filterBottomSheet, @Nullable DrawerLayout filterDrawer,
      @Nullable CoordinatorLayout filterLayoutCoordinator, @NonNull LinearLayout filterList,
      @Nullable FloatingActionButton floatingOpenFilterButton,
      @Nullable FloatingActionButton floatingSearchButton, @NonNull ImageView hdButton,
      @NonNull FrameLayout hdButtonContainer, @NonNull ProgressBar hdProgress,
      @NonNull ImageView help, @NonNull LpRunwayMapHelpViewBinding helpView,
      @NonNull ProgressBar loader, @NonNull ImageView locationButton,
      @NonNull RunwayMapView_ map, @NonNull ConstraintLayout mapContainer,
      @Nullable FrameLayout navigationBar, @Nullable LinearLayout openFilterButton,
      @Nullable LinearLayout search, @Nullable LinearLayout searchButton,
      @NonNull RecyclerView searchList, @NonNull LpRunwayMapShazamButtonBinding shazamButton,
      @NonNull ConstraintLayout toolbar) {
    this.rootView = rootView;
    this.back = back;
    this.bottomButtons = bottomButtons;
    this.closeFilterButton = closeFilterButton;
    this.content = content;
    this.filterBackground = filterBackground;
    this.filterBottomSheet = filterBottomSheet;
    this.filterDrawer = filterDrawer;
    this.filterLayoutCoordinator = filterLayoutCoordinator;
    this.filterList = filterList;
    this.floatingOpenFilterButton = floatingOpenFilterButton;
    this.floatingSearchButton = floatingSearchButton;
    this.hdButton = hdButton;
    this.hdButtonContainer = hdButtonContainer;
    this.hdProgress = hdProgress;
    this.help = help;
    this.helpView = helpView;
    this.loader = loader;
    this.locationButton = locationButton;
    this.map = map;
    this.mapContainer = mapContainer;
    this.navigationBar = navigationBar;
    this.openFilterButton = openFilterButton;
    this.search = search;
    this.searchButton = searchButton;
    this.searchList = searchList;
    this.shazamButton = shazamButton;
    this.toolbar = toolbar;
  }

  /**
   * Returns the view given to bind, which is the top of the inflated layout, not any parent it was
   * added to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the view is inflated without parent layout params and is not
   * attached.
   */
  @NonNull
  public static LpRunwayMapFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpRunwayMapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the layout root itself instead of the parent, and
    // bind needs that root. When a parent is given, it only supplies layout params here.
    View root = inflater.inflate(R.layout.lp_runway_map_fragment, parent, false);
    // Attaching is done by hand afterwards. With attachToParent true the parent must be non-null,
    // because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpRunwayMapFragmentBinding bind(@NonNull View rootView) {
    // Holds the ID of the most recent required lookup, so after a break it names the view that was
    // absent.
    int id;
    // Breaking out of this labelled block skips the constructor and falls through to the
    // exception. When every check passes, the method returns from inside the block.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bottomButtons;
      LinearLayout bottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtons == null) {
        break missingId;
      }

      id = R.id.closeFilterButton;
      ImageView closeFilterButton = ViewBindings.findChildViewById(rootView, id);
      if (closeFilterButton == null) {
        break missingId;
      }

      // Optional views: looked up without a null check
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, R.id.content);

      View filterBackground = ViewBindings.findChildViewById(rootView, R.id.filterBackground);

      LinearLayout filterBottomSheet = ViewBindings.findChildViewById(rootView, R.id.filterBottomSheet);

      DrawerLayout filterDrawer = ViewBindings.findChildViewById(rootView, R.id.filterDrawer);

      CoordinatorLayout filterLayoutCoordinator = ViewBindings.findChildViewById(rootView,
          R.id.filterLayoutCoordinator);

      // id is reassigned before each required lookup. The optional lookups above leave it holding
      // R.id.closeFilterButton, which is harmless because they never break.
      id = R.id.filterList;
      LinearLayout filterList = ViewBindings.findChildViewById(rootView, id);
      if (filterList == null) {
        break missingId;
      }

      FloatingActionButton floatingOpenFilterButton = ViewBindings.findChildViewById(rootView,
          R.id.floatingOpenFilterButton);

      FloatingActionButton floatingSearchButton = ViewBindings.findChildViewById(rootView,
          R.id.floatingSearchButton);

      id = R.id.hd_button;
      ImageView hdButton = ViewBindings.findChildViewById(rootView, id);
      if (hdButton == null) {
        break missingId;
      }

      id = R.id.hd_button_container;
      FrameLayout hdButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (hdButtonContainer == null) {
        break missingId;
      }

      id = R.id.hd_progress;
      ProgressBar hdProgress = ViewBindings.findChildViewById(rootView, id);
      if (hdProgress == null) {
        break missingId;
      }

      id = R.id.help;
      ImageView help = ViewBindings.findChildViewById(rootView, id);
      if (help == null) {
        break missingId;
      }

      id = R.id.help_view;
      View helpView = ViewBindings.findChildViewById(rootView, id);
      if (helpView == null) {
        break missingId;
      }
      // The nested binding is built right after its presence check, before the remaining lookups.
      // Anything that nested bind throws leaves this method uncaught.
      LpRunwayMapHelpViewBinding binding_helpView = LpRunwayMapHelpViewBinding.bind(helpView);

      id = R.id.loader;
      ProgressBar loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.location_button;
      ImageView locationButton = ViewBindings.findChildViewById(rootView, id);
      if (locationButton == null) {
        break missingId;
      }

      id = R.id.map;
      RunwayMapView_ map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      ConstraintLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      FrameLayout navigationBar = ViewBindings.findChildViewById(rootView, R.id.navigationBar);

      LinearLayout openFilterButton = ViewBindings.findChildViewById(rootView, R.id.openFilterButton);

      LinearLayout search = ViewBindings.findChildViewById(rootView, R.id.search);

      LinearLayout searchButton = ViewBindings.findChildViewById(rootView, R.id.searchButton);

      id = R.id.searchList;
      RecyclerView searchList = ViewBindings.findChildViewById(rootView, id);
      if (searchList == null) {
        break missingId;
      }

      id = R.id.shazam_button;
      View shazamButton = ViewBindings.findChildViewById(rootView, id);
      if (shazamButton == null) {
        break missingId;
      }
      // LpRunwayMapShazamButtonBinding.bind throws when its badge or button is absent. That error
      // escapes from here naming the inner ID, and toolbar is never looked up.
      LpRunwayMapShazamButtonBinding binding_shazamButton = LpRunwayMapShazamButtonBinding.bind(shazamButton);

      id = R.id.toolbar;
      ConstraintLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every required view was found. For helpView and shazamButton, the nested
      // bindings are passed rather than their raw views.
      return new LpRunwayMapFragmentBinding((ConstraintLayout) rootView, back, bottomButtons,
          closeFilterButton, content, filterBackground, filterBottomSheet, filterDrawer,
          filterLayoutCoordinator, filterList, floatingOpenFilterButton, floatingSearchButton,
          hdButton, hdButtonContainer, hdProgress, help, binding_helpView, loader, locationButton,
          map, mapContainer, navigationBar, openFilterButton, search, searchButton, searchList,
          binding_shazamButton, toolbar);
    }
    // Turns the numeric ID into its full resource name for the message. For example, if back and
    // bottomButtons exist but closeFilterButton does not, id still holds R.id.closeFilterButton,
    // and the text ends with that name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
