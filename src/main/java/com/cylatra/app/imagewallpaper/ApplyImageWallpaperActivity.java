/*
 * Sets up the wallpaper engine surface for applying an image wallpaper and gives the base class
 * the surface as the source of the decoration bitmap and of bitmap blending. Both hooks return
 * null while the surface has not been found.
 */
package com.cylatra.app.imagewallpaper;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.cylatra.wallpaperengine.WallpaperSurface;

import res.ViewIds;

import app.background.WallpaperApplyBaseActivity;

public class ApplyImageWallpaperActivity extends WallpaperApplyBaseActivity {
    private WallpaperSurface wallpaperSurface;

    @Override protected Bitmap createCustomBitmap() {
        if (wallpaperSurface == null) {
            return null;
        }
        return wallpaperSurface.getSurfaceImageDecoration();
    }

    @Override protected Bitmap blendBitmaps(Bitmap top, Bitmap front, boolean allowCrop) {
        if (wallpaperSurface == null) {
            return null;
        }
        return wallpaperSurface.blend(top, front, allowCrop);
    }

    //Life cycle methods

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.wallpaperSurface = findViewById(ViewIds.surfaceId);

        // Each setup step has its own try block, so a null surface or a failing step prints a
        // trace and the remaining steps still run.
        try {
            this.wallpaperSurface.setVisible(true);
        } catch(NullPointerException nex) {
            nex.printStackTrace();
        }

        try {
            this.wallpaperSurface.setChoiceMap(prefs);
        } catch(NullPointerException nex) {
            nex.printStackTrace();
        }

        try {
            // Screen metrics give the surface its standard size before surfaceCreated runs with a
            // null holder.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            this.wallpaperSurface.setStandardSize(displaymetrics);
        } catch(NullPointerException nex) {
            nex.printStackTrace();
        }

        try {
            this.wallpaperSurface.surfaceCreated((SurfaceHolder) null);
        } catch(NullPointerException nex) {
            nex.printStackTrace();
        }

        // Runs after the surface setup, whatever the outcome of the steps above.
        restoreSwitchState();
    }
}
