/*
 * Turns accelerometer readings into two offsets, each clamped to [-1, 1], and reports them to a
 * listener. The sensor callback only stores the latest values. tick() filters those values,
 * accumulates the changes into the offsets and calls onTilt. start registers for events only when
 * the mode is non-zero, so setMode must come first. Both start and stop reset the offsets to zero
 * and report (0, 0).
 */
package app.wallpaper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class TiltSensor {
    private SensorManager sensorManager;
    private Sensor sensor;
    private float[] previous2D;
    private float offsetX;
    private float offsetY;
    private float[] rawValues;
    private float[] filtered;
    private int mode;
    private TiltListener listener;
    /**
     * Runs on the sensor callback and only copies the values; all work happens in tick.
     */
    public SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
                rawValues = event.values.clone();
        }
    };

    public TiltSensor() {
        this.previous2D = new float[2];
        this.filtered = new float[3];
    }

    // Low-pass filter: moves each output value 13% toward its input
    private float[] lowPass(float[] input, float[] output) {
        // A null output returns the input itself. Example: output 0 and input 10 give 1.3.
        if (output == null)
            return input;
        for (int i = 0; i < input.length; i++)
            output[i] = output[i] + 0.13F * (input[i] - output[i]);
        return output;
    }

    private void updateOffsets(float[] values) {
        if (values == null)
            return;
        filtered = lowPass(values, filtered);
        float x = filtered[0];
        // Axis 0 drives x and axis 2 drives y.
        float y = filtered[2];
        float deltaX = x - previous2D[0];
        float deltaY = y - previous2D[1];
        previous2D[0] = x;
        previous2D[1] = y;
        // Changes below 0.01 count as jitter and changes above 1 count as jumps; both are dropped.
        // Starting from zero, the first filtered value is 13% of the reading, so a reading above
        // about 7.7 gives a dropped first step.
        if (Math.abs(deltaX) > 1F || Math.abs(deltaX) < 0.01D)
            deltaX = 0F;
        if (Math.abs(deltaY) > 1F || Math.abs(deltaY) < 0.01D)
            deltaY = 0F;
        // Example: filtered x moving from 2.0 to 2.4 adds 0.2 to offsetX, while the same change in
        // y adds 0.08.
        deltaX /= 2F;
        deltaY /= 5F;
        offsetX = offsetX + deltaX;
        offsetY = offsetY + deltaY;
        if (offsetX < -1F)
            offsetX = -1F;
        if (offsetX > 1F)
            offsetX = 1F;
        if (offsetY < -1F)
            offsetY = -1F;
        if (offsetY > 1F)
            offsetY = 1F;
        if (listener != null)
            listener.onTilt(offsetX, offsetY);
    }

    public void setListener(TiltListener listener) {
        this.listener = listener;
    }

    /**
     * The manager and sensor are looked up once and cached. Without an accelerometer, nothing is
     * registered and no offsets are reset.
     */
    public void start(Context context) {
        if (context == null)
            return;
        if (sensorManager == null)
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null)
            return;
        if (sensor == null)
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null)
            return;
        if (mode == 0)
            return;
        offsetX = 0F;
        offsetY = 0F;
        if (listener != null)
            listener.onTilt(0F, 0F);
        // SENSOR_DELAY_GAME asks for updates at a rate suited to games.
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void tick() {
        updateOffsets(rawValues);
    }

    public TiltSensor setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public void stop(Context context) {
        if (context == null)
            return;
        if (sensorManager == null)
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null)
            return;
        // Unregisters whatever the mode, so switching to mode 0 always stops events.
        sensorManager.unregisterListener(sensorListener);
        offsetX = 0F;
        offsetY = 0F;
        if (listener != null)
            listener.onTilt(0F, 0F);
    }

    /**
     * Receives accumulated offsets, each within [-1, 1], or (0, 0) on a reset.
     */
    public interface TiltListener {
        void onTilt(float offsetX, float offsetY);
    }
}
