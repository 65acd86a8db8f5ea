/*
 * Renders the wallpaper by feeding the current choice map into the drawing layers it inherits,
 * then updating and drawing those layers. On each frame, applyChoices compares every choice with
 * the value applied last and passes a changed value, or null when unchanged, to the layer's
 * setter; the setters shown ignore null. The resize method must give every layer the same size
 * before the first draw, and setStandardSize or the off-screen methods call it when no surface
 * size is known yet. The drawFrame method draws on the holder, while getSurfaceImageDecoration and
 * blend render onto new bitmaps of the standard size.
 */
package com.cylatra.wallpaperengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.wallpaper.EffectFactory;
import app.wallpaper.LayeredWallpaperView;
import config.AdSlot;
import core.AppContext;

/**
 * The wallpaper: applies the choice map to the layers and draws them on its holder, or off-screen
 * onto bitmaps. Choices are read again on every frame and only changed ones are applied.
 */
public class WallpaperSurface extends LayeredWallpaperView {
    // Parallax layer shifts, in thousandths of the surface size: back layer, front layer.
    private static final int[] LAYER_FACTORS = {20, 50};
    /**
     * Maps each choice key to the value applied last; setChoiceMap clears it.
     */
    private final Map<String, Object> applied = new HashMap<>();
    private final RectF bounds = new RectF();
    private AdSlot choices;
    /**
     * Starts at set 0, so resize can load layers before any choice arrives.
     */
    private Integer layerSet = 0;
    private int standardWidth = AppContext.screenWidth, standardHeight = AppContext.screenHeight;

    public WallpaperSurface(Context context) {
        super(context);
    }

    public WallpaperSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initHolder() {
        super.initHolder();
        // Shapes and emoji are given the same factory, so both follow its parallax mode.
        shapes.setFactory(factory);
        sparkles.setFactory(factory);
    }

    public void setChoiceMap(AdSlot choices) {
        this.choices = choices;
        // With the map cleared, every non-null value counts as changed, so the new map is applied
        // in full.
        applied.clear();
        applyChoices();
    }

    /** The value of key when it differs from the one applied last, else null. */
    @SuppressWarnings("unchecked")
    private <T> T changed(String key) {
        Object value = choices.getValue(key);
        // put returns the previous value: the first read of 3 returns 3, and a second read of 3
        // returns null. A null value always returns null.
        return Objects.equals(applied.put(key, value), value) ? null : (T) value;
    }

    private void applyChoices() {
        // Until setChoiceMap runs, frames skip this step.
        if (choices == null)
            return;
        background.setShuffle(changed("background_shuffle_v3"));
        background.setStyle(changed("background_style_v3"));
        Integer layerChoice = changed("background_layers_v3");
        if (layerChoice != null)
            layers.loadLayers(layerSet = layerChoice, LAYER_FACTORS.length, LAYER_FACTORS);
        Integer frame = changed("background_frame_v3");
        // The layers receive the choice index plus one.
        if (frame != null)
            layers.setFrame(frame + 1);
        Integer mode = changed("background_parallax_v3");
        if (mode != null)
            applyMode(mode);
        String text = changed("yourname_text_v3");
        if (text != null)
            label.setText(text);
        label.setFont(changed("yourname_typeface_v3"));
        label.setTextSize(changed("yourname_size_v4"));
        label.setColor(changed("yourname_color_v3"));
        label.setImage(changed("yourname_image_v3"));
        label.setPosition(changed("yourname_position_v3"));
        // The configure method returns early when all four values are null, so unchanged sliders
        // do not rebuild the shapes.
        shapes.configure(changed("element_number_v4"), changed("element_size_v4"), changed("element_size_delta_v4"), changed("element_speed_v4"));
        // The items are set before configure so that any rebuild it triggers uses the new
        // characters.
        sparkles.setItems(changed("emoji_items_v3"));
        // Passing null keeps the emoji size spread at its current value.
        sparkles.configure(changed("emoji_number_v4"), changed("emoji_size_v4"), null, changed("emoji_speed_v4"));
        decor.setSpeed(changed("decoration_speed_v4"));
        extras.setClockSize(changed("clock_size_v4"));
        // Only the chosen touch item is enabled: index 2 becomes the mask 1 << 2 = 4.
        EffectFactory.applyTouchItems(particles, changed("magictouch_items_v3"));
        particles.setVolume(changed("magictouch_volume_v4"));
        particles.setSound(changed("magictouch_sound_v3"));
    }

