/*
 * The button label follows TrackingService's static in-progress flag: it is read after the views
 * are bound and set by hand on start. Stopping sends the stop intent, reports RESULT_OK and closes
 * the screen. Starting keeps the screen open.
 */
package fr.zenberel.skiplus.modules.tracking.ui.activity;

import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import fr.zenberel.skiplus.modules.tracking.R;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService_;

/**
 * Starts and stops a ski session.
 */
@EActivity(R.layout.lp_sp_tracking_activity)
public class NewTrackingActivity extends AppCompatActivity {

    @ViewById(R.id.tracking_button)
    Button trackingButton;

    @AfterViews
    void refreshButton() {
        trackingButton.setText(TrackingService.isTrackingInProgress() ? R.string.lp_sp_tracking_stop : R.string.lp_sp_tracking_start);
    }

    @Click(R.id.tracking_button)
    void onTrackingButtonClicked() {
        if (TrackingService.isTrackingInProgress()) {
            TrackingService_.intent(this).stop();
            setResult(RESULT_OK);
            finish();
        } else {
            TrackingService_.intent(this).start();
            // The label is set directly because the service raises its flag later, in
            // onStartCommand, so reading the flag here may still say stopped.
            trackingButton.setText(R.string.lp_sp_tracking_stop);
        }
    }
}
