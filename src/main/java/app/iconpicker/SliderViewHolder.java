/*
 * Binds a seek-bar row to a Float fraction stored in adapter.preferences under the row's entry
 * key, and fills the icons at each end through BackgroundBackup. The bar shows the fraction times
 * 100, writes progress times 0.01 back only when a drag ends, and then passes the raw progress to
 * the entry's action.
 */
package app.iconpicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import res.IdRes;
import res.LayoutIds;

import backup.BackgroundBackup;

public class SliderViewHolder extends RecyclerView.ViewHolder {

    public ImageView leftIcon;
    public ImageView rightIcon;
    public SeekBar seekBar;

    public SliderViewHolder(View itemView) {
        super(itemView);
        leftIcon = itemView.findViewById(IdRes.slider_icon_start);
        rightIcon = itemView.findViewById(IdRes.slider_icon_end);
        seekBar = itemView.findViewById(IdRes.slider_seek_bar);
    }

    public static SliderViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(LayoutIds.item_slider, parent, false);
        return new SliderViewHolder(itemView);
    }

    protected void bind(final IconListAdapter adapter) {
        int pos = getAdapterPosition();
        final IconEntry entry = adapter.getEntryAt(pos);
        Object prefValue = adapter.preferences.getValue(entry.getKey());

        // A missing or non-Float value shows as 0 progress; a stored 0.5f shows as 50.
        float percent = 0.0f;
        if(prefValue != null && prefValue instanceof Float) {
            percent = (Float)prefValue;
        }

        int progress = (int)(percent * 100);
        seekBar.setProgress(progress);
        // Each bind replaces the listener so it captures the entry of the row now shown; moves
        // during a drag are not saved, only the final progress.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                adapter.preferences.setValue(entry.getKey(), seekBar.getProgress() * .01f);
                // The action receives the integer progress, not the stored fraction.
                if (entry.getAction() != null) entry.getAction().run(seekBar.getProgress());
            }
        });
        BackgroundBackup.bindIcon(entry.getKey(), leftIcon, 0, adapter.preferences);
        BackgroundBackup.bindIcon(entry.getKey(), rightIcon, 1, adapter.preferences);
    }
}
