package app.wallpaper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import java.util.Random;

import particles.Particle;

/**
 * Makes the particles of ShapeLayer and SparkleLayer; with a parallax mode set, each particle
 * gets its own depth, so tilt moves near and far ones by different amounts.
 */
public class EffectFactory {
    private final Random random = new Random();
    private int mode;

    public EffectFactory setMode(int mode) {
        this.mode = mode;
        return this;
    }

    private Particle setUp(Particle particle, RectF bounds, int size, float speedX, float speedY) {
        particle.place((int) (bounds.left + random.nextFloat() * bounds.width()), (int) (bounds.top + random.nextFloat() * bounds.height()), 0);
        particle.setSize(size);
        particle.setVelocity(speedX, speedY);
        // With mode 0 every depth is 1; otherwise each is random in 0.3..1.
        particle.setDepth(mode == 0 ? 1F : 0.3F + random.nextFloat() * 0.7F);
        return particle;
    }

    /** A translucent white circle moving in a random direction at speed px per frame. */
    public Particle createShape(RectF bounds, int size, float speed) {
        double angle = random.nextDouble() * Math.PI * 2;
        Particle particle = setUp(new Particle(), bounds, size, (float) Math.cos(angle) * speed, (float) Math.sin(angle) * speed);
        // Alpha is 60..179, so no shape is fully opaque or invisible.
        particle.setColor(Color.argb(60 + random.nextInt(120), 255, 255, 255));
        return particle;
    }

    /** A character rising at speed px per frame. */
    public Particle createSparkle(String text, RectF bounds, int size, float speed) {
        // Negative y velocity means straight up.
        return setUp(new TextParticle(text), bounds, size, 0F, -speed);
    }

    /** Enables only touch image index; ItemCarousel.applyItems is reachable from this package only. */
    public static void applyTouchItems(TouchParticles particles, Integer index) {
        if (index != null)
            particles.applyItems(1 << index);
    }

    private static class TextParticle extends Particle {
        private final String text;

        TextParticle(String text) {
            this.text = text;
            paint.setColor(Color.WHITE);
        }

        @Override
        public void draw(Canvas canvas) {
            // The text size is the particle size. The text is offset half a size left and down, so
            // it sits around the particle position.
            paint.setTextSize(size);
            canvas.drawText(text, x - size / 2F, y + size / 2F, paint);
        }
    }
}
