/*
 * Holds one style card's views and fills them from the adapter's fields on each bind. A click
 * updates the shared static selection, calls the adapter's listener and redraws the previously and
 * newly selected rows, whose frame, overlay and elevation follow that selection.
 */
package app.background;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import res.ColorIds;
import res.DimenRes;
import res.IdRes;
import res.LayoutIds;

import backup.BackgroundBackup;

import core.AppContext;

public class StyleViewHolder extends RecyclerView.ViewHolder {
    public ImageView styleImage;
    public ImageView customPreview;
    public ImageView selectionFrame;
    public ImageView selectedOverlay;

    public StyleViewHolder(@NonNull View itemView) {
        super(itemView);
        styleImage = itemView.findViewById(IdRes.style_image);
        customPreview = itemView.findViewById(IdRes.custom_preview);
        selectionFrame = itemView.findViewById(IdRes.selection_frame);
        selectedOverlay = itemView.findViewById(IdRes.selected_overlay);
        int color = AppContext.get().getResources().getColor(ColorIds.overlay_color);
        // Keeps the resource colour's RGB and sets alpha to 140 of 255, so the overlay is about
        // 55% opaque.
        int translucent = Color.argb(140, Color.red(color), Color.green(color), Color.blue(color));
        selectedOverlay.setBackgroundColor(translucent);
    }

    public static StyleViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(LayoutIds.card_simple_inner, parent, false);
        return new StyleViewHolder(itemView);
    }

    private static void onStyleClicked(int styleIndex, StyleAdapter adapter, View v) {
        // The old index is kept so its row loses its highlight; clicking the already selected item
        // notifies the same position twice.
        int old = StyleAdapter.selectedIndex;
        StyleAdapter.selectedIndex = styleIndex;
        if (adapter.itemClickListener != null)
            adapter.itemClickListener.onClick(null);
        adapter.notifyItemChanged(old);
        adapter.notifyItemChanged(StyleAdapter.selectedIndex);
    }

    public void bind(StyleAdapter adapter) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Applied on every bind, because setItemWidth rebinds all items after the list's width is
        // measured.
        params.width = adapter.itemWidth;
        itemView.setLayoutParams(params);
        itemView.invalidate();
        itemView.requestLayout();
        // Captured once, so the click lambda uses the position from bind time.
        final int styleIndex = getAdapterPosition();
        // Holders are reused, so the old style image is cleared before the new preview loads and
        // cannot show through.
        styleImage.setImageBitmap(null);
        BackgroundBackup.loadPreview("background_style_v3", styleImage, styleIndex, adapter.prefs);
        customPreview.setImageBitmap(!adapter.hasCustomImage || adapter.customBitmap == null || adapter.customBitmap.isRecycled() ? null : adapter.customBitmap);
        itemView.setOnClickListener(v -> onStyleClicked(styleIndex, adapter, v));
        // Set on every bind because a reused holder still carries its previous item's selection
        // state.
        setSelectedState(styleIndex == StyleAdapter.selectedIndex);
    }

    public void setSelectedState(boolean selected) {
        selectionFrame.setSelected(selected);
        if (selected) {
            selectedOverlay.setVisibility(View.VISIBLE);
            itemView.setElevation(AppContext.get().getResources().getDimension(DimenRes.selected_elevation));
        } else {
            selectedOverlay.setVisibility(View.INVISIBLE);
            itemView.setElevation(AppContext.get().getResources().getDimension(DimenRes.default_elevation));
        }
    }
}
