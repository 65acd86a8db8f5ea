package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import core.AppContext;
import core.ErrorLogger;

/** Bitmaps from assets and content Uris, and the name text's typefaces and positions. */
public final class AssetBitmaps {
    // One per yourname_typeface_v3 option.
    private static final Typeface[] TYPEFACES = {
            Typeface.DEFAULT, Typeface.SERIF, Typeface.MONOSPACE,
            Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD), Typeface.create(Typeface.SERIF, Typeface.ITALIC)};
    // Vertical centre of the text per yourname_position_v3 option: top, centre, bottom.
    private static final float[] POSITIONS = {0.25f, 0.5f, 0.75f};

    /**
     * Returns null when the asset cannot be opened, and does not log it, unlike the Uri overload.
     */
    public static Bitmap load(String asset) {
        try (InputStream in = AppContext.get().getAssets().open(asset)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Logs the read failure and returns null.
     */
    public static Bitmap load(Uri uri) {
        try (InputStream in = AppContext.get().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /** Always a new bitmap, so the caller may recycle the source. */
    public static Bitmap resize(Bitmap image, int width, int height) {
        Bitmap resized = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(resized).drawBitmap(image, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return resized;
    }

    /**
     * id is a yourname_typeface_v3 option index. Outside 0..4 the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Typeface typefaceAt(int id) {
        return TYPEFACES[id];
    }

    /** The text's centre, kept so the text stays inside the view. */
    public static PointF textPosition(int id, float viewWidth, float viewHeight, float textWidth, float textHeight) {
        // Example with viewHeight 1000 and textHeight 600: option 0 raises 250 to 300, and option
        // 2 lowers 750 to 700.
        float y = Math.min(Math.max(viewHeight * POSITIONS[id], textHeight / 2), viewHeight - textHeight / 2);
        return new PointF(viewWidth / 2, y);
    }
}
