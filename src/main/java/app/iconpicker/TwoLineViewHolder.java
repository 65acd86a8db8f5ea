/*
 * Shows a title with an optional subtitle and a divider, all coloured from the neutral colour at
 * different opacities; createAltLayout builds a different holder type on another layout.
 */
package app.iconpicker;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import res.ColorIds;
import res.IdRes;
import res.LayoutIds;

import core.AppContext;
import core.AppFonts;

public class TwoLineViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView subtitleView;
    public View divider;

    public TwoLineViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(IdRes.title);
        subtitleView = itemView.findViewById(IdRes.subtitle);
        divider = itemView.findViewById(IdRes.divider);
        titleView.setTypeface(AppFonts.titleTypeface());
        subtitleView.setTypeface(AppFonts.secondaryTypeface());

        int neutralColor = AppContext.get().getResources().getColor(ColorIds.neutral);
        // Each colour keeps the neutral RGB and changes only alpha: 100 of 255 for the divider,
        // 180 for the title and 140 for the subtitle, so the title reads strongest.
        int dividerColor = Color.argb(100, Color.red(neutralColor), Color.green(neutralColor), Color.blue(neutralColor));
        divider.setBackgroundColor(dividerColor);

        int titleColor = Color.argb(180, Color.red(neutralColor), Color.green(neutralColor), Color.blue(neutralColor));
        titleView.setTextColor(titleColor);
        int subtitleColor = Color.argb(140, Color.red(neutralColor), Color.green(neutralColor), Color.blue(neutralColor));
        subtitleView.setTextColor(subtitleColor);
    }

    /**
     * Returns a TitleViewHolder on the item_alt layout; the two-line rows use create.
     */
    public static RecyclerView.ViewHolder createAltLayout(ViewGroup parent) {
        // The return type is the general ViewHolder because the holder built here is not a
        // TwoLineViewHolder.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(LayoutIds.item_alt, parent, false);
        return new TitleViewHolder(itemView);
    }

    public static TwoLineViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(LayoutIds.item_two_line, parent, false);
        return new TwoLineViewHolder(itemView);
    }

    public void bind(String title, String subtitle) {
        titleView.setText(title);
        // Visibility is set in both branches because holders are recycled; a row once bound with a
        // null subtitle would otherwise stay hidden for a later row that has one.
        if(subtitle == null) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }
    }
}
