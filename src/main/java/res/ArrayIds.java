/*
 * Gives the app's string-array resource ids short names outside the R class.
 */
package res;

import app.R;

public final class ArrayIds {
    public static final int categories = R.array.categories;
    public static final int promoAppLinks = R.array.promoAppLinks;
    public static final int promoAppNames = R.array.promoAppNames;
}
