/*
 * Builds its rows once at construction from the visible categories, always in this order: rank,
 * saved station, then one row per challenge, per statistic and per station. Every row uses one
 * layout with a title and a text. The rank row shows the value given to setRank, and both the rank
 * and station rows show "-" when their value is missing. While animation is on, each bound row
 * fades in.
 */
package fr.zenberel.skiplus.modules.activity.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.ui.fragment.ActivityFragment;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Challenge;
import fr.zenberel.skiplus.modules.trackingcore.core.model.SkiPlusConfiguration;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Station;
import fr.zenberel.skiplus.modules.trackingcore.core.model.StationHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic;

/**
 * The SkiPlus screen's rows: the rank, the saved station, the challenges, the statistics and the stations,
 * each kind only when it is a visible category.
 */
public class ActivityRecyclerAdapter extends RecyclerView.Adapter<ActivityRecyclerAdapter.RowHolder> {

	/** A row's title and text; the rank and station rows are read when bound. */
	private static class Row {
		/**
		 * Decides how the row's text is filled in onBindViewHolder.
		 */
		final String category;
		final String title;
		final String text;

		Row(String category, String title, String text) {
			this.category = category;
			this.title = title;
			this.text = text;
		}
	}

	private final Activity mActivity;
	private final List<Row> mRows = new ArrayList<>();
	/**
	 * Null until setRank is called, and shown as "-" while null.
	 */
	private Integer mRank;
	private boolean mAnimate;

	public ActivityRecyclerAdapter(Activity activity, ActivityFragment fragment, SkiPlusConfiguration configuration, List<Challenge> challenges, List<Statistic> statistics, List<Station> stations, boolean animate, List<String> visibleCategories) {
		mActivity = activity;
		mAnimate = animate;
		// Only membership counts, so the order of visibleCategories does not change the row order.
		if (visibleCategories.contains(SkiPlusConfiguration.RANK)) {
			mRows.add(new Row(SkiPlusConfiguration.RANK, activity.getString(R.string.activity_rank), null));
		}
		if (visibleCategories.contains(SkiPlusConfiguration.STATION)) {
			mRows.add(new Row(SkiPlusConfiguration.STATION, activity.getString(R.string.activity_station), null));
		}
		if (visibleCategories.contains(SkiPlusConfiguration.CHALLENGES)) {
			for (Challenge challenge : challenges) {
				mRows.add(new Row(SkiPlusConfiguration.CHALLENGES, activity.getString(R.string.activity_challenge), challenge.name));
			}
		}
		if (visibleCategories.contains(SkiPlusConfiguration.STATISTICS)) {
			for (Statistic statistic : statistics) {
				// Joda's LocalDate takes a month from 1 to 12 and throws for a date that does not
				// exist.
				String day = DateUtils.formatShortDate(new LocalDate(statistic.getYear(), statistic.getMonth(), statistic.getDay()));
				mRows.add(new Row(SkiPlusConfiguration.STATISTICS, day, activity.getString(R.string.activity_statistic, statistic.getDuration() / 60, statistic.distance / 1000)));
			}
		}
		if (visibleCategories.contains(SkiPlusConfiguration.STATIONS)) {
			for (Station station : stations) {
				mRows.add(new Row(SkiPlusConfiguration.STATIONS, activity.getString(R.string.activity_stations), station.name));
			}
		}
	}

	/**
	 * Rebinds every row, which also re-reads the saved station.
	 */
	public void setRank(Integer rank) {
		mRank = rank;
		notifyDataSetChanged();
	}

	/**
	 * Rows bound after this appear at once, without the fade.
	 */
	public void onPause() {
		mAnimate = false;
	}

	public void onResume() {
	}

	@NonNull
	@Override
	public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_item, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull RowHolder holder, int position) {
		Row row = mRows.get(position);
		holder.title.setText(row.title);
		if (SkiPlusConfiguration.RANK.equals(row.category)) {
			holder.text.setText(mRank == null ? "-" : String.valueOf(mRank));
		} else if (SkiPlusConfiguration.STATION.equals(row.category)) {
			Station station = StationHelper.getSavedStation();
			holder.text.setText(station == null ? "-" : station.name);
		} else {
			holder.text.setText(row.text);
		}
		// Alpha is set to 0 first so the row fades from blank to full over 300 ms; recycled rows
		// fade again on each bind while animation is on.
		if (mAnimate) {
			holder.itemView.setAlpha(0f);
			holder.itemView.animate().alpha(1f).setDuration(300).start();
		}
	}

	@Override
	public int getItemCount() {
		return mRows.size();
	}

	static class RowHolder extends RecyclerView.ViewHolder {
		final TextView title;
		final TextView text;

		RowHolder(View view) {
			super(view);
			// Both ids must exist in activity_item, or the text fields are null and binding fails.
			title = view.findViewById(R.id.activity_item_title);
			text = view.findViewById(R.id.activity_item_text);
		}
	}
}
