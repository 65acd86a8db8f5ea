/*
 * Animates six sprites drawn from three images, keeping each position as a fraction of the surface
 * size. The update method moves the sprites down and wraps them around, and draw converts their
 * fractions to pixels using the size last given to setSize. If setSize has not been called, the
 * width and height stay 0, so every sprite collapses to a zero-size rectangle at the origin.
 */
package app.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.Random;

import util.AssetBitmaps;

/**
 * Decoration images (assets decor/decor<i>.lwp) drifting down the screen at decoration_speed_v4,
 * coming back in at the top.
 */
public class DecorLayer {
    /**
     * Six sprites share three images: sprite i uses image i % 3, so each image appears twice.
     */
    private static final int COUNT = 6;
    private final Bitmap[] images = new Bitmap[3];
    private final float[] x = new float[COUNT], y = new float[COUNT], pace = new float[COUNT];
    private final RectF rect = new RectF();
    private final Random random = new Random();
    private int width, height;
    /**
     * Used until setSpeed gets a non-null value; a null value keeps the current speed.
     */
    private float speed = 0.5F;

    public DecorLayer() {
        for (int i = 0; i < images.length; i++)
            images[i] = AssetBitmaps.load("decor/decor" + i + ".lwp");
        for (int i = 0; i < COUNT; i++) {
            x[i] = random.nextFloat();
            y[i] = random.nextFloat();
            // A pace between 0.5 and 1.5 makes the sprites fall at different rates.
            pace[i] = 0.5F + random.nextFloat();
        }
    }

    public void setSpeed(Float speed) {
        if (speed != null)
            this.speed = speed;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Positions are fractions of the size; a full speed item falls 1% of the height per frame. */
    public void update() {
        for (int i = 0; i < COUNT; i++) {
            // With speed 0.5 and pace 1, y grows by 0.005 a frame, so the trip from -0.1 to 1.1
            // takes 240 frames.
            y[i] += speed * pace[i] * 0.01F;
            // The 10% margin at each end takes the sprite out of view before it reappears above
            // the top; x is kept, so it returns in the same column.
            if (y[i] > 1.1F)
                y[i] = -0.1F;
        }
    }

    public void draw(Canvas canvas) {
        // The side is 8% of the shorter dimension, for example 86.4 px on a 1080 x 1920 surface.
        float side = Math.min(width, height) * 0.08F;
        for (int i = 0; i < COUNT; i++) {
            Bitmap image = images[i % images.length];
            // An image that failed to load leaves its two sprites undrawn, while their positions
            // still advance.
            if (image == null)
                continue;
            // The rectangle is centred on the sprite's pixel position.
            rect.set(x[i] * width - side / 2F, y[i] * height - side / 2F, x[i] * width + side / 2F, y[i] * height + side / 2F);
            canvas.drawBitmap(image, null, rect, null);
        }
    }
}
