package app.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.cylatra.base.BackgroundManager;

/**
 * The chosen background bitmap filling the surface; with a parallax mode it is drawn 5% larger
 * on each side and shifted by the tilt. With shuffle on, each new surface shows the next one.
 */
public class BackgroundLayer {
    private final RectF bounds = new RectF();
    private final RectF rect = new RectF();
    private Bitmap bitmap;
    private int style;
    private boolean shuffle;
    private int mode;
    private float tiltX, tiltY;

    public void setStyle(Integer index) {
        if (index == null)
            return;
        style = index;
        // The old bitmap is recycled only when a different one replaced it. Recycling the same
        // object would blank the new style.
        Bitmap old = bitmap;
        bitmap = BackgroundManager.getBitmapAt(style);
        if (old != null && old != bitmap)
            old.recycle();
    }

    public void setShuffle(Integer value) {
        if (value != null)
            shuffle = value != 0;
    }

    /** Called when a surface is created: moves to the next background when shuffle is on. */
    public void onSurfaceCreated() {
        if (shuffle)
            setStyle((style + 1) % BackgroundManager.getTotalCount());
    }

    public BackgroundLayer setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public void applyTilt(float x, float y) {
        tiltX = x;
        tiltY = y;
    }

    public void setSize(int width, int height) {
        bounds.set(0F, 0F, width, height);
    }

    public void draw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled())
            return;
        rect.set(bounds);
        if (mode != 0) {
            // e.g. a 1080 wide surface gets 54 px margins. Tilt 1 shifts by the full margin, so no
            // edge shows.
            float marginX = bounds.width() * 0.05F, marginY = bounds.height() * 0.05F;
            rect.inset(-marginX, -marginY);
            rect.offset(tiltX * marginX, tiltY * marginY);
        }
        canvas.drawBitmap(bitmap, null, rect, null);
    }
}
