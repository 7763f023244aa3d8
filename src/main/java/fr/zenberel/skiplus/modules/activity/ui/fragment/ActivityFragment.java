/*
 * Shows the user's challenges, stations and ski-session statistics in a recycler list, with a
 * button to start or resume tracking. onCreate registers the status-change and metadata receivers
 * for the whole fragment lifetime, while onResume registers the data-change and badge receivers
 * only while the fragment is visible, then calls refreshButton and loadData. loadData reads the
 * lists from TrackingDBHelper, filters and sorts the statistics, asks RankingManager for the rank
 * and hands everything to refreshDisplay, which builds a new adapter each time. A pull-to-refresh
 * updates the database on a background thread and then reloads. When no station is saved, one is
 * picked from the configured resort id or from a single location fix.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.callback.Callback;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.location.LocationManagerInstance;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.ui.adapter.ActivityRecyclerAdapter;
import fr.zenberel.skiplus.modules.ranking.core.RankingManager;
import fr.zenberel.skiplus.modules.rossignol.core.repository.RunRepository;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingDBService;
import fr.zenberel.skiplus.modules.tracking.ui.activity.NewTrackingActivity_;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Challenge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.SkiPlusConfiguration;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Station;
import fr.zenberel.skiplus.modules.trackingcore.core.model.StationHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

/**
 * Acts as its own location listener for the station lookup, its own connection listener (both
 * connection callbacks do nothing) and its own ApiCache callback for the user's rank.
 */
@EFragment(R.layout.activity_fragment)
public class ActivityFragment extends AbstractModuleFragment implements LocationListener, LocationManagerInstance.OnConnectionListener, ApiCache.Callback<Integer> {

	@ViewById(R.id.recycler_view)
	protected RecyclerView mRecyclerView;
	@ViewById(R.id.swipe_refresh)
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	@ViewById(R.id.start_session_button)
	protected Button mStartSessionButton;

	/**
	 * Replaced by a new instance on every refreshDisplay; the old one is always paused before the
	 * swap.
	 */
	private ActivityRecyclerAdapter mActivityRecyclerAdapter;
	private TrackingDBService mTrackingDBService;
	@Bean
	protected LocationManagerInstance locationManager;
	@FragmentArg
	protected SkiPlusConfiguration configuration;
	/**
	 * Created in onCreate, so loadData depends on onCreate having run first.
	 */
	RankingManager rankingManager;

	public static final String ARG_FILTER_CATEGORIES = "ARG_FILTER_CATEGORIES";

	/**
	 * Each receiver field is null while it is not registered; the register and unregister code
	 * tests these fields.
	 */
	private TrackingChangedReceiver mTrackingChangedReceiver;
	private TrackingRefreshBroadcastReceiver mTrackingReceiver;
	private BadgeUnlockedReceiver mBadgeReceiver;
	private MetadataDownloadedReceiver mMetadataDownloadedReceiver;
	/**
	 * Stays true while a location search is waiting on permission or GPS, so that onResume can
	 * retry checkStation.
	 */
	private boolean searchPosition;

	/**
	 * True until the first refreshDisplay; only the first adapter built with data animates, and
	 * afterViews builds its empty placeholder only while this is still true.
	 */
	private boolean mShouldAnimate = true;

	/**
	 * Passed to startForResult so the result of the tracking screen can be told apart.
	 */
	public static int REQUEST_CODE = 1932;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rankingManager = new RankingManager();

