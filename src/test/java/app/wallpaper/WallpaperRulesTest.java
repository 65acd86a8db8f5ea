/*
 * Tests of the live wallpaper's helper classes, each driven directly. TiltSensor receives
 * synthetic accelerometer events and is ticked, and TouchParticles hands out page indices.
 * ParallaxLayers draws into a Canvas that records each bitmap and destination rect, and TextLabel
 * writes lines into another recording Canvas. Native graphics mode provides real bitmaps whose
 * pixels and recycled state can be read. The tilt array holds the sensor's latest output, written
 * by the listener that feed installs.
 */
package app.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import particles.Particle;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperRulesTest {
    /**
     * Shadow accelerometer used as the event source; it is registered with the SensorManager only
     * where a test adds it.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final float[] tilt = new float[2];

    /**
     * Installs a listener that copies each output into tilt. It then delivers the given number of
     * events straight to sensorListener, with axis 1 fixed at 9, and ticks after each. A copy is
     * returned, so later feeds do not change earlier results.
     */
    private float[] feed(TiltSensor sensor, float x, float z, int ticks) {
        sensor.setListener((ox, oy) -> { tilt[0] = ox; tilt[1] = oy; });
        for (int i = 0; i < ticks; i++) {
            sensor.sensorListener.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 9f, z}).build());
            sensor.tick();
        }
        return tilt.clone();
    }

    /** TiltSensor: 13% low-pass, X from axis 0 halved, Y from axis 2 fifth, jolts over 1 and noise under 0.01 dropped, clamped to ±1. */
    @Test
    public void tiltSensorFiltersAndClamps() {
        // Worked from rest: x = 4 × 0.5 × 0.13 = 0.26 and y = 2 × 0.2 × 0.13 = 0.052.
        assertArrayEquals(new float[] {0.26f, 0.052f}, feed(new TiltSensor(), 4f, 2f, 1), 1e-5f);
        TiltSensor jolted = new TiltSensor();
        // The same sensor is reused: two readings of 10 leave the output at 0, and a third
        // reading, starting from the state they left, gives 0.492.
        assertArrayEquals(new float[] {0f, 0f}, feed(jolted, 10f, 0f, 2), 0f);
        assertArrayEquals(new float[] {0.492f, 0f}, feed(jolted, 10f, 0f, 1), 1e-3f);
        // Readings of 0.05 change the output by less than the 0.01 noise floor, so it stays
        // exactly 0.
        assertArrayEquals(new float[] {0f, 0f}, feed(new TiltSensor(), 0.05f, 0.05f, 1), 0f);
        // Sixty ticks at ±7 push both axes past 1, where the clamp holds them exactly at ±1.
        assertArrayEquals(new float[] {1f, 1f}, feed(new TiltSensor(), 7f, 7f, 60), 0f);
        assertArrayEquals(new float[] {-1f, -1f}, feed(new TiltSensor(), -7f, -7f, 60), 0f);
    }

    /** TiltSensor: mode 0 never listens; another mode recentres and listens until stop, which recentres again. */
    @Test
    public void tiltSensorModes() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(manager).addSensor(accelerometer);
        TiltSensor sensor = new TiltSensor();
        // The output is already 0.26 when start runs in mode 0. Start neither registers a listener
        // nor recentres, so tilt keeps 0.26.
        feed(sensor, 4f, 2f, 1);
        sensor.start(context);
        assertFalse(shadowOf(manager).hasListener(sensor.sensorListener));
        assertEquals(0.26f, tilt[0], 1e-5f);
        // setMode returns the sensor, so start can be chained. In mode 1 start registers with the
        // SensorManager and resets the output to 0.
        sensor.setMode(1).start(context);
        assertTrue(shadowOf(manager).hasListener(sensor.sensorListener));
        assertArrayEquals(new float[] {0f, 0f}, tilt, 0f);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {8f, 0f, 0f}).build());
        sensor.tick();
        assertTrue(tilt[0] > 0f);
        // stop unregisters and recentres, returning the positive tilt from the sent event to 0.
        sensor.stop(context);
        assertFalse(shadowOf(manager).hasListener(sensor.sensorListener));
        assertArrayEquals(new float[] {0f, 0f}, tilt, 0f);
    }

    /** ItemCarousel: enabled pages are the mask's bits below the page count, handed out round robin; no page clears the items. */
    @Test
    public void itemCarouselRoundRobin() {
        TouchParticles carousel = new TouchParticles();
        // Worked: 0b111010 has bits 1, 3, 4 and 5 set, yet only 1 and 3 come out, so bits 4 and
        // above lie at or beyond the page count.
        carousel.applyItems(0b111010);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < 5; i++) order.add(carousel.nextIndex());
        assertEquals(List.of(1, 3, 1, 3, 1), order);
        // 0b0100 sets only bit 2, so every call returns 2.
        carousel.applyItems(0b0100);
        assertEquals(2, carousel.nextIndex());
        assertEquals(2, carousel.nextIndex());
        carousel.items.add(new Particle());
        // A null mask leaves items unchanged, while a mask of 0 empties them.
        carousel.applyItems(null);
        assertEquals(1, carousel.items.size());
        carousel.applyItems(0);
        assertTrue(carousel.items.isEmpty());
    }

    /** ParallaxLayers: frame bits pick the layers; with a mode each rect grows by factor/1000 of the bounds and shifts by tilt × that. */
    @Test
    public void parallaxLayerOffsets() {
        ParallaxLayers layers = new ParallaxLayers();
        layers.setBounds(new RectF(0, 0, 1000, 2000));
        // Two layers whose growth factors are 20 and 50 per thousand of the bounds.
        layers.loadLayers(1, 2, new int[] {20, 50});
        List<RectF> drawn = new ArrayList<>();
        List<Bitmap> bitmaps = new ArrayList<>();
        // Each drawBitmap call stores the bitmap and a copy of its destination, so list index
        // follows draw order across calls.
        Canvas canvas = new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
                bitmaps.add(bitmap);
                drawn.add(new RectF(dst));
            }
        };
        // Frame 2 is binary 10, which enables only the second layer, hence a single draw.
        layers.setFrame(2);
        layers.draw(canvas);
        assertEquals(1, drawn.size());
        // Frame 3 enables both layers. With no mode set, scaleOffsets and run leave both rects
        // equal to the bounds.
        layers.setFrame(3);
        layers.scaleOffsets(0.5f, -1f);
        layers.run();
        layers.draw(canvas);
        assertEquals(new RectF(0, 0, 1000, 2000), drawn.get(1));
        assertEquals(new RectF(0, 0, 1000, 2000), drawn.get(2));
        // Worked for tilt (0.5, -1): layer one grows 20 per side across and 40 down, then shifts
        // 0.5 × 20 = 10 and -1 × 40 = -40, giving (-10, -80, 1030, 2000). Layer two grows 50 and
        // 100, then shifts 25 and -100.
        layers.setMode(1);
        layers.run();
        layers.draw(canvas);
        assertEquals(new RectF(-10, -80, 1030, 2000), drawn.get(3));
        assertEquals(new RectF(-25, -200, 1075, 2000), drawn.get(4));
        // A null first argument does not recycle the drawn bitmaps; the load with 2 after it
        // recycles both of them.
        layers.loadLayers(null, 2, new int[] {20, 50});
        assertFalse(bitmaps.get(3).isRecycled());
        layers.loadLayers(2, 2, new int[] {20, 50});
        assertTrue(bitmaps.get(3).isRecycled() && bitmaps.get(4).isRecycled());
        layers.run();
        layers.draw(canvas);
        // The rect is grown 20 per side across and 40 down, with no shift applied.
        assertEquals(new RectF(-20, -40, 1020, 2040), drawn.get(5));
        assertEquals(Color.rgb(150, 70, 40), bitmaps.get(5).getPixel(89, 159));
        layers.loadLayers(2, 3, new int[] {20, 50, 80});
        layers.setFrame(7);
        layers.run();
        layers.draw(canvas);
        assertEquals(9, drawn.size());
        // The last of nine draws is grown 50 per side across and 100 down.
        assertEquals(new RectF(-50, -100, 1050, 2100), drawn.get(8));
    }

    /** TextLabel: lines split at '+' stack one line height apart at the same x. */
    @Test
    public void textLabelStacksLines() {
        List<float[]> lines = new ArrayList<>();
        Paint paint = new Paint();
        new TextLabel().drawMultiline(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint p) {
                lines.add(new float[] {x, y});
            }
        }, "Anna+Bob", 10, 50, paint);
        // The second line's y is 50 plus the line height, descent minus ascent cut to an int, and
        // its x stays 10.
        assertArrayEquals(new float[] {10, 50 + (int) (paint.descent() - paint.ascent())}, lines.get(1), 0f);
        assertEquals(10f, lines.get(0)[0], 0f);
    }
}
