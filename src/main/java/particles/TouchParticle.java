/*
 * Moves a touch image in a straight line and fades it, dropping 12 alpha steps per update. A
 * shared static cache loads each image index from assets once.
 */
package particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.SparseArray;

import java.util.Locale;

import util.AssetBitmaps;

/**
 * A touch image that flies off from the touch point and fades out; the images are loaded once.
 */
public class TouchParticle extends Particle {
    private static final SparseArray<Bitmap> images = new SparseArray<>();
    private final RectF rect = new RectF();
    private int alpha = 255;

    public TouchParticle() {
        // Each axis gets a speed between -6 and 6 pixels per update.
        setVelocity((random.nextFloat() * 2F - 1F) * 6F, (random.nextFloat() * 2F - 1F) * 6F);
    }

    private static Bitmap imageAt(int index) {
        Bitmap bitmap = images.get(index);
        if (bitmap == null) {
            bitmap = AssetBitmaps.load(String.format(Locale.US, "touch/touch%d.lwp", index));
            images.put(index, bitmap);
        }
        return bitmap;
    }

    @Override
    public void update(RectF bounds) {
        x += velocityX + driftX;
        y += velocityY + driftY;
        // Unlike Particle.update, this does not wrap. From 255, alpha is 3 after 21 updates and -9
        // after 22, so the particle dies on the 22nd update.
        alpha -= 12;
    }

    @Override
    public boolean isDead() {
        return alpha <= 0;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = imageAt(image);
        if (bitmap == null || isDead())
            return;
        paint.setAlpha(alpha);
        // The square has side size and is centred on (x, y); the bitmap is scaled to fill it.
        rect.set(x - size / 2F, y - size / 2F, x + size / 2F, y + size / 2F);
        canvas.drawBitmap(bitmap, null, rect, paint);
    }
}
