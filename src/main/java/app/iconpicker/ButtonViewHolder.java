/*
 * Binds a button-style option cell. It reads its row's entry and option index from IconListAdapter
 * and shows the on icon for option 1 and the off icon for any other index. A click logs the entry
 * key and runs the entry's action with that index. Unlike icon cells, a click here stores no
 * preference and redraws no rows.
 */
package app.iconpicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import analytics.Analytics;
import res.ColorIds;
import res.DrawableRes;
import res.IdRes;
import res.LayoutIds;

public class ButtonViewHolder extends RecyclerView.ViewHolder {
    public MaterialButton button;

    public ButtonViewHolder(View itemView) {
        super(itemView);
        button = itemView.findViewById(IdRes.icon);
    }

    public static ButtonViewHolder create(ViewGroup parent) {
        return new ButtonViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(LayoutIds.itemButton, parent, false));
    }

    private static void onButtonClicked(IconEntry entry, int value, View v) {
        Analytics.logOptionClicked(entry.getKey());
        if (entry.getAction() != null) entry.getAction().run(value);
    }

    protected void bind(IconListAdapter adapter) {
        int idx = getAdapterPosition();
        IconEntry entry = adapter.getEntryAt(idx);
        int value = adapter.getItemIndexAt(idx);
        button.setIconResource(value == 1 ? DrawableRes.iconOn : DrawableRes.iconOff);
        button.setIconTintResource(ColorIds.buttonIconTint);
        // The listener captures entry and value at bind time, so each rebind of a recycled holder
        // replaces it.
        button.setOnClickListener(v -> onButtonClicked(entry, value, v));
    }
}