		// If the fragment is not attached yet, the database service and both lifetime receivers
		// stay unset.
		FragmentActivity activity = getActivity();
		if (activity != null) {
			mTrackingDBService = new TrackingDBService(activity);

			if (mTrackingChangedReceiver == null) {
				this.mTrackingChangedReceiver = new TrackingChangedReceiver();
				// The action is the package name with a suffix appended and no separator, e.g.
				// package "a.b" gives "a.bINTENT_TRACKING_STATUS_CHANGE"; senders must build the
				// same string.
				IntentFilter intentFilter = new IntentFilter(activity.getPackageName() + "INTENT_TRACKING_STATUS_CHANGE");
				activity.registerReceiver(this.mTrackingChangedReceiver, intentFilter);
			}

			if (mMetadataDownloadedReceiver == null) {
				this.mMetadataDownloadedReceiver = new MetadataDownloadedReceiver();
				IntentFilter intentFilter = new IntentFilter(activity.getPackageName() + "UPDATE_METADATA_INTENT");
				activity.registerReceiver(this.mMetadataDownloadedReceiver, intentFilter);
			}
		}
	}

	@Override
	protected void setupTopBarConfig(final Context context) {
		super.setupTopBarConfig(context);
		topBarConfig.setTitle(getString(R.string.activity_fragment_title));
	}

	@AfterViews
	public void afterViews() {
		RunRepository repository = new RunRepository(this.requireContext());
		repository.analyseAllRuns();
		mStartSessionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStartSessionButtonClicked();
			}
		});

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The database update runs off the UI thread; on success its callback reloads the
				// list.
				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {
						try {
							mTrackingDBService.updateDatabase(new Callback() {

								@Override
								public void done() {
									loadData();
								}
							});

						} catch (Exception e) {
							e.printStackTrace();

							// The fragment may have detached while the update ran, so the
							// UI-thread hop is skipped then.
							if (getActivity() == null) {
								return;
							}

							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {

									// Only the spinner is stopped on failure; the list keeps its
									// previous data.
									if (mSwipeRefreshLayout != null) {
										mSwipeRefreshLayout.setRefreshing(false);
									}
								}
							});
						}
					}
				});

			}
		});

		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		UiUtils.addGrayDivider(mRecyclerView);

		// Placeholder adapter with empty lists and animation off, shown until loadData fills in
		// real data; configuration must be set as a fragment argument or this line throws.
		if (mShouldAnimate) {
			if (mActivityRecyclerAdapter != null) {
				mActivityRecyclerAdapter.onPause();
			}
			mActivityRecyclerAdapter = new ActivityRecyclerAdapter(getActivity(), this, configuration, new ArrayList<Challenge>(), new ArrayList<Statistic>(), new ArrayList<Station>(), false, configuration.getVisibleCategories());
			mRecyclerView.setAdapter(mActivityRecyclerAdapter);
		}

		this.checkStation();
	}

	/**
	 * Does nothing once a station is saved. Resort builds look the station up by the configured
	 * resort id; other builds fall back to a location search.
	 */
	private void checkStation() {
		if (StationHelper.getSavedStation() == null) {
			if (!ClientConfig.getInstance().isNotResort()) {
				StationHelper.setSavedStation(TrackingDBHelper.getInstance(getActivity()).getStationWithId(ClientConfig.getInstance().skiPlusResortId));
				if (mActivityRecyclerAdapter != null) {
					mActivityRecyclerAdapter.notifyDataSetChanged();
				}
			} else {
				startLocationSearch();
			}
		}
	}

	private void startLocationSearch() {
		searchPosition = true;
		// When permission is not yet granted, nothing more happens here;
		// onRequestLocationPermissionResult restarts the search on grant.
		if (this.requestLocationPermission()) {

			// searchPosition stays true in this branch, so the search runs again on the next
			// resume after the user turns GPS on.
			if (!locationManager.isLocationServiceEnabled()) {
				locationManager.askTurnOnGPS(getActivity());
			} else {
				// Cleared before requesting updates so onResume does not start a second search.
				searchPosition = false;
				LocationRequest request = LocationRequest.create();
				request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
				locationManager.requestLocationUpdates(request, this, this);
			}
		}
	}

	@Override
	public void onConnected() {

	}

	@Override
	public void onConnectionFailed() {

	}

	@Override
	public void onLocationChanged(Location location) {
		// One fix is enough: updates stop on the first location, and the station computed from its
		// coordinates is saved.
		locationManager.removeLocationUpdates(this);
		StationHelper.setSavedStation(StationHelper.getCurrentStation(getActivity(), location.getLatitude(), location.getLongitude()));
		if (mActivityRecyclerAdapter != null) {
			mActivityRecyclerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// onPause clears these fields, so each resume registers a fresh pair and a repeated
		// onResume without a pause registers nothing twice.
		if (mTrackingReceiver == null) {
			mTrackingReceiver = new TrackingRefreshBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(getActivity().getPackageName() + "INTENT_TRACKING_DATA_CHANGE");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			getActivity().registerReceiver(mTrackingReceiver, filter);
		}

		if (mBadgeReceiver == null) {
			mBadgeReceiver = new BadgeUnlockedReceiver();
			getActivity().registerReceiver(mBadgeReceiver, new IntentFilter(getActivity().getPackageName() + "BADGE_UNLOCKED_INTENT"));
		}

		// Retries a pending station search only once permission has been granted.
		if (this.checkLocationPermission() && searchPosition) {
			this.checkStation();
		}

		refreshButton();
		loadData();
		if (mActivityRecyclerAdapter != null) {
			mActivityRecyclerAdapter.onResume();
		}
	}

	@Override
	public void onPause() {
		if (mTrackingReceiver != null) {
			getActivity().unregisterReceiver(mTrackingReceiver);
		}
		if (mBadgeReceiver != null) {
			getActivity().unregisterReceiver(mBadgeReceiver);
		}
		this.mTrackingReceiver = null;
		this.mBadgeReceiver = null;
		// Pauses the adapter to match the onResume call on it.
		mActivityRecyclerAdapter.onPause();
		super.onPause();
	}

	@Override
	protected void onRequestLocationPermissionResult(final boolean isGranted) {
		if (isGranted) {
			startLocationSearch();
		}
	}

	public void enableRefresh(Boolean isEnable) {
		if (this.mSwipeRefreshLayout != null) {
			this.mSwipeRefreshLayout.setEnabled(isEnable);
		}
	}

	protected void loadData() {
		Logger.debug("loadData()");
		FragmentActivity activity = getActivity();
		if (activity != null) {
			TrackingDBHelper dbHelper = TrackingDBHelper.getInstance(activity);
			// The rank arrives through onDataRetrieved, which writes it to whichever adapter is
			// current when it fires.
			rankingManager.retrieveRank(ConfigHelper.getInstance(activity).getCurrentUserId(), this);

			List<Challenge> challengeList = dbHelper.getRootChallengeList();
			List<Station> stationList = dbHelper.searchStationsWithName("");
			// Non-resort builds list every statistic; resort builds only those of the configured
			// resort id.
			List<Statistic> statisticList = ClientConfig.getInstance().isNotResort() ? dbHelper.getStatisticList() : dbHelper.getStatisticListForIdStation(ClientConfig.getInstance().skiPlusResortId);

			// Keep sessions with a duration, most recent day first
			statisticList = statisticList.stream().filter(statistic -> statistic.getDuration() != 0)
				.sorted((o1, o2) -> {
					// Each date is built at midnight in the default zone, so only the calendar day
					// counts when comparing.
					DateTime d1 = new DateTime(o1.getYear(), o1.getMonth(), o1.getDay(), 0,0);
					DateTime d2 = new DateTime(o2.getYear(), o2.getMonth(), o2.getDay(), 0, 0);
					// Comparing the sign of the long difference avoids the overflow that casting
					// it to int could cause. Example: o1 on Jan 5 and o2 on Jan 3 give a negative
					// difference, so -1 puts o1 first. Sessions on the same day compare as 0 and
					// keep their database order, since sorted is stable on an ordered stream.
					long timeDifference = d2.getMillis() - d1.getMillis();
					if(timeDifference == 0){
						return 0;
					}
					if(timeDifference < 0){
						return -1;
					}else{
						return 1;
					}
				}).collect(Collectors.toList());
			refreshDisplay(challengeList, stationList, statisticList);
		}
	}

	@Override
	public void onDataRetrieved(Integer data, DateTime localDate, boolean isData, Exception exception) {
		this.mActivityRecyclerAdapter.setRank(data);
	}

	protected void refreshDisplay(List<Challenge> challenges, List<Station> stations, List<Statistic> statistics) {
		// Returns early when isActivityFinished reports true, so no adapter is built for a
		// finished host.
		if (isActivityFinished()) {
			return;
		}

		Logger.debug("refreshDisplay()");
		if (mActivityRecyclerAdapter != null) {
			mActivityRecyclerAdapter.onPause();
		}

		// mShouldAnimate is passed and then cleared, so only the first adapter holding real data
		// animates.
		mActivityRecyclerAdapter = new ActivityRecyclerAdapter(getActivity(), this, configuration, challenges, statistics, stations, mShouldAnimate, configuration.getVisibleCategories());
		mRecyclerView.setAdapter(mActivityRecyclerAdapter);

		mShouldAnimate = false;
		// Ends the spinner started by a pull-to-refresh.
		mSwipeRefreshLayout.setRefreshing(false);

		this.refreshButton();
	}

	/**
	 * Hides the button while tracking runs, shows "resume" if a tracker already started today but
	 * is not running, and shows "start" otherwise, including when no TrackingService instance
	 * exists.
	 */
	public void refreshButton() {
		// Fragment.getString throws IllegalStateException when the fragment is detached, which can
		// happen here because receivers may call this after the view is gone.
		try {
			TrackingService trackingService = TrackingService.getInstance();
			if (trackingService != null && (trackingService.trackerAlreadyStartedToday() || TrackingService.isTrackingInProgress())) {

				if (TrackingService.isTrackingInProgress()) {
					mStartSessionButton.setVisibility(View.GONE);
				} else {
					mStartSessionButton.setText(this.getString(R.string.resume_session));
					mStartSessionButton.setVisibility(View.VISIBLE);
				}
			} else {
				mStartSessionButton.setText(this.getString(R.string.start_session));
				mStartSessionButton.setVisibility(View.VISIBLE);
			}
		} catch (IllegalStateException ise) {
			// ignored
		}
	}

	public void onStartSessionButtonClicked() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			NewTrackingActivity_.intent(activity).startForResult(REQUEST_CODE);
		}
	}

	@Override
	public void onDataNotRetrieved(Exception exception) {

	}

	/**
	 * Registered from onCreate to onDestroy, so the button state follows status changes even while
	 * the fragment is paused.
	 */
	public class TrackingChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {

			if (isActivityFinished()) {
				return;
			}

			if (intent != null && intent.getAction() != null && intent.getAction().equals(getActivity().getPackageName() + "INTENT_TRACKING_STATUS_CHANGE")) {
				refreshButton();
			}
		}
	}

	public class TrackingRefreshBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Re-runs the whole onResume path: receivers already registered are left alone, then
			// the station check, the button and the data are all refreshed.
			if ((context.getPackageName() + "INTENT_TRACKING_DATA_CHANGE").equals(intent.getAction())) {
				ActivityFragment.this.onResume();
			}
		}
	}

	/**
	 * Reloads the list so a newly unlocked badge shows up.
	 */
	public class BadgeUnlockedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null && intent.getAction().equals(getActivity().getPackageName() + "BADGE_UNLOCKED_INTENT")) {
				loadData();
			}
		}
	}

	/**
	 * Reloads the list once the metadata download finishes.
	 */
	public class MetadataDownloadedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null && intent.getAction().equals(getActivity().getPackageName() + "UPDATE_METADATA_INTENT")) {
				loadData();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stops any location search still pending when the fragment goes away.
		locationManager.removeLocationUpdates(this);
		if (mTrackingChangedReceiver != null) {
			getActivity().unregisterReceiver(mTrackingChangedReceiver);
			mTrackingChangedReceiver = null;
		}
		if (mMetadataDownloadedReceiver != null) {
			getActivity().unregisterReceiver(mMetadataDownloadedReceiver);
			mMetadataDownloadedReceiver = null;
		}
		super.onDestroy();
	}
}
