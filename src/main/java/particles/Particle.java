package particles;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Random;

/**
 * A point moving by its velocity plus a drift, wrapping around the bounds; drawn as a filled circle.
 */
public class Particle {
    /**
     * One generator is shared by all particles and subclasses.
     */
    protected static final Random random = new Random();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float x, y, velocityX, velocityY, driftX, driftY, depth = 1F;
    protected int size, image;

    /** Puts the particle at a random point within spread of (x, y). */
    public void place(int x, int y, int spread) {
        // For example, x 100 with spread 20 gives a value in [80, 120).
        this.x = x + (random.nextFloat() * 2F - 1F) * spread;
        this.y = y + (random.nextFloat() * 2F - 1F) * spread;
    }

    public void setImage(int index) {
        image = index;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /** The drift is scaled by the depth, so deeper particles follow the tilt less. */
    public void setDrift(float x, float y) {
        // Set the depth first, because the drift uses the depth current at this call.
        driftX = x * depth;
        driftY = y * depth;
    }

    public void setVelocity(float x, float y) {
        velocityX = x;
        velocityY = y;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void update(RectF bounds) {
        x += velocityX + driftX;
        y += velocityY + driftY;
        // The size margin lets a particle leave fully before it reappears. With bounds 0..100 and
        // size 10, x -11 becomes 110.
        if (x < bounds.left - size) x = bounds.right + size;
        if (x > bounds.right + size) x = bounds.left - size;
        if (y < bounds.top - size) y = bounds.bottom + size;
        if (y > bounds.bottom + size) y = bounds.top - size;
    }

    public boolean isDead() {
        // Plain particles never die; they wrap forever.
        return false;
    }

    public void draw(Canvas canvas) {
        canvas.drawCircle(x, y, size / 2F, paint);
    }
}
