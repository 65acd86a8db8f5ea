/*
 * Shows an interstitial when the screen resumes, choosing the tracker and the follow-up action
 * from the launching intent's "source" extra. It releases the same tracker when the screen pauses.
 * When the tracker reports it is finished, "customize" marks a pending apply in the "pf"
 * preferences and opens the customize preview. "image" posts a toast chosen by the "resultFor"
 * extra and then closes the screen. A source matching neither value sets up no tracker.
 */
package com.cylatra.app.ads;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;

import com.cylatra.app.customize.preview.CustomizePreviewActivity;

import base.BaseActivity;

import tracking.AppTracker;

import core.AppFonts;

public class DisplayInterstitialActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(res.LayoutIds.activity_display_interstitial);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("test","onresume");
        if (getIntent() != null) {
            Log.d("test","onresume not null");
            // A missing extra gives null here, so the comparisons below put the literal first to
            // avoid a NullPointerException.
            final String src = getIntent().getStringExtra("source");
            Log.d("test","onresume src"+src);
            if ("customize".equals(src)) {
                Log.d("test","show");
                final AppTracker tracker = AppTracker.CUSTOMIZE;
                tracker.setOnFinishedListener(this::launchPreview);
                tracker.show(this);
            } else if ("image".equals(src)) {
                // 1 selects the applied text and 2 the saved text; any other value, including the
                // default 0 when the extra is absent, leaves the message empty.
                final int resultType = getIntent().getIntExtra("resultFor", 0);
                String message = "";
                if (resultType == 1) {
                    message = "Wallpaper applied!";
                } else if (resultType == 2) {
                    message = "Image saved to gallery";
                }
                // Converts 308 dp to pixels at the device density; at density 2.0 this is 616 px,
                // which showMessage adds to toast_offset for the toast's y position.
                final float vOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 308f, getResources().getDisplayMetrics());
                final AppTracker tracker = AppTracker.IMAGE;
                // The lambda below needs an effectively final copy, because message is reassigned
                // above.
                final String finalMessage = message;
                tracker.setOnFinishedListener(provider -> showMessageThenFinish(finalMessage, vOffset, provider));
                tracker.show(this);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Picks the tracker with the same source test as onResume, so the instance that was shown
        // is the one released.
        if (getIntent() != null) {
            String src = getIntent().getStringExtra("source");
            if ("customize".equals(src)) {
                AppTracker.CUSTOMIZE.release();
            } else if ("image".equals(src)) {
                AppTracker.IMAGE.release();
            }
        }
        super.onPause();
    }

    private void launchPreview(AdProvider provider) {
        SharedPreferences prefs = getSharedPreferences("pf", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // apply() writes the flag asynchronously; the edit is committed in memory before the
        // preview activity starts.
        editor.putBoolean("onApply", true);
        editor.apply();
        startActivity(new Intent(this, CustomizePreviewActivity.class));
        finish();
    }

    private void showMessage(String message, float vOffset) {
        // The x offset is 0 and the y offset is vOffset plus the toast_offset dimension, truncated
        // to int.
        AppFonts.showToastAt(this, message, 0, (int) (vOffset + getResources().getDimension(res.DimenRes.toast_offset)));
    }

    private void showMessageThenFinish(String message, float vOffset, AdProvider provider) {
        // Posting the toast defers it to a later message on this thread's looper, so finish() is
        // requested first.
        new Handler().post(() -> showMessage(message, vOffset));
        finish();
    }
}
