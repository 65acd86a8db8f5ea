package app.iconpicker;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import res.IdRes;

import core.AppFonts;

/**
 * Heading row of the alternative layout (item_alt), e.g. above the promoted apps.
 */
public class TitleViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;

    public TitleViewHolder(View itemView) {
        super(itemView);
        // The item view must contain IdRes.title, or findViewById returns null and the next line
        // throws.
        titleView = itemView.findViewById(IdRes.title);
        titleView.setTypeface(AppFonts.titleTypeface());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
