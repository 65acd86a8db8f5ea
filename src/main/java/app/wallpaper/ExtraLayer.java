package app.wallpaper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A clock near the top whose text size follows clock_size_v4 (0 hides it); tilt shifts it a
 * little.
 */
public class ExtraLayer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This gives 24-hour time with US digits, whatever the device locale.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
    private int width, height;
    private float clockSize = 0.5F, offsetX, offsetY;

    public ExtraLayer() {
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(4F, 0F, 2F, Color.argb(160, 0, 0, 0));
    }

    public void setClockSize(Float size) {
        if (size != null)
            clockSize = size;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Tilt in -1..1 moves the clock by up to 2% of the width. */
    public void applyTilt(float x, float y) {
        offsetX = x * width * 0.02F;
        offsetY = y * width * 0.02F;
    }

    public void draw(Canvas canvas) {
        // e.g. the default 0.5 on a 1080 wide surface gives 135 px text.
        float textSize = clockSize * width * 0.25F;
        // Below 1 px nothing is drawn, which is how size 0 hides the clock.
        if (textSize < 1F)
            return;
        paint.setTextSize(textSize);
        // The baseline sits one text size below 12% of the height.
        canvas.drawText(format.format(new Date()), width / 2F + offsetX, height * 0.12F + textSize + offsetY, paint);
    }
}
