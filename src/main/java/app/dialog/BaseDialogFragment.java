/*
 * Base class for the fragment dialogs. Each subclass supplies a layout id, which is inflated as
 * the content view. On every start, the dialog window is sized to full width and content height,
 * with a transparent background, so the layout draws its own frame.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment  extends DialogFragment {

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(getLayoutId(), container);

    }

    @Override
    public void onStart()
    {
        super.onStart();
        Window window = getDialog().getWindow();
        // If styling the window fails, the error is printed and ignored, and the dialog keeps its
        // default window size.
        try {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
