/*
 * Runs the live wallpaper by giving each engine its own WallpaperSurface, which is created in
 * onCreate. The engine forwards surface lifecycle, visibility and touch calls to that surface.
 * Frames are driven by a Handler loop: drawFrame draws once and then posts itself again 40 ms
 * later, about 25 frames a second, for as long as the engine stays visible. The loop is restarted
 * by a surface change or a visibility change, and stopped by hiding the engine or destroying its
 * surface or engine.
 */
package com.cylatra.wallpaperengine;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import config.AdManager;

/**
 * The live wallpaper service: its engine drives a WallpaperSurface on the engine's own holder.
 */
public class WallpaperImplementation extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new SurfaceEngine();
    }

    private class SurfaceEngine extends Engine {
        /**
         * Created without a looper argument, the Handler runs its posts on the thread that created
         * the engine.
         */
        private final Handler handler = new Handler();
        private final Runnable frame = this::drawFrame;
        private WallpaperSurface surface;

        private void drawFrame() {
            // Removing the pending frame first keeps direct calls from onSurfaceChanged and
            // onVisibilityChanged from starting a second, parallel loop.
            handler.removeCallbacks(frame);
            // When hidden, nothing is posted, so the loop stays stopped until the next visibility
            // change or surface change calls drawFrame.
            if (!isVisible())
                return;
            surface.drawFrame();
            handler.postDelayed(frame, 40L);
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            surface = new WallpaperSurface(WallpaperImplementation.this);
            surface.setName("wallpaper engine");
            surface.setHolder(holder);
            surface.setChoiceMap(AdManager.getDefault());
            // Without this, onTouchEvent would not receive touches.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            surface.surfaceCreated(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // The surface gets its new size before the first frame is drawn at that size.
            surface.surfaceChanged(holder, format, width, height);
            drawFrame();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // The surface learns the new visibility before drawFrame runs, so it draws, or skips
            // drawing, to match.
            surface.setVisible(visible);
            drawFrame();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            surface.onTouchEvent(event);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            surface.surfaceDestroyed(holder);
            // No frame may be posted after the surface is gone, since drawing locks the holder's
            // canvas.
            handler.removeCallbacks(frame);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(frame);
        }
    }
}
