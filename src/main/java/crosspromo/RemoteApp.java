package crosspromo;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Iterator;
import java.util.List;

/**
 * One promoted app: its store links and icon name, as the cross-promo list gives them.
 */
public class RemoteApp {

    public String primaryUrl;
    public String secondaryUrl;
    public String iconName;
    /**
     * transient keeps the bitmap out of serialized forms, such as Gson's.
     */
    public transient Bitmap iconBitmap;

    public RemoteApp(String primaryUrl, String secondaryUrl, String iconName) {
        this.primaryUrl = primaryUrl;
        this.secondaryUrl = secondaryUrl;
        this.iconName = iconName;
    }

    /**
     * Removes the apps whose store link names packageName (the "id" query parameter).
     */
    public static void excludePackage(List<RemoteApp> apps, String packageName) {
        // A null list is left unchanged.
        if (apps == null) return;
        for (Iterator<RemoteApp> it = apps.iterator(); it.hasNext(); ) {
            // A link without an id parameter never matches. packageName must not be null.
            if (packageName.equals(Uri.parse(it.next().primaryUrl).getQueryParameter("id"))) it.remove();
        }
    }
}
