/*
 * Supplies the horizontal list of wallpaper styles; the item count comes from StyleUtils, while
 * StyleViewHolder.bind reads this adapter's width, prefs, custom bitmap and click listener
 * directly. The static selectedIndex is shared by every instance, is written by the holder's click
 * handler and is compared against each bound position.
 */
package app.background;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import config.AdSlot;
import config.StyleUtils;

public class StyleAdapter extends RecyclerView.Adapter<StyleViewHolder> {

    protected AdSlot prefs;
    protected int itemWidth;
    protected Bitmap customBitmap;
    protected boolean hasCustomImage;
    protected View.OnClickListener itemClickListener;
    /**
     * Static, so every adapter instance and the holders share one selection; a click changes it,
     * then both the old and new rows are redrawn.
     */
    protected static int selectedIndex;

    public StyleAdapter() {
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public StyleAdapter setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        // A full rebind is needed because each holder applies the width only inside bind.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return StyleUtils.styleCount();
    }

    @Override
    public void onBindViewHolder(@NonNull StyleViewHolder viewHolder, int position) {
        viewHolder.bind(this);
    }

    @NonNull
    @Override
    public StyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return StyleViewHolder.create(parent);
    }

    /**
     * Nothing is redrawn here, so the caller must notify afterwards; bind shows the bitmap only
     * when the flag is true and the bitmap is non-null and not recycled.
     */
    public void setCustomBitmap(boolean hasCustomImage, Bitmap customBitmap) {
        this.hasCustomImage = hasCustomImage;
        this.customBitmap = customBitmap;
    }

    public void setPrefs(AdSlot prefs) {
        this.prefs = prefs;
    }
}
