/*
 * Shows each remote app in the list as one promo cell, after filtering this app's own package out
 * of the list. The adapter keeps the caller's list as given, so the cell count and the binding
 * both read that same list. A cell is built by PromoViewHolder.create and then filled by bindPromo
 * with the app at its position.
 */
package adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.iconpicker.PromoViewHolder;
import crosspromo.RemoteApp;

/**
 * The featured screen's grid: one PromoViewHolder cell per remote app, leaving out this app.
 */
public class FeaturedAdapter extends RecyclerView.Adapter<PromoViewHolder> {

    private final Activity activity;
    private final List<RemoteApp> apps;

    public FeaturedAdapter(Activity activity, List<RemoteApp> apps) {
        this.activity = activity;
        this.apps = apps;
        // The adapter's own package name is passed to excludePackage on the stored list, before
        // any cell is bound.
        RemoteApp.excludePackage(apps, activity.getPackageName());
    }

    @Override
    public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return PromoViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(PromoViewHolder holder, int position) {
        holder.bindPromo(activity, true, apps.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid rather than an exception.
        return apps == null ? 0 : apps.size();
    }
}
