/*
 * Renders one selectable option row whose selection is an integer index stored in
 * adapter.preferences under the row's entry key. bind reads that index, compares it with the row's
 * own item index through SelectionUtils, and styles the label to match. A click writes the row's
 * index back, refreshes the old and new rows so each rebinds against the new stored value, and
 * then runs the entry's action. A selected row is shown by background colour, raised elevation and
 * a short scale animation.
 */
package app.iconpicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import res.ColorIds;
import res.DimenRes;
import res.IdRes;
import res.LayoutIds;

import backup.BackgroundBackup;

import analytics.Analytics;
import util.AssetBitmaps;
import util.SelectionUtils;
import core.AppContext;
import core.AppFonts;

public class FontViewHolder extends RecyclerView.ViewHolder {

    public TextView label;

    public FontViewHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(IdRes.font_label);
        label.setTypeface(AppFonts.primaryTypeface());
    }

    /**
     * Scales evenly about the view's centre (0.5 of its own width and height); fill-after keeps
     * the end scale once the animation finishes, so the grown or resting size stays.
     */
    private void animate(View view, int duration, float start, float end) {
        ScaleAnimation animation = new ScaleAnimation(start, end, start, end, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    public static FontViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(LayoutIds.item_font, parent, false);
        return new FontViewHolder(itemView);
    }

    private void onItemClicked(IconEntry entry, IconListAdapter adapter, int newIndex, View view) {
        Analytics.logSelection(entry.getKey());
        Object storedValue = adapter.preferences.getValue(entry.getKey());
        // As in bind, a missing or non-Integer value counts as index 0.
        int oldIndex = 0;
        if(storedValue != null && storedValue instanceof Integer) {
            oldIndex = (int)storedValue;
        }
        adapter.preferences.setValue(entry.getKey(), newIndex);
        // refresh the previously selected row, then this one
        adapter.notifyItemChanged(getAdapterPosition() + (oldIndex - newIndex));
        adapter.notifyItemChanged(getAdapterPosition());
        if(entry.getAction() != null) {
            entry.getAction().run(newIndex);
        }
    }

    protected void bind(final IconListAdapter adapter) {
        int pos = getAdapterPosition();
        final IconEntry entry = adapter.getEntryAt(pos);
        int itemIndex = adapter.getItemIndexAt(pos);
        Object storedValue = adapter.preferences.getValue(entry.getKey());
        int selectedIndex = storedValue != null && storedValue instanceof Integer ? (int)storedValue : 0;
        boolean isSelected = SelectionUtils.isSelected(selectedIndex, itemIndex);
        setHighlighted(isSelected);
        // itemIndex is captured here so a click stores the index this row was bound with.
        setClickListener((view) -> onItemClicked(entry, adapter, itemIndex, view));
        label.setText(BackgroundBackup.getLabel(entry.getKey(), itemIndex));
        // Rows for this one key preview each option in its own typeface chosen by item index; all
        // other rows mark the selected option with the primary typeface instead.
        if(entry.getKey().equals("yourname_typeface_v3")) {
            label.setTypeface(AssetBitmaps.typefaceAt(itemIndex));
        } else {
            label.setTypeface(isSelected ? AppFonts.primaryTypeface() : AppFonts.secondaryTypeface());
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        label.setOnClickListener(listener);
    }

    public void setHighlighted(boolean highlighted) {
        if(highlighted) {
            label.setBackgroundColor(AppContext.get().getResources().getColor(ColorIds.highlight));
            itemView.setElevation(AppContext.get().getResources().getDimension(DimenRes.elevation_raised));
            // Grows to 102% over 50 ms; the other branch shrinks back from 102% to 100%, so the
            // end sizes match for a row going from selected to unselected.
            animate(itemView, 50, 1.0f, 1.02f);
        } else {
            label.setBackgroundColor(AppContext.get().getResources().getColor(ColorIds.neutral));
            itemView.setElevation(AppContext.get().getResources().getDimension(DimenRes.elevation_default));
            animate(itemView, 50, 1.02f, 1.0f);
        }
    }
}
