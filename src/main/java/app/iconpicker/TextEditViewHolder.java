/*
 * Shows one text-valued entry. When nothing is stored it shows an add button; otherwise it shows
 * the stored text with an edit button. Any tap on the row opens an input dialog prefilled with the
 * stored text. The dialog's text callback writes the result to the adapter's preferences, and its
 * SAVE click asks the adapter to rebind this row so bind reads the stored text again.
 */
package app.iconpicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import core.AppFonts;
import app.dialog.InputDialog;
import res.IdRes;
import res.LayoutIds;

public class TextEditViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public Button editButton;
    public Button addButton;

    public TextEditViewHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(IdRes.title);
        editButton = itemView.findViewById(IdRes.editButton);
        addButton = itemView.findViewById(IdRes.addButton);
        titleText.setTypeface(AppFonts.primaryTypeface());
        editButton.setTypeface(AppFonts.primaryTypeface());
        addButton.setTypeface(AppFonts.primaryTypeface());
        // The add button starts hidden; bind decides which controls are visible for the stored
        // text.
        addButton.setVisibility(View.GONE);
    }

    public static TextEditViewHolder create(ViewGroup parent) {
        return new TextEditViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.itemTextEdit, parent, false));
    }

    private void onSaveClicked(IconListAdapter adapter, View v) {
        adapter.notifyItemChanged(getAdapterPosition());
    }

    // store the edited text
    private static void saveText(IconListAdapter adapter, IconEntry entry, String value) {
        adapter.preferences.setValue(entry.getKey(), value);
    }

    // Show the dialog to enter/edit the text note
    private void showEditDialog(IconEntry entry, IconListAdapter adapter, String text, View v) {
        Analytics.logOptionClicked(entry.getKey());
        // Keys other than the two handled here get an empty title and hint.
        String title = "";
        String hint = "";
        if (entry.getKey().equals("yourname_text_v3")) {
            title = "Add your name";
            hint = "Type your text here";
        } else if (entry.getKey().equals("emoji_items_v3")) {
            title = "Add emoji";
            hint = "Type your text here";
        }
        // DISCARD gets no listener. The text callback, not the SAVE click listener, is what writes
        // the preference.
        InputDialog.showInputOnUiThread(adapter.getActivity(), title, hint,
            "SAVE", saveView -> onSaveClicked(adapter, saveView),
            "DISCARD", null, newText -> saveText(adapter, entry, newText), text);
    }

    /**
     * The whole row, both buttons and the title all open the same dialog, so a tap anywhere on the
     * row edits the text.
     */
    private void setClickListeners(View.OnClickListener clickListener) {
        itemView.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
        titleText.setOnClickListener( clickListener);
    }

    public void bind(IconListAdapter adapter) {
        int index = getAdapterPosition();
        IconEntry entry = adapter.getEntryAt(index);
        String value = "";
        Object obj = adapter.preferences.getValue(entry.getKey());
        // A stored value that is not a String is treated as empty text.
        if (obj != null && obj instanceof String) value = (String) obj;
        // A separate variable is needed because value is reassigned above, so it is not
        // effectively final and cannot be captured by the lambda.
        String text = value;
        setClickListeners(v -> showEditDialog(entry, adapter, text, v));

        titleText.setText(value);
        // Empty text shows only the add button; any other text shows the text and the edit button.
        if ("".equals(value)) {
            addButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE); // Edit function is hidden
            titleText.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
        }

        // For any other key, the add button keeps whatever label it already had.
        if (entry.getKey().equals("yourname_text_v3")) addButton.setText("ADD YOUR NAME");
        else if (entry.getKey().equals("emoji_items_v3")) addButton.setText("ADD EMOJI");
    }
}
