/*
 * Plain dialog with a title, a scrolling message and a close icon, all built in its constructor.
 * showOnUiThread posts creation to an activity's UI thread, where createAndShow sets the texts and
 * shows the dialog. The texts can also be set on an instance before calling show.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import res.ColorIds;
import res.IdRes;
import res.LayoutIds;
import res.StyleIds;

import core.AppContext;
import core.AppFonts;

public class MessageDialog extends Dialog {

    protected TextView titleView;
    protected TextView messageView;
    protected ImageView closeButton;

    public MessageDialog(Context context) {
        super(context, StyleIds.dialogTheme);
        setContentView(LayoutIds.messageDialog);

        titleView = findViewById(IdRes.title);
        messageView = findViewById(IdRes.message);
        closeButton = findViewById(IdRes.close);

        titleView.setTypeface(AppFonts.primaryTypeface());
        messageView.setTypeface(AppFonts.secondaryTypeface());

        int color = AppContext.get().getResources().getColor(ColorIds.dialogText);
        // The message and the close icon share the text color at alpha 210. For example,
        // 0xFF202020 gives 0xD2202020.
        int dimmedColor = Color.argb(210, Color.red(color), Color.green(color), Color.blue(color));
        messageView.setTextColor(dimmedColor);
        messageView.setMovementMethod(new ScrollingMovementMethod());

        // SRC_ATOP tints the icon's drawn pixels and keeps its transparent areas.
        closeButton.setColorFilter(dimmedColor, PorterDuff.Mode.SRC_ATOP);
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    private static void createAndShow(Activity activity, String title, String msg) {
        // Construction, the texts and show share one try block, so a failure at any step is
        // printed and no dialog appears.
        try {

            MessageDialog dialog = new MessageDialog(activity);
            dialog.setTitleText(title);
            dialog.setMessageText(msg);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCloseClicked(View view) {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showOnUiThread(final Context context, final String title, final String msg) {
        // Any non-finishing Activity works here, unlike the fragment dialogs, which need a
        // BaseActivity.
        if (context != null && context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(() -> createAndShow(activity, title, msg));
        }
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    /**
     * Null hides the title with GONE. Non-null text only sets the text and leaves the visibility
     * as it is.
     */
    public void setTitleText(String text) {
        if (text == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(text);
        }
    }
}
