/*
 * Brief consent prompt that marks consent as shown and offers accept, decline and a link that
 * swaps this screen for GDPRDetailActivity. Accept and decline write AppSettings.consentAccepted,
 * log the choice and finish. The overlay view is made visible on every resume and hidden again on
 * accept, decline and back, but not when the link opens the detail screen. Click handling lives in
 * static nested listener classes that hold the activity only through a weak reference.
 */
package com.cylatra.app.gdpr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import base.BaseActivity;

import analytics.Analytics;

import java.lang.ref.WeakReference;

import res.ViewIds;
import res.LayoutIds;
import res.StringIds;

import core.AppFonts;
import core.AppSettings;

public class GDPRShortActivity extends BaseActivity {
    private TextView titleView;
    private TextView linkView;
    private TextView declineView;
    private Button acceptButton;

    /**
     * Holding the activity weakly means the listener does not keep a finished activity reachable;
     * if it has been collected, the click does nothing.
     */
    private static class DetailOpenListener implements View.OnClickListener {
        private WeakReference<Activity> activityRef;

        public DetailOpenListener(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override public void onClick(View view) {
            Activity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            Analytics.trackOpenDetail();
            Intent intent = new Intent(activity, GDPRDetailActivity.class);
            activity.startActivity(intent);
            // Finishing here replaces this screen with the detail one, so going back from the
            // detail screen does not return to the short prompt.
            activity.finish();
        }
    }

    /**
     * Accept path: stores true, hides the overlay and closes the prompt.
     */
    private static class ConsentAcceptListener implements View.OnClickListener {
        private WeakReference<Activity> activityRef;

        public ConsentAcceptListener(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override public void onClick(View view) {
            Activity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            Analytics.trackAcceptShort();
            AppSettings.consentAccepted.set(true);
            activity.findViewById(ViewIds.overlayId).setVisibility(View.INVISIBLE);
            activity.finish();
        }
    }

    /**
     * Same steps as accept but stores false, so both choices end the screen the same way.
     */
    private static class ConsentDeclineListener implements View.OnClickListener {
        private WeakReference<Activity> activityRef;

        public ConsentDeclineListener(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override public void onClick(View view) {
            Activity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            Analytics.trackDeclineShort();
            AppSettings.consentAccepted.set(false);
            activity.findViewById(ViewIds.overlayId).setVisibility(View.INVISIBLE);
            activity.finish();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Life cycle events
    ///////////////////////////////////////////////////////////////////////////

    @Override public void onBackPressed() {
        // Back leaves without a choice: consentAccepted is left untouched, while consentShown was
        // already set in onCreate.
        Analytics.trackShortBack();
        findViewById(ViewIds.overlayId).setVisibility(View.INVISIBLE);
        super.onBackPressed();
    }

    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // set content
        setContentView(LayoutIds.shortLayout);
        // update tracking
        Analytics.trackShortShown();
        // update consent shown
        AppSettings.consentShown.set(true);
        // update views
        titleView = findViewById(ViewIds.titleId);
        linkView = findViewById(ViewIds.linkId);
        declineView = findViewById(ViewIds.declineId);
        acceptButton = findViewById(ViewIds.acceptId);
        // apply fonts
        titleView.setTypeface(AppFonts.primaryTypeface());
        linkView.setTypeface(AppFonts.primaryTypeface());
        declineView.setTypeface(AppFonts.primaryTypeface());
        acceptButton.setTypeface(AppFonts.primaryTypeface());
        TextView noteView = findViewById(ViewIds.noteId);
        noteView.setTypeface(AppFonts.primaryTypeface());
        TextView hintView = findViewById(ViewIds.hintId);
        hintView.setTypeface(AppFonts.primaryTypeface());
        TextView footer = findViewById(ViewIds.footerId);
        footer.setTypeface(AppFonts.primaryTypeface());
        // set text
        titleView.setText(getString(StringIds.consentTitle));
        // handle link support
        String text = "<html>For more detail, see our extended <u>privacy policy</u>. This option can be changed in settings</html>";
        AppFonts.setHtml(linkView, text);
        linkView.setOnClickListener(new DetailOpenListener(this));
        // add listeners
        declineView.setOnClickListener(new ConsentDeclineListener(this));
        acceptButton.setOnClickListener(new ConsentAcceptListener(this));
    }

    @Override protected void onPause() {
        super.onPause();
        Analytics.trackShortPaused();
    }

    @Override protected void onResume() {
        super.onResume();
        // Shown each time the screen comes to the front, undoing the hiding done by the exit
        // paths.
        findViewById(ViewIds.overlayId).setVisibility(View.VISIBLE);
    }
}
