/*
 * Builds the list row that shows an underlined privacy-policy label; the holder attaches no action
 * itself, so the caller supplies what a tap does through setClickListener.
 */
package app.iconpicker;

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

public class PrivacyViewHolder extends RecyclerView.ViewHolder {

    public TextView linkLabel;

    public PrivacyViewHolder(View itemView) {
        super(itemView);
        linkLabel = itemView.findViewById(IdRes.privacy_link);
        linkLabel.setTypeface(AppFonts.primaryTypeface());
        // The text is set as HTML so the u tag underlines it; font, text and neutral colour are
        // all applied once at construction, not on each bind.
        AppFonts.setHtml(linkLabel, "<html><u>Privacy Policy</u><html>");
        linkLabel.setTextColor(AppContext.get().getResources().getColor(ColorIds.neutral));
    }

    public static PrivacyViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(LayoutIds.item_privacy, parent, false);
        return new PrivacyViewHolder(itemView);
    }

    public void setClickListener(View.OnClickListener listener) {
        linkLabel.setOnClickListener(listener);
    }
}
