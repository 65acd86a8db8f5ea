/*
 * Option cell that behaves exactly like IconViewHolder but inflates the itemIconExtra layout; the
 * adapter uses it for row types 3, 4 and 5.
 */
package app.iconpicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import res.LayoutIds;

public class ExtraIconViewHolder extends IconViewHolder {
    public ExtraIconViewHolder(View itemView) {
        super(itemView);
    }

    public static ExtraIconViewHolder create(ViewGroup parent) {
        return new ExtraIconViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(LayoutIds.itemIconExtra, parent, false));
    }
}
