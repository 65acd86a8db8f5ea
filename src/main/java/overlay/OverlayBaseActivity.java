package overlay;

import base.BaseActivity;

/**
 * A screen with an overlay and a splash view; subclasses own the views and show or hide them.
 */
public abstract class OverlayBaseActivity extends BaseActivity {

    /**
     * Does nothing here; subclasses override it to apply the visibility.
     */
    public void setOverlayVisibility(int visibility) {
    }

    public void showSplash() {
    }
}
