/*
 * Displays one line of text in the title typeface, which is set once at construction; bind only
 * replaces the text.
 */
package app.iconpicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import res.IdRes;
import res.LayoutIds;

import core.AppFonts;

public class TextViewHolder extends RecyclerView.ViewHolder {

    public TextView textView;

    public TextViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(IdRes.text);
        textView.setTypeface(AppFonts.titleTypeface());
    }

    public static TextViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating without attaching to parent leaves RecyclerView to add the view itself.
        View itemView = inflater.inflate(LayoutIds.item_text, parent, false);
        return new TextViewHolder(itemView);
    }

    public void bind(String text) {
        textView.setText(text);
    }
}
