package base;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of every screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Full screen: the status bar is hidden. */
    protected void initWindow() {
        // Flag and mask are both FLAG_FULLSCREEN, so only that flag changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Screens that show an ad on leaving override this; here it only closes the screen. */
    protected void launchInterstitialAndFinish() {
        finish();
    }
}
