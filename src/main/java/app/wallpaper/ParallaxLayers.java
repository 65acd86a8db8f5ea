/*
 * Loads a stack of layer bitmaps, draws those enabled by the frame bit mask, and moves each
 * layer's rectangle with tilt. loadLayers builds the bitmaps, and it also derives per-layer
 * margins from parallax factors and the current bounds. scaleOffsets turns tilt into offsets
 * within those margins, run recomputes the rectangles, and draw paints them. One lock guards the
 * bitmap and rectangle arrays between load, run and draw.
 */
package app.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.Locale;

import core.ErrorLogger;
import util.AssetBitmaps;
import util.BitFlags;

public class ParallaxLayers implements Runnable {
    private final Object lock = new Object();
    private Bitmap[] layers;
    private RectF[] layerRects;
    private RectF bounds;
    /**
     * Bit i enables layer i in draw.
     */
    private int frame;
    private float[] offsetX;
    private float[] offsetY;
    private float[] baseX;
    private float[] baseY;
    private int mode;

    public ParallaxLayers() {
        this.bounds = new RectF();
    }

    /**
     * Bounds must be set before this call, because the margins are taken from bounds.width() and
     * height(). Factors are in thousandths: a factor of 50 on a width of 1080 gives a 54 px
     * margin. parallaxFactors needs at least layerCount entries.
     */
    public void loadLayers(Integer layerSet, int layerCount, int[] parallaxFactors) {
        if (layerSet == null) return;
        synchronized (lock) {
            if (layers == null)
                layers = new Bitmap[layerCount];
            // Old bitmaps are remembered so they can be recycled only after their replacements
            // have loaded.
            Bitmap[] prev = new Bitmap[layers.length];
            for (int i = 0; i < layers.length; i++)
                prev[i] = layers[i];
            // A different layerCount gets an array of its own size.
            if (layers.length != layerCount)
                layers = new Bitmap[layerCount];
            // Shared layer assets are used until the first missing one; from then on the set's own folder is used
            boolean useShared = true;
            // Once a shared asset is missing, every later layer comes from the set's own
            // folder, even if a shared one would exist for it.
            for (int i = 0; i < layerCount; i++) {
                // Each slot is cleared first, so a slot whose asset fails in both folders stays
                // null and draw skips it.
                layers[i] = null;
                if (useShared)
                    layers[i] = AssetBitmaps.load(String.format(Locale.US, "layers/layer%d.lwp", i));
                if (layers[i] == null) {
                    layers[i] = AssetBitmaps.load(String.format(Locale.US, "layers%d/layer%d.lwp", layerSet, i));
                    useShared = false;
                }
            }
            // Recycling happens after the swap, so draw, which takes the same lock, never sees a
            // recycled bitmap that is still in the array.
            for (int i = 0; i < prev.length; i++) {
                if (prev[i] == null || prev[i].isRecycled())
                    continue;
                prev[i].recycle();
            }
            offsetX = new float[parallaxFactors.length];
            offsetY = new float[parallaxFactors.length];
            layerRects = new RectF[layerCount];
            // Rectangles start equal to the bounds until run applies margins and offsets.
            for (int i = 0; i < layerRects.length; i++) {
                layerRects[i] = new RectF();
                layerRects[i].set(bounds);
            }
            baseX = new float[layerCount];
            baseY = new float[layerCount];
            for (int i = 0; i < layerCount; i++) {
                baseX[i] = parallaxFactors[i] / 1000F * bounds.width();
                baseY[i] = parallaxFactors[i] / 1000F * bounds.height();
            }
        }
    }

    public void draw(Canvas canvas) {
        if (layers == null) return;
        for (int i = 0; i < layers.length; i++) {
            // The lock is taken per layer, so a reload can run between two layers of one frame but
            // never in the middle of one bitmap. A null source rectangle stretches the whole
            // bitmap into the layer rectangle.
            synchronized (lock) {
                if (!BitFlags.isSet(frame, i))
                    continue;
                Bitmap bitmap = layers[i];
                if (bitmap == null || bitmap.isRecycled())
                    continue;
                try {
                    canvas.drawBitmap(bitmap, null, layerRects[i], null);
                } catch (RuntimeException e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public ParallaxLayers withLayerCount(int layerCount) {
        return this;
    }

    public ParallaxLayers setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * The reference is stored, not copied, so later changes by the caller show up in run. Margins
     * are recomputed only on the next loadLayers.
     */
    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public ParallaxLayers withScale(int value) {
        return this;
    }

    /**
     * The offset is margin × tilt. With tilt in [-1, 1], each offset stays within its margin: a
     * margin of 54 and x = 0.5 give 27.
     */
    public ParallaxLayers scaleOffsets(float x, float y) {
        if (offsetX == null || offsetY == null || baseX == null || baseY == null)
            return this;
        for (int i = 0; i < offsetX.length; i++) {
            offsetX[i] = baseX[i] * x;
            offsetY[i] = baseY[i] * y;
        }
        return this;
    }

    @Override
    public void run() {
        if (layerRects == null) return;
        for (int i = 0; i < layerRects.length; i++) {
            synchronized (lock) {
                if (layerRects[i] == null)
                    layerRects[i] = new RectF();
                // The rectangle is the bounds grown by the margin on every side and then shifted
                // by the offset. Example: bounds 0 to 1080, margin 54 and offset 27 give left -27
                // and right 1161. Because the offset never exceeds the margin, the layer still
                // covers the bounds.
                if (mode != 0)
                    layerRects[i].set(bounds.left - baseX[i] + offsetX[i], bounds.top - baseY[i] + offsetY[i],
                            bounds.right + baseX[i] + offsetX[i], bounds.bottom + baseY[i] + offsetY[i]);
                else
                    layerRects[i].set(bounds);
            }
        }
    }
}
