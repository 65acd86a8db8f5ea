/*
 * Shows a title, a scrolling message and up to two text buttons in a fragment dialog.
 * showConfirmOnUiThread posts the work to the activity's UI thread. createConfirmDialog keeps the
 * click listeners in fields and puts the texts into the arguments bundle under the keys title,
 * message, yes and no, which onViewCreated reads back. A button with null text is hidden, and a
 * click dismisses the dialog and then runs that button's listener. The listeners live only in
 * fields, so only an instance made by createConfirmDialog has them.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import base.BaseActivity;

import res.ColorIds;
import res.IdRes;
import res.LayoutIds;

import core.AppContext;
import core.AppFonts;

public class ConfirmDialog extends BaseDialogFragment {
    protected TextView titleView;
    protected TextView messageView;
    protected TextView positiveButton;
    protected TextView negativeButton;
    /**
     * Set by createConfirmDialog. A null listener means the button only dismisses the dialog.
     */
    protected View.OnClickListener positiveListener;
    protected View.OnClickListener negativeListener;

    /**
     * Builds the dialog and shows it under the tag fragment_dialog. Any exception from show, such
     * as after the activity's state is saved, is printed and no dialog appears.
     */
    private static void showConfirmFragment(final BaseActivity activity, String title, String msg, String positiveText, final View.OnClickListener positiveListener, String negativeText, final View.OnClickListener negativeListener) {
        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            ConfirmDialog dialog = createConfirmDialog(title, msg, positiveText, positiveListener, negativeText, negativeListener);
            dialog.show(fragmentManager, "fragment_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses first and then calls the listener, so a listener that opens another dialog does so
     * after this one is closed. If dismiss fails, the error is printed and the listener still
     * runs.
     */
    private void onButtonClicked(View.OnClickListener listener, View view) {
        try {

            dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onClick(view);
        }
    }

    public static void showConfirmOnUiThread(Context context, final String title, final String msg, final String positiveText, final View.OnClickListener positiveListener, final String negativeText, final View.OnClickListener negativeListener) {
        // Only a BaseActivity is accepted, because its support fragment manager is needed. A null
        // context, any other context, or a finishing activity shows nothing.
        if (context != null && context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) context;
            if (activity.isFinishing()) {
                return;
            }

            // Posting to the UI thread lets background callers use this method. When called on the
            // UI thread, runOnUiThread runs the work at once.
            activity.runOnUiThread(() -> showConfirmFragment(activity, title, msg, positiveText, positiveListener, negativeText, negativeListener));
        }
    }

    public static void showFeedbackThanks(Context context) {
        // Shows the message only. The null title hides the title view and the null negative text
        // hides the second button, leaving a single OK that just dismisses.
        showConfirmOnUiThread(context, null, "We have received your message and will get back to you soon if you left us an e-mail!", "OK", null, null, null);
    }

    /**
     * button1 and listener1 form the positive button, and button2 and listener2 form the negative
     * one. A null text hides that button.
     */
    public static ConfirmDialog createConfirmDialog(String title, String msg, String button1, View.OnClickListener listener1, String button2, View.OnClickListener listener2) {
        final ConfirmDialog dialog = new ConfirmDialog();
        dialog.positiveListener = listener1;
        dialog.negativeListener = listener2;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", msg);
        args.putString("yes", button1);
        args.putString("no", button2);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.confirmDialog;
    }

    /**
     * Null text makes the button INVISIBLE rather than GONE, so it keeps its space and the other
     * button stays in place.
     */
    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        if (text != null) {
            showButton(button, text, listener);
        } else {
            button.setVisibility(View.INVISIBLE);
        }
    }

    private void showButton(TextView button, String text, View.OnClickListener listener) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(view -> onButtonClicked(listener, view));
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        titleView = view.findViewById(IdRes.title);
        messageView = view.findViewById(IdRes.message);
        positiveButton = view.findViewById(IdRes.positiveButton);
        negativeButton = view.findViewById(IdRes.negativeButton);

        titleView.setTypeface(AppFonts.primaryTypeface());
        messageView.setTypeface(AppFonts.secondaryTypeface());
        positiveButton.setTypeface(AppFonts.primaryTypeface());
        negativeButton.setTypeface(AppFonts.primaryTypeface());

        // The message is drawn in the dialog text color at alpha 210 of 255, and the negative
        // button at alpha 180, so both look dimmer than the title. For example, a text color of
        // 0xFF202020 becomes 0xD2202020 for the message.
        int color = AppContext.get().getResources().getColor(ColorIds.dialogText);
        int messageColor = Color.argb(210, Color.red(color), Color.green(color), Color.blue(color));
        messageView.setTextColor(messageColor);
        // ScrollingMovementMethod lets a long message scroll inside its own view.
        messageView.setMovementMethod(new ScrollingMovementMethod());

        int negativeColor = Color.argb(180, Color.red(color), Color.green(color), Color.blue(color));
        negativeButton.setTextColor(negativeColor);

        // Without arguments, the views keep their fonts and colors but get no text, and neither
        // button gets a click listener.
        if (getArguments() == null) {
            return;
        }

        // Subclasses reuse these same four keys. RateStoreDialog adds a subtitle key and reads it
        // itself.
        String title = getArguments().getString("title", null);
        String msg = getArguments().getString("message", null);
        String positiveText = getArguments().getString("yes", null);
        String negativeText = getArguments().getString("no", null);

        // A null title removes the title view with GONE, so the message moves up.
        if(title == null)
        {
            titleView.setVisibility(View.GONE);
        }
        else
        {
            titleView.setText(title);
        }

        messageView.setText(msg);
        bindButton(positiveButton, positiveText, positiveListener);
        bindButton(negativeButton, negativeText, negativeListener);

    }
}
