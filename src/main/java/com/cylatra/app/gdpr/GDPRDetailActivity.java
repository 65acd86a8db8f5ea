/*
 * Full consent screen: shows the privacy policy from the bundled policy.html asset as scrollable
 * HTML, with accept and decline controls. Each choice logs the action, records the answer in
 * AppSettings.consentAccepted, hides the overlay view and closes the activity. Opening the screen
 * already marks consent as shown, whether or not the user picks.
 */
package com.cylatra.app.gdpr;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import base.BaseActivity;

import analytics.Analytics;

import java.io.IOException;
import java.io.InputStream;

import res.ViewIds;
import res.LayoutIds;
import res.StringIds;

import core.AppFonts;
import core.AppSettings;

public class GDPRDetailActivity extends BaseActivity {
    private TextView titleView;
    private TextView declineView;
    private Button acceptButton;
    private TextView policyView;

    private void declineConsent(View v) {
        Analytics.trackDeclineDetail();
        AppSettings.consentAccepted.set(false);
        findViewById(ViewIds.overlayId).setVisibility(View.INVISIBLE);
        finish();
    }

    private void acceptConsent(View v) {
        Analytics.trackAcceptDetail();
        AppSettings.consentAccepted.set(true);
        findViewById(ViewIds.overlayId).setVisibility(View.INVISIBLE);
        finish();
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it with the platform
     * default charset. On IOException it returns the empty string, so the policy view is left
     * blank rather than the screen failing.
     */
    public String readAsset(String assetName) {
        String text = "";
        try {
            InputStream input =  getAssets().open(assetName);
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();
            text = new String(buffer);
        } catch (IOException ex) {
            // ignore
        }
        return text;
    }

    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // set content
        setContentView(LayoutIds.detailLayout);
        // mark consent screen as shown
        AppSettings.consentShown.set(true);
        // update views
        titleView = findViewById(ViewIds.titleId);
        declineView = findViewById(ViewIds.declineId);
        acceptButton = findViewById(ViewIds.acceptId);
        policyView = findViewById(ViewIds.policyId);
        // apply fonts
        titleView.setTypeface(AppFonts.primaryTypeface());
        declineView.setTypeface(AppFonts.primaryTypeface());
        acceptButton.setTypeface(AppFonts.primaryTypeface());
        TextView footer = findViewById(ViewIds.footerId);
        footer.setTypeface(AppFonts.primaryTypeface());
        // set values
        titleView.setText(getString(StringIds.consentTitle));
        // set listeners
        declineView.setOnClickListener(view -> declineConsent(view));
        acceptButton.setOnClickListener(view -> acceptConsent(view));
        // A scrolling movement method together with the clickable flag lets the long policy text
        // scroll inside its own TextView.
        policyView.setMovementMethod(new ScrollingMovementMethod());
        policyView.setClickable(true);
        String htmlAsString = readAsset("policy.html");
        Spanned htmlAsSpanned;
        // API 24 added the overload that takes flags; older releases only offer the
        // single-argument fromHtml.
        if (Build.VERSION.SDK_INT >= 24) {
            htmlAsSpanned = Html.fromHtml(htmlAsString, Html.FROM_HTML_MODE_COMPACT);
        } else {
            htmlAsSpanned = Html.fromHtml(htmlAsString);
        }
        policyView.setText(htmlAsSpanned);
    }
}
