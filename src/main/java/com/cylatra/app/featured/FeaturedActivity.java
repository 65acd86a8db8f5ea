/*
 * Lists featured apps from a cross-promo feed in a two-column staggered grid, under a tinted back
 * icon. DataLoader delivers either a JSON string, which Gson turns into RemoteApp objects for the
 * adapter, or a fallback call, in which case the adapter gets null instead of a list. Both the
 * icon and the system back button go through onBackPressed, so leaving is tracked before the
 * screen closes.
 */
package com.cylatra.app.featured;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import base.BaseActivity;

import analytics.Analytics;

import crosspromo.DataLoader;
import crosspromo.RemoteApp;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import res.ColorIds;
import res.ViewIds;
import res.LayoutIds;

import adapter.FeaturedAdapter;

import com.google.gson.Gson;

import core.AppContext;
import core.AppFonts;

public class FeaturedActivity extends BaseActivity {
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private RecyclerView recyclerView;

    private void goBack(View view) {
        onBackPressed();
    }

    @Override public void onBackPressed() {
        Analytics.trackFeaturedBack();
        super.onBackPressed();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Life cycle events
    ///////////////////////////////////////////////////////////////////////////

    @Override protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.featuredLayout);
        iconView = findViewById(ViewIds.iconId);
        titleView = findViewById(ViewIds.featuredTitleId);
        subtitleView = findViewById(ViewIds.subtitleId);
        titleView.setTypeface(AppFonts.titleTypeface());
        subtitleView.setTypeface(AppFonts.primaryTypeface());
        // SRC_IN keeps the icon's alpha shape and replaces its colours with the accent colour.
        int color = AppContext.get().getResources().getColor(ColorIds.accentColor);
        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        iconView.setColorFilter(filter);
        iconView.setOnClickListener(view -> goBack(view));

        // configure recycler
        recyclerView = findViewById(ViewIds.recyclerId);
        recyclerView.setHasFixedSize(true);
        // Two columns scrolling vertically; the fixed-size flag above lets the recycler skip
        // relaying out itself when adapter contents change.
        StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        DataLoader.load(new DataLoader.LoadCallback<String>() {
            @Override
            public void onFallback() {
                FeaturedAdapter adapter = new FeaturedAdapter(FeaturedActivity.this, null);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onLoaded(String json) {
                // The anonymous TypeToken subclass keeps the generic List<RemoteApp> type at
                // runtime, which Gson needs to build RemoteApp elements rather than untyped maps.
                Type listType = new TypeToken<List<RemoteApp>>(){}.getType();
                Gson parser = new Gson();
                List<RemoteApp> apps = parser.fromJson(json, listType);
                FeaturedAdapter adapter = new FeaturedAdapter(FeaturedActivity.this, apps);
                recyclerView.setAdapter(adapter);
            }
        });

    }

    @Override protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen counts as a new view.
        Analytics.trackFeaturedView(this);
    }
}
