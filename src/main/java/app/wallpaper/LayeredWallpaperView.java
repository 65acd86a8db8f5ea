/*
 * Abstract surface view that owns every wallpaper layer and routes tilt and mode changes to them.
 * initHolder creates the components, and it runs from the base-class constructor, so they exist
 * before any subclass constructor body runs. surfaceCreated starts the tilt sensor and registers
 * this view as its listener. onTilt then fans each offset pair out to the layers, and applyMode
 * pushes a mode to the components and starts or stops the sensor.
 */
package app.wallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public abstract class LayeredWallpaperView extends WallpaperSurfaceView implements TiltSensor.TiltListener {
    /**
     * These fields deliberately have no initializers: Java runs field initializers after the super
     * constructor, so an initializer here would overwrite what initHolder created.
     */
    protected BackgroundLayer background;
    protected SparkleLayer sparkles;
    protected DecorLayer decor;
    protected ShapeLayer shapes;
    protected TouchParticles particles;
    protected TiltSensor tilt;
    protected EffectFactory factory;
    protected TextLabel label;
    protected ExtraLayer extras;
    protected ParallaxLayers layers;

    public LayeredWallpaperView(Context context) {
        super(context);
    }

    public LayeredWallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * x and y arrive from TiltSensor clamped to [-1, 1], and each layer scales them by its own
     * sizes.
     */
    @Override
    public void onTilt(float x, float y) {
        shapes.applyTilt(x, y);
        background.applyTilt(x, y);
        particles.setSpeed(x, y);
        extras.applyTilt(x, y);
        layers.scaleOffsets(x, y);
    }

    @Override
    protected void initHolder() {
        super.initHolder();
        background = new BackgroundLayer();
        sparkles = new SparkleLayer();
        decor = new DecorLayer();
        shapes = new ShapeLayer();
        particles = new TouchParticles();
        tilt = new TiltSensor();
        factory = new EffectFactory();
        label = new TextLabel();
        extras = new ExtraLayer();
        layers = new ParallaxLayers();
    }

    /**
     * The sensor gets its mode before start, because start registers for events only when the mode
     * is non-zero. Mode 0 stops the sensor, and stop reports (0, 0) so the layers return to
     * center.
     */
    protected void applyMode(int mode) {
        shapes.setMode(mode);
        background.setMode(mode);
        tilt.setMode(mode);
        factory.setMode(mode);
        layers.setMode(mode);
        if (mode == 0)
            tilt.stop(getContext());
        else
            tilt.start(getContext());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // On the first creation the listener is set only after start, so start's reset call to
        // onTilt reaches nobody.
        tilt.start(getContext());
        tilt.setListener(this);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        tilt.stop(getContext());
    }
}
