/*
 * Fragment dialog that asks the user for a line of text, with a title, one text field and up to
 * two buttons. showInputOnUiThread posts the work to the activity's UI thread. createInputDialog
 * stores the listeners in fields and the texts in the arguments bundle. onViewCreated styles the
 * views, requests the keyboard and then fills the views from the bundle. Pressing the positive
 * button passes the field's text to the SubmitListener, then dismisses, then runs the button's own
 * listener. The field switches font and color as it becomes empty or filled.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import base.BaseActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import res.ColorIds;
import res.IdRes;
import res.LayoutIds;

import core.AppContext;
import core.AppFonts;

public class InputDialog extends BaseDialogFragment {

    protected TextView titleView;
    protected TextInputLayout inputLayout;
    protected TextInputEditText inputField;
    protected TextView positiveButton;
    protected TextView negativeButton;
    protected View.OnClickListener positiveListener;
    protected View.OnClickListener negativeListener;

    /**
     * Receives the entered text only when the positive button is pressed. It may be null.
     */
    protected SubmitListener submitListener;

    public interface SubmitListener {
        void onSubmit(String text);
    }

    /**
     * Creates the dialog and shows it under the tag fragment_dialog. Any exception from show is
     * printed and no dialog appears.
     */
    private static void showInputFragment(final BaseActivity activity, String title, String hint, String positiveText, final View.OnClickListener positiveListener, String negativeText, final View.OnClickListener negativeListener, SubmitListener submitListener, String current) {
        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            InputDialog dialog = createInputDialog(title, hint, positiveText, positiveListener, negativeText, negativeListener, submitListener, current);
            dialog.show(fragmentManager, "fragment_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each click runs in this order: submit (positive button only), then dismiss, then the button
     * listener. The positive button is recognised by identity against positiveButton, and its text
     * is read before dismiss.
     */
    private void onButtonClicked(TextView button, View.OnClickListener listener, View view) {
        if (submitListener != null && button == positiveButton) {
            submitListener.onSubmit(inputField.getText().toString());
        }

        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onClick(view);
        }
    }

    /**
     * Accepts only a non-finishing BaseActivity, otherwise nothing is shown. current prefills the
     * field, and null leaves the field empty.
     */
    public static void showInputOnUiThread(Context context, final String title, final String hint, final String positiveText, final View.OnClickListener positiveListener, final String negativeText, final View.OnClickListener negativeListener, SubmitListener submitListener, String current) {
        if (context != null && context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) context;
            if (activity.isFinishing()) {
                return;
            }

            activity.runOnUiThread(() -> showInputFragment(activity, title, hint, positiveText, positiveListener, negativeText, negativeListener, submitListener, current));
        }
    }

    public static InputDialog createInputDialog(String title, String hint, String button1, View.OnClickListener listener1, String button2, View.OnClickListener listener2, SubmitListener submitListener, String current) {
        final InputDialog dialog = new InputDialog();
        dialog.positiveListener = listener1;
        dialog.negativeListener = listener2;
        dialog.submitListener = submitListener;
        Bundle args = new Bundle();
        args.putString("title", title);
        // The hint is shown while the field is empty.
        args.putString("hint", hint);
        // current is shown as the prefilled text.
        args.putString("current", current);
        args.putString("yes", button1);
        args.putString("no", button2);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.inputDialog;
    }

    /**
     * Null text hides the button with INVISIBLE, so the other button keeps its place.
     */
    private void bindOptionalButton(TextView button, String text, final View.OnClickListener listener) {
        if (text != null) {
            bindButton(button, text, listener);
        } else {
            button.setVisibility(View.INVISIBLE);
        }
    }

    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        // The button itself is passed on so that onButtonClicked can tell the positive one apart.
        button.setOnClickListener(view -> onButtonClicked(button, listener, view));
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        titleView = view.findViewById(IdRes.title);
        inputLayout = view.findViewById(IdRes.inputLayout);
        inputField = view.findViewById(IdRes.inputField);
        positiveButton = view.findViewById(IdRes.positiveButton);
        negativeButton = view.findViewById(IdRes.negativeButton);

        titleView.setTypeface(AppFonts.primaryTypeface());
        inputLayout.setTypeface(AppFonts.primaryTypeface());
        inputField.setTypeface(AppFonts.primaryTypeface());
        positiveButton.setTypeface(AppFonts.primaryTypeface());
        negativeButton.setTypeface(AppFonts.primaryTypeface());

        // The text, hint and selection highlight all use the full dialog text color. The negative
        // button below uses that color at alpha 180.
        int color = AppContext.get().getResources().getColor(ColorIds.dialogText);
        inputField.setTextColor(color);
        inputField.setHintTextColor(color);
        inputField.setHighlightColor(color);

        int negativeColor = Color.argb(180, Color.red(color), Color.green(color), Color.blue(color));
        negativeButton.setTextColor(negativeColor);

        // Forces the field to be enabled, focusable by touch and set to plain text input, whatever
        // the layout specifies.
        inputField.setEnabled(true);
        inputField.setFocusableInTouchMode(true);
        inputField.setInputType(InputType.TYPE_CLASS_TEXT);

        // Color for an empty field, at alpha 140. For example, 0xFF202020 becomes 0x8C202020.
        final int emptyTextColor = Color.argb(140, Color.red(color), Color.green(color), Color.blue(color));
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text gets the secondary font and the faded color, and non-empty text gets
                // the primary font and the full color. This runs on every change, including the
                // setText at the end of onViewCreated.
                if (s.length() == 0) {
                    inputField.setTypeface(AppFonts.secondaryTypeface());
                    inputField.setTextColor(emptyTextColor);
                } else {
                    inputField.setTypeface(AppFonts.primaryTypeface());
                    inputField.setTextColor(color);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Focus plus SOFT_INPUT_STATE_VISIBLE asks for the keyboard to open along with the dialog.
        // The null checks skip this when there is no dialog or window yet.
        inputField.requestFocus();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        // Without arguments, the field stays empty and neither button gets a listener.
        if (getArguments() == null) {
            return;
        }

        String title = getArguments().getString("title", null);
        String hint = getArguments().getString("hint", null);
        String current = getArguments().getString("current", null);
        String positiveText = getArguments().getString("yes", null);
        String negativeText = getArguments().getString("no", null);

        if(title == null)
        {
            titleView.setVisibility(View.GONE);
        }
        else
        {
            titleView.setText(title);
        }
        // setText runs after the watcher is added, so the font and color match whether current is
        // empty or not.
        inputField.setHint(hint);
        inputField.setText(current);
        bindOptionalButton(positiveButton, positiveText, positiveListener);
        bindOptionalButton(negativeButton, negativeText, negativeListener);
    }
}
