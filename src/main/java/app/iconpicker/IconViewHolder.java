/*
 * Binds one option cell of an entry. It shows the option's preview and marks the cell selected
 * according to SelectionUtils.isSelected on the stored value and the option index. bind reads the
 * entry, option index and stored value through the adapter. It then installs click and long-click
 * listeners that capture that entry and index. A tap updates dependent entries, stores the new
 * option, redraws the old cell, this cell and dependent cells, then runs the entry's action.
 */
package app.iconpicker;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import analytics.Analytics;
import backup.BackgroundBackup;
import core.AppContext;
import res.ColorIds;
import res.DimenRes;
import res.IdRes;
import res.LayoutIds;
import settings.DependentKeys;
import util.SelectionUtils;

public class IconViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public ImageView overlay;
    public ImageView selectionFrame;

    public IconViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(IdRes.icon);
        selectionFrame = itemView.findViewById(IdRes.selection);
        overlay = itemView.findViewById(IdRes.overlay);

        // The overlay uses the selection color's RGB with alpha fixed at 140 of 255, about 55%
        // opacity, whatever alpha the resource defines.
        int originalColor = AppContext.get().getResources().getColor(ColorIds.selectionOverlay);

        int modifiedColor = Color.argb(140,
                Color.red(originalColor),
                Color.green(originalColor),
                Color.blue(originalColor));
        overlay.setBackgroundColor(modifiedColor);
    }

    /**
     * Scales around the view's center. setFillAfter keeps the end scale once the animation
     * finishes, so a selected cell stays at 102% until it is deselected.
     */
    private void animateScale(View v, int duration, float from, float to) {
        Animation scaleAnimation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(duration);

        v.startAnimation(scaleAnimation);
    }

    public static IconViewHolder create(ViewGroup parent) {
        return new IconViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(LayoutIds.itemIcon, parent, false));
    }

    private void onIconClicked(IconEntry entry, IconListAdapter adapter, int newValue, View view) {
        Analytics.logOptionClicked(entry.getKey());

        List<Integer> relatedPositions = new ArrayList<>();
        // When getDependents returns null, the dependent sync and the extra redraws are skipped.
        DependentKeys children = adapter.preferences.getDependents(entry.getKey());
        if (children != null) {
            BackgroundBackup.syncDependents(entry.getKey(), adapter.preferences);
            // Rows of every dependent entry are collected so they can be redrawn after the new
            // value is stored.
            for (String childEntryKey : children.getKeys()) {
                relatedPositions.addAll(adapter.findItemPositions(childEntryKey));
            }
        }

        int oldValue = 0;
        Object obj = adapter.preferences.getValue(entry.getKey());
        // A stored value that is not an Integer counts as option 0.
        if (obj != null && obj instanceof Integer) oldValue = ((Integer) obj).intValue();

        adapter.preferences.setValue(entry.getKey(), newValue);
        // Rebinds the cell that was selected before. Options of one entry sit in consecutive rows,
        // so the old cell lies (old - new) rows away. For example, moving from option 2 to option
        // 5 at row 40 rebinds row 37. If nothing was stored, oldValue is 0, the option bind shows as
        // selected.
        adapter.notifyItemChanged(getAdapterPosition() + (oldValue - newValue));
        // When the old and new option are equal, both notify calls target this same row.
        adapter.notifyItemChanged(getAdapterPosition());

        for (int i = 0; i < relatedPositions.size(); i ++) {
            adapter.notifyItemChanged(relatedPositions.get(i));
        }

        if (entry.getAction() != null) entry.getAction().run(newValue);
    }

    /**
     * Returns true only when a long action exists, which consumes the long press; false lets the
     * view handle it normally. Focus moves to the icon in both cases.
     */
    private boolean onIconLongClicked(IconEntry entry, int value, View v) {
        iconView.requestFocus();
        if (entry.getLongAction() != null) {
            entry.getLongAction().run(value);
            return true;
        }
        return false;
    }

    /**
     * Called from IconListAdapter.onBindViewHolder. The row is found through getAdapterPosition,
     * and a stored value that is not an Integer counts as 0.
     */
    protected void bind(IconListAdapter adapter) {
        int idx = getAdapterPosition();
        IconEntry entry = adapter.getEntryAt(idx);

        int value = adapter.getItemIndexAt(idx);

        int sel = 0;
        Object obj = adapter.preferences.getValue(entry.getKey());
        if (obj != null && obj instanceof Integer) sel = ((Integer) obj).intValue();

        boolean selected = SelectionUtils.isSelected(sel, value);
        setSelectedState(selected);
        BackgroundBackup.loadPreview(entry.getKey(), iconView, value, adapter.preferences);

        // Listeners are reinstalled on every bind; otherwise a recycled holder would keep the
        // entry and index captured for an earlier row.
        setClickAction(adapter, entry, value);
        setLongClickAction(entry, value);
    }

    public void setClickAction(IconListAdapter adapter, IconEntry entry, int value) {
        setOnIconClickListener(v -> onIconClicked(entry, adapter, value, v));
    }

    public void setOnIconClickListener(View.OnClickListener onClickListener) {
        iconView.setOnClickListener(onClickListener);
    }

    public void setLongClickAction(IconEntry entry, int value) {
        setOnIconLongClickListener(v -> onIconLongClicked(entry, value, v));
    }

    public void setOnIconLongClickListener(View.OnLongClickListener onLongClickListener) {
        iconView.setOnLongClickListener(onLongClickListener);
    }

    /**
     * Selecting shows the overlay, raises elevation and scales to 102% over 50 ms, and deselecting
     * reverses all three. The overlay becomes INVISIBLE rather than GONE, so the cell's layout
     * does not shift.
     */
    public void setSelectedState(boolean state) {
        selectionFrame.setSelected(state);
        if (state) {
            overlay.setVisibility(View.VISIBLE);
            itemView.setElevation(AppContext.get().getResources().getDimension(DimenRes.selectedElevation));
            animateScale(itemView, 50, 1.0f, 1.02f);
        } else {
            overlay.setVisibility(View.INVISIBLE);
            itemView.setElevation(AppContext.get().getResources().getDimension(DimenRes.defaultElevation));
            animateScale(itemView, 50, 1.02f, 1.0f);
        }
    }
}
