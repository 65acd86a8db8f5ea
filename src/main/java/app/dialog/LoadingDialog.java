/*
 * Plain dialog that shows a title and two images which slowly grow while something loads, and that
 * closes itself after a set time. The constructor builds the views, starts the scale animations
 * and schedules onTimeout. onTimeout waits another 800 ms and then calls dismissAndNotify.
 * dismissNow does the same at once and cancels anything pending. Both paths run the
 * DismissCallback before dismissing.
 */
package app.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import res.ColorIds;
import res.IdRes;
import res.IntegerIds;
import res.LayoutIds;
import res.StyleIds;

import core.AppContext;
import core.AppFonts;
import core.ErrorLogger;

public class LoadingDialog extends Dialog {

    private ImageView leftImage;
    private ImageView rightImage;
    private TextView titleView;
    /**
     * Bound to the looper of the thread that constructs the dialog. It holds the pending timeout
     * and dismiss posts.
     */
    private Handler handler;
    /**
     * Set after construction, and run before the dialog is dismissed on either path.
     */
    private DismissCallback dismissCallback;

    public interface DismissCallback {
        void onDismiss();
    }

    public LoadingDialog(Context context) {
        super(context, StyleIds.dialogTheme);
        setContentView(LayoutIds.loadingDialog);

        titleView = findViewById(IdRes.loadingTitle);
        leftImage = findViewById(IdRes.loadingLeftImage);
        rightImage = findViewById(IdRes.loadingRightImage);

        int textColor = AppContext.get().getResources().getColor(ColorIds.dialogText);
        // SRC_IN tints the opaque pixels of the right image with the text color.
        rightImage.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
        titleView.setTypeface(AppFonts.titleTypeface());

        int timeout = AppContext.get().getResources().getInteger(IntegerIds.loadingDuration);

        handler = new Handler();
        // The countdown starts at construction, not at show(). The total delay is loadingDuration
        // plus 800 ms, so 1500 gives 2300 ms.
        handler.postDelayed(this::onTimeout, timeout);

        try {
            // Back presses and outside touches do not close the dialog, so it closes only through
            // the timeout or dismissNow.
            setCancelable(false);
        } catch (Exception e) {
            ErrorLogger.log(e);
            e.printStackTrace();
        }
        animateScale(leftImage);
        animateScale(rightImage);
    }

    /**
     * The callback runs even if the dialog was never shown, because the isShowing check guards
     * only the dismiss call.
     */
    private void dismissAndNotify() {
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }

        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void animateScale(View view) {
        // Each view grows from its current scale to 1.5 times on both axes together over 8
        // seconds, then stays at that size.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.5f);
        scaleX.setDuration(8000);
        scaleY.setDuration(8000);
        AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.play(scaleX).with(scaleY);
        scaleUp.start();
    }


    // Dismisses the dialog a short moment after the configured duration has passed
    public void onTimeout() {
        handler.postDelayed(this::dismissAndNotify, 800);
    }

    public void dismissNow() {
        // The pending timeout is dropped so the callback does not run a second time.
        handler.removeCallbacksAndMessages(null);
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }

        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void setDismissCallback(DismissCallback callback) {
        dismissCallback = callback;
    }

    /**
     * Any Throwable from showing is printed and the dialog stays hidden. The timeout posted in the
     * constructor still fires.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
