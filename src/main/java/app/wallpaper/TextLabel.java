/*
 * Draws text, possibly over several lines, whose fill is an image shader. Each setter re-derives
 * the state that depends on it, in a fixed order: measure the bounds, set the text size from the
 * view width, rebuild the shader image scaled to the view width, then place the text centered on a
 * position. setViewSize matters first, because both the size and the shader width come from the
 * view width. Lines in the text are separated by '+'.
 */
package app.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;

import core.ErrorLogger;

public class TextLabel {
    private int viewWidth, viewHeight;
    private Bitmap image;
    private String text;
    private Typeface typeface;
    private Paint paint;
    private Rect bounds;
    private Bitmap shaderBitmap;
    private int color;
    private float textScale;
    private float computedTextSize;
    /**
     * Left edge and baseline of the first line.
     */
    private int textX, textY;
    private int imageId, positionId;

    public TextLabel() {
        this.typeface = Typeface.DEFAULT;
        this.text = "";
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setFakeBoldText(true);

        this.bounds = new Rect();
    }

    // Lines are separated by '+'; each line is drawn one line height below the previous one
    public void drawMultiline(Canvas canvas, String text, int x, int y, Paint paint) {
        // Each line moves down by ascent plus descent. ascent() is negative, hence the minus sign.
        String[] lines = text.split("\\+");
        int currentY = y;
        for (String line : lines) {
            canvas.drawText(line, x, currentY, paint);
            currentY += -paint.ascent() + paint.descent();
        }
    }

    /**
     * Only the first line is measured, so the bounds are one line tall and centering ignores the
     * later lines. Text "+" splits into an empty array, and then the whole text is measured.
     */
    public void measureText(Paint paint, String text, Rect rect) {
        String[] lines = text.split("\\+");
        String textComputed = lines.length < 1 ? text : lines[0];
        paint.getTextBounds(textComputed, 0, textComputed.length(), rect);
    }

    public void draw(Canvas canvas) {
        if (canvas == null)
            return;
        if (text == null || text.equals(""))
            return;
        drawMultiline(canvas, text, textX, textY, paint);
    }

    public void release() {
    }

    /**
     * Keeps the aspect ratio: 500×300 scaled to width 1000 gives factor 2 and height 600. When a
     * new bitmap is returned, the input is recycled, so callers must not reuse it. A non-positive
     * target returns the input untouched.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int width) {
        if (bitmap == null)
            return null;
        float factor = width / (float) bitmap.getWidth();
        int height = Math.round(bitmap.getHeight() * factor);
        if (width <= 0 || height <= 0)
            return bitmap;
        Bitmap scaled;
        try {
            scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (Exception e) {
            ErrorLogger.log(e);
            e.printStackTrace();
            return bitmap;
        }
        if (scaled != bitmap)
            bitmap.recycle();
        return scaled;
    }

    public void setColor(Integer selector) {
        if (selector == null)
            return;
        this.color = LabelResources.getColor(selector);
        // The lighting filter multiplies each source channel by the constant and then adds the
        // selected color.
        this.paint.setColorFilter(new LightingColorFilter(0x999999, this.color));
    }

    public void setImage(Integer target) {
        if (target == null)
            return;
        imageId = target;
        Bitmap newImage = LabelResources.loadImage(target);
        // The previous image is recycled only after it is replaced, and only when the loader
        // returned a different object.
        Bitmap old = newImage != image ? image : null;

        if (newImage != null && !newImage.isRecycled())
            image = newImage;
        else
            image = null;

        // The shader is rebuilt only when the text bounds are non-empty, so empty text keeps the
        // previous shader.
        if (image != null && bounds.height() > 0 && bounds.width() > 0) {
            Bitmap oldShader = shaderBitmap;
            shaderBitmap = scaleBitmap(image, viewWidth);
            paint.setShader(new BitmapShader(shaderBitmap, BitmapShader.TileMode.MIRROR, BitmapShader.TileMode.MIRROR));

            if (oldShader != shaderBitmap && oldShader != null && !oldShader.isRecycled())
                oldShader.recycle();
        }
        if (old != null && !old.isRecycled())
            old.recycle();
    }

    /**
     * Centers the first line's box on the position: a position of (540, 960) with bounds 200×50
     * gives x 440 and baseline 985. Extra lines extend below that.
     */
    public void setPosition(Integer location) {
        if (location == null)
            return;
        this.positionId = location;
        PointF position = LabelResources.positionOf(location, viewWidth, viewHeight, this.bounds.width(), this.bounds.height());
        textX = (int) position.x - bounds.width() / 2;
        textY = (int) position.y + bounds.height() / 2;
    }

    /**
     * Size, image and position all depend on the view dimensions, so all three are recomputed.
     */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        setTextSize(this.textScale);
        setImage(this.imageId);
        setPosition(positionId);
    }

    public void setText(String value) {
        this.text = value;
        if (this.text == null)
            this.text = "";
        measureText(paint, this.text, bounds);
        setTextSize(this.textScale);
        setImage(this.imageId);
        setPosition(positionId);
    }

    /**
     * The text is measured again after the size changes, so that setPosition centers with the new
     * bounds.
     */
    public void setTextSize(Float scale) {
        if (scale == null)
            return;
        this.textScale = scale;
        this.computedTextSize = LabelResources.computeTextSize(scale, viewWidth);
        this.paint.setTextSize(computedTextSize);
        measureText(paint, this.text, bounds);
        setImage(this.imageId);
        setPosition(positionId);
    }

    public void setFont(Integer selector) {
        if (selector == null)
            return;
        this.typeface = LabelResources.loadFont(selector);
        // A bold typeface is combined with the fake-bold flag set in the constructor.
        paint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
        measureText(paint, text, bounds);
        setTextSize(this.textScale);
        setImage(this.imageId);
        setPosition(positionId);
    }
}
