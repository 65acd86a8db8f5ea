/*
 * Base SurfaceView that registers itself as its holder's callback and tracks surface size and
 * visibility. Both constructors call initHolder. Subclasses override it to create their parts and
 * call super first, so the holder is registered before their parts exist.
 */
package app.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class WallpaperSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Static, so the touch state is shared by every instance.
     */
    protected static long lastTouchTime;
    protected static boolean touched;
    protected int width, height;
    protected SurfaceHolder holder;
    protected boolean visible;
    protected String name = "none";

    public WallpaperSurfaceView(Context context) {
        super(context);
        initHolder();
    }

    public WallpaperSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHolder();
    }

    public void markTouched() {
        touched = true;
        lastTouchTime = System.currentTimeMillis();
    }

    protected void initHolder() {
        holder = getHolder();
        holder.addCallback(this);
    }

    public void setHolder(SurfaceHolder holder) {
        // Only the stored reference changes; the callback stays registered on the holder that
        // initHolder used.
        this.holder = holder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    // Falls back to 1000 px when no valid size has been reported yet
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A zero size keeps the earlier value: a report of (0, 1920) after 1080×1920 leaves the
        // width at 1080.
        if (width > 0)
            this.width = width;
        if (this.width <= 0)
            this.width = 1000;
        if (height > 0)
            this.height = height;
        if (this.height <= 0)
            this.height = 1000;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        visible = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        visible = false;
    }
}
