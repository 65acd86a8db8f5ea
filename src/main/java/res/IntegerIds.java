package res;

import app.R;

/**
 * Names the integer resources for background count and loading duration.
 */
public final class IntegerIds {
    public static final int background_count = R.integer.background_count;
    public static final int loadingDuration = R.integer.loadingDuration;
}
