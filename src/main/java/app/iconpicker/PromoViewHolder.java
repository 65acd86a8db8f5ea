/*
 * Shows one cell of a three-column grid of cross-promotion icons, with a tinted overlay image
 * drawn over the icon. bindPromo fills a cell for a RemoteApp from a bitmap the app already holds,
 * by starting a remote load through DataLoader, or from a bundled drawable looked up by name, and
 * sends taps on both icon and overlay to one PromoClickListener. bindLocked instead shows a fixed
 * "more" icon with the caller's listener and hides the overlay. updateMargins sets the cell's and
 * the icon's margins from the cell's column.
 */
package app.iconpicker;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import res.ColorIds;
import res.DimenRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutIds;

import analytics.Analytics;
import crosspromo.DataLoader;
import crosspromo.RemoteApp;
import listeners.PromoClickListener;
import core.AppContext;

public class PromoViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public ImageView overlayIcon;

    public PromoViewHolder(View view) {
        super(view);
        icon = view.findViewById(IdRes.promo_icon);
        overlayIcon = view.findViewById(IdRes.promo_overlay);
        // Clears any background from the layout so only the image shows; the overlay's default
        // SRC_IN tint set below is replaced with overlay_tint by both bind paths.
        icon.setBackground(null);
        int color = AppContext.get().getResources().getColor(ColorIds.overlay_default);
        // SRC_IN keeps the drawable's shape and paints all of it in the given colour.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        overlayIcon.setColorFilter(colorFilter);
        overlayIcon.setImageResource(DrawableRes.ic_promo_overlay);
    }

    public static PromoViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(LayoutIds.item_promo, parent, false);
        return new PromoViewHolder(itemView);
    }

    public void bindLocked(View.OnClickListener clickListener) {
        itemView.setBackgroundColor(AppContext.get().getResources().getColor(ColorIds.promo_background));
        overlayIcon.setColorFilter(AppContext.get().getResources().getColor(ColorIds.overlay_tint));
        overlayIcon.setVisibility(View.GONE);

        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(DrawableRes.ic_promo_more);
        icon.setOnClickListener(clickListener);

        // The locked cell always takes the column-2 margins, whatever its real position.
        updateMargins(2);
    }

    public void bindPromo(Activity activity, boolean remoteIcon, final RemoteApp app) {
        itemView.setBackgroundColor(AppContext.get().getResources().getColor(ColorIds.promo_background));

        // With no app both images are hidden and nothing else is bound; the background colour set
        // above still applies.
        if(app == null) {
            overlayIcon.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            return;
        }

        // Both views are made visible again because a recycled holder may have been hidden by a
        // null bind or by bindLocked.
        icon.setVisibility(View.VISIBLE);
        overlayIcon.setVisibility(View.VISIBLE);
        if(remoteIcon) {
            if(app.iconBitmap == null) {
                // Clearing the image first stops a recycled cell from showing the previous app's
                // icon while the load runs; the app is passed along with the target view.
                icon.setImageBitmap(null);
                DataLoader.loadIcon("https://assets.example/inapp/cross_promo/icon/" + app.iconName, icon, app);
            } else {
                icon.setImageBitmap(app.iconBitmap);
            }
        } else {
            // Bundled icons are found by iconName as a drawable resource in this app's own
            // package.
            int drawableId = AppContext.get().getResources().getIdentifier(app.iconName, "drawable", AppContext.get().getPackageName());
            icon.setImageResource(drawableId);
        }
        overlayIcon.setImageResource(DrawableRes.ic_promo_overlay);
        overlayIcon.setColorFilter(AppContext.get().getResources().getColor(ColorIds.overlay_tint));

        // One listener serves both views, so a tap on the overlay acts like a tap on the icon.
        View.OnClickListener linkLauncher = new PromoClickListener(app.primaryUrl, activity, remoteIcon, Analytics.Source.ICON_PAGER);
        icon.setOnClickListener(linkLauncher);
        overlayIcon.setOnClickListener(linkLauncher);
    }

    public void updateMargins(int position) {
        GridLayoutManager.LayoutParams layoutParams;
        // the column within a three-column row decides the margins
        int column = position % 3;
        ConstraintLayout.LayoutParams iconLayoutParams;
        if(column == 1) {
            layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            layoutParams.setMargins(
                    0,
                    0,
                    (int)AppContext.get().getResources().getDimension(DimenRes.grid_inner_margin),
                    0);
            itemView.setLayoutParams(layoutParams);

            iconLayoutParams = (ConstraintLayout.LayoutParams) icon.getLayoutParams();
            iconLayoutParams.setMargins(
                    0,
                    0,
                    (int)AppContext.get().getResources().getDimension(DimenRes.grid_inner_margin),
                    (int)AppContext.get().getResources().getDimension(DimenRes.grid_bottom_margin));
        } else if(column == 2) {
            layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            layoutParams.setMargins(
                    (int)AppContext.get().getResources().getDimension(DimenRes.grid_outer_margin),
                    0,
                    0,
                    0);
            itemView.setLayoutParams(layoutParams);

            iconLayoutParams = (ConstraintLayout.LayoutParams) icon.getLayoutParams();
            iconLayoutParams.setMargins(
                    (int)AppContext.get().getResources().getDimension(DimenRes.grid_inner_margin),
                    0,
                    (int)AppContext.get().getResources().getDimension(DimenRes.grid_outer_margin),
                    (int)AppContext.get().getResources().getDimension(DimenRes.grid_bottom_margin));
        } else if(column == 0) {
            layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
            layoutParams.setMargins(
                    0,
                    0,
                    0,
                    0);
            itemView.setLayoutParams(layoutParams);

            iconLayoutParams = (ConstraintLayout.LayoutParams) icon.getLayoutParams();
            // Column 0 puts half the bottom margin on the left and the other half plus the outer
            // margin on the right.
            iconLayoutParams.setMargins(
                    (int)AppContext.get().getResources().getDimension(DimenRes.grid_bottom_margin) / 2,
                    0,
                    (int)AppContext.get().getResources().getDimension(DimenRes.grid_bottom_margin) / 2 + (int)AppContext.get().getResources().getDimension(DimenRes.grid_outer_margin),
                    (int)AppContext.get().getResources().getDimension(DimenRes.grid_bottom_margin));
        } else {
            return;
        }
        // Only the icon's params are applied here; each branch already applied the cell's.
        icon.setLayoutParams(iconLayoutParams);
    }
}
