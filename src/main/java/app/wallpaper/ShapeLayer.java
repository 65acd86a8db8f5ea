package app.wallpaper;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import particles.Particle;

/**
 * Moving shapes: their number, size, size spread and speed come from sliders in 0..1; a parallax
 * mode lets tilt drift them.
 */
public class ShapeLayer {
    protected final Random random = new Random();
    protected final List<Particle> particles = new ArrayList<>();
    protected final RectF bounds = new RectF();
    protected EffectFactory factory;
    /**
     * Sliders are fractions 0..1. number starts at 0, so there are no shapes until it is set.
     */
    protected float number, size = 0.5F, sizeDelta, speed = 0.5F;
    private int mode;

    public void setFactory(EffectFactory factory) {
        this.factory = factory;
    }

    public ShapeLayer setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /** Tilt in -1..1 drifts the shapes by up to 1% of the width per frame. */
    public void applyTilt(float x, float y) {
        // Mode 0 zeroes the drift, so shapes keep their own course.
        float scale = mode == 0 ? 0F : bounds.width() * 0.01F;
        for (Particle particle : particles)
            particle.setDrift(x * scale, y * scale);
    }

    /** Null values keep the current ones; any change rebuilds the shapes. */
    public void configure(Float number, Float size, Float sizeDelta, Float speed) {
        // All null means nothing changed, so the shapes are kept, not rebuilt.
        if (number == null && size == null && sizeDelta == null && speed == null)
            return;
        if (number != null) this.number = number;
        if (size != null) this.size = size;
        if (sizeDelta != null) this.sizeDelta = sizeDelta;
        if (speed != null) this.speed = speed;
        rebuild();
    }

    public void setSize(int width, int height) {
        bounds.set(0F, 0F, width, height);
        // Every resize makes new random shapes.
        rebuild();
    }

    /** Up to 30 shapes of 2..12% of the shorter side, moving up to 1% of it per frame. */
    protected void rebuild() {
        particles.clear();
        float side = Math.min(bounds.width(), bounds.height());
        // Without a factory or a size there are no shapes; they appear on the next rebuild.
        if (factory == null || side <= 0F)
            return;
        int count = Math.round(number * 30F);
        for (int i = 0; i < count; i++) {
            // e.g. sizeDelta 0.5 gives a scale of 0.5..1.5.
            float scale = 1F + (random.nextFloat() * 2F - 1F) * sizeDelta;
            // e.g. side 1000 and size 0.5 give 70 px at scale 1, never below 2 px.
            particles.add(create((int) Math.max(2F, side * (0.02F + size * 0.1F) * scale), side * 0.01F * speed));
        }
    }

    protected Particle create(int size, float speed) {
        return factory.createShape(bounds, size, speed);
    }

    public void update() {
        for (Particle particle : particles)
            particle.update(bounds);
    }

    public void draw(Canvas canvas) {
        for (Particle particle : particles)
            particle.draw(canvas);
    }
}