    /** Gives every layer the drawing size; the parallax layers are loaded again for it. */
    private void resize(int width, int height) {
        this.width = width;
        this.height = height;
        bounds.set(0F, 0F, width, height);
        background.setSize(width, height);
        shapes.setSize(width, height);
        sparkles.setSize(width, height);
        decor.setSize(width, height);
        extras.setSize(width, height);
        label.setViewSize(width, height);
        particles.setSurfaceSize(width, height);
        layers.setBounds(bounds);
        // The current layer set is loaded again so the parallax layers match the new bounds.
        layers.loadLayers(layerSet, LAYER_FACTORS.length, LAYER_FACTORS);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
        // The size passed to resize is the one held in the width and height fields, not the
        // method's arguments.
        resize(this.width, this.height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // With shuffle on, each new surface advances to the next background.
        background.onSurfaceCreated();
    }

    /** The size of the bitmaps made off-screen; until the surface reports one, also its size. */
    public void setStandardSize(DisplayMetrics metrics) {
        standardWidth = metrics.widthPixels;
        standardHeight = metrics.heightPixels;
        // Only when no surface size is known yet; once a surface reports its size, that size is
        // kept.
        if (width <= 0)
            resize(standardWidth, standardHeight);
    }

    private void drawLayers(Canvas canvas, boolean withBackground) {
        // The draw order sets the stacking, so each later layer paints over the earlier ones.
        if (withBackground)
            background.draw(canvas);
        layers.draw(canvas);
        decor.draw(canvas);
        shapes.draw(canvas);
        sparkles.draw(canvas);
        extras.draw(canvas);
        label.draw(canvas);
        particles.draw(canvas);
    }

    /** Applies changed choices, advances tilt, layers and particles, and draws when visible. */
    public void drawFrame() {
        // Choices are applied on every frame, so an edit to the map shows on the next frame.
        applyChoices();
        tilt.tick();
        layers.run();
        shapes.update();
        sparkles.update();
        decor.update();
        particles.run();
        // The layers and particles are still advanced while hidden; only the drawing is skipped.
        if (!visible)
            return;
        Canvas canvas = holder.lockCanvas();
        // The lockCanvas call returns null when the surface is not ready, and the frame is then
        // dropped.
        if (canvas == null)
            return;
        try {
            // Black fills the canvas before the background is drawn, so no earlier frame shows
            // through.
            canvas.drawColor(Color.BLACK);
            drawLayers(canvas, true);
        } finally {
            // In a finally block, the canvas is posted even if a layer throws, so the holder is
            // never left locked.
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /** The layers other than the background on a transparent bitmap of the standard size. */
    public Bitmap getSurfaceImageDecoration() {
        if (width <= 0)
            resize(standardWidth, standardHeight);
        Bitmap bitmap = Bitmap.createBitmap(standardWidth, standardHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This maps the drawing size onto the bitmap: a 540 px wide drawing on a 1080 px standard
        // width is scaled by 2.
        canvas.scale(standardWidth / (float) width, standardHeight / (float) height);
        drawLayers(canvas, false);
        return bitmap;
    }

    /**
     * A new bitmap of the standard size: top scaled to fill it (centre-cropped when allowCrop,
     * else stretched), then front, when given, stretched over it.
     */
    public Bitmap blend(Bitmap top, Bitmap front, boolean allowCrop) {
        Bitmap bitmap = Bitmap.createBitmap(standardWidth, standardHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RectF target = new RectF(0F, 0F, standardWidth, standardHeight);
        if (top != null) {
            Matrix matrix = new Matrix();
            if (allowCrop) {
                // The larger ratio makes top cover the bitmap. For example, a 1000 x 1000 image on
                // 1080 x 1920 gets scale 1.92, becomes 1920 x 1920, and is shifted left by 420 px
                // to centre it.
                float scale = Math.max(standardWidth / (float) top.getWidth(), standardHeight / (float) top.getHeight());
                matrix.setScale(scale, scale);
                matrix.postTranslate((standardWidth - top.getWidth() * scale) / 2F, (standardHeight - top.getHeight() * scale) / 2F);
            } else
                matrix.setRectToRect(new RectF(0F, 0F, top.getWidth(), top.getHeight()), target, Matrix.ScaleToFit.FILL);
            canvas.drawBitmap(top, matrix, null);
        }
        if (front != null)
            canvas.drawBitmap(front, null, target, null);
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        markTouched();
        // The touch counts as handled only when the particles report it handled.
        return particles.onTouch(this, event);
    }
}
