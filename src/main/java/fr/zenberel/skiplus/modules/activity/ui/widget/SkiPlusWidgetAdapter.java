/*
 * Turns the saved station and the stored daily statistics into a fixed list of text pages for a
 * flipping banner, each shown as a centred TextView. The constructor fills the list once and the
 * adapter methods only read it, so new statistics appear only in a new adapter.
 */
package fr.zenberel.skiplus.modules.activity.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.trackingcore.core.model.SkiPlusConfiguration;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Station;
import fr.zenberel.skiplus.modules.trackingcore.core.model.StationHelper;
import fr.zenberel.skiplus.modules.trackingcore.core.model.Statistic;
import fr.zenberel.skiplus.modules.trackingcore.core.model.TrackingDBHelper;

/**
 * The SkiPlus banner's pages: the saved station, then each day's statistic.
 */
public class SkiPlusWidgetAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Page texts in display order. Index 0 is the station page, so the size is one more than the
	 * number of statistics.
	 */
	private final List<String> mPages = new ArrayList<>();

	public SkiPlusWidgetAdapter(Context context, FlippingWidgetView widget, SkiPlusConfiguration configuration, WidgetHolder widgetHolder) {
		mContext = context;
		Station station = StationHelper.getSavedStation();
		// With no saved station the module title goes on the first page, so there is always at
		// least one page.
		mPages.add(station == null ? context.getString(R.string.activity_fragment_title) : station.name);
		for (Statistic statistic : TrackingDBHelper.getInstance(context).getStatisticList()) {
			// Joda's LocalDate takes a 1-based month and throws on an out-of-range date.
			String day = DateUtils.formatShortDate(new LocalDate(statistic.getYear(), statistic.getMonth(), statistic.getDay()));
			// A duration of 5400 and a distance of 12000 reach the format string as 90 and 12.
			mPages.add(day + ": " + context.getString(R.string.activity_statistic, statistic.getDuration() / 60, statistic.distance / 1000));
		}
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public Object getItem(int position) {
		return mPages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		view.setGravity(Gravity.CENTER);
		view.setText(mPages.get(position));
		return view;
	}
}
