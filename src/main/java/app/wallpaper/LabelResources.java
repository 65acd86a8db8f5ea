/*
 * Static helpers that turn label setting ids into drawing values: a text position, a color from
 * the text_colors string array, a text size from a scale, a bitmap from a numbered asset, and a
 * typeface.
 */
package app.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;

import app.R;
import core.AppContext;
import util.AssetBitmaps;

class LabelResources {

    public static PointF positionOf(int id, float viewWidth, float viewHeight, float textWidth, float textHeight) {
        return AssetBitmaps.textPosition(id, viewWidth, viewHeight, textWidth, textHeight);
    }

    public static int getColor(int id) {
        String[] colors = AppContext.get().getResources().getStringArray(R.array.text_colors);
        // The id indexes the array directly, so an id past its end throws
        // ArrayIndexOutOfBoundsException.
        String hex = colors[id];
        return Color.parseColor(hex);
    }

    /**
     * Size is (0.06 + 0.16 × scale) × width × 1.7. Example: scale 0.5 and width 1000 give 0.14 ×
     * 1000 × 1.7 = 238.
     */
    public static float computeTextSize(float scale, float width) {
        float sizeFactor = 0.06F;
        sizeFactor += scale * 0.16F;
        return sizeFactor * width * 1.7F;
    }

    public static Bitmap loadImage(int id) {
        return AssetBitmaps.load("yourname/yourname" + id + ".lwp");
    }

    public static Typeface loadFont(int id) {
        return AssetBitmaps.typefaceAt(id);
    }

}
