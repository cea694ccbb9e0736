/*
 * Feeds DBLicenseKey lists into a RecyclerView: each submitted list is diffed by DBLicenseKeyDiff,
 * rows come from LicenseHolder.create, and every bind hands the holder its key and the long-press
 * listener given to the constructor.
 */
package com.telvebex.connect.license;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.telvebex.database.DBLicenseKey;

public class LicenseAdapter extends ListAdapter<DBLicenseKey, LicenseHolder> {
    private LicenseHolder.OnLongClickListener onLongClickListener;

    protected LicenseAdapter(@NonNull DiffUtil.ItemCallback<DBLicenseKey> diffCallback, LicenseHolder.OnLongClickListener onLongClickListener) {
        super(diffCallback);
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public LicenseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return LicenseHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(LicenseHolder holder, int position) {
        DBLicenseKey dbLicenseKey = getItem(position);
        holder.bind(dbLicenseKey);
        // Set on every bind, so a recycled holder always carries the same listener as a fresh one.
        holder.setOnLongClickListener(onLongClickListener);
    }

    static class DBLicenseKeyDiff extends DiffUtil.ItemCallback<DBLicenseKey> {
        @Override
        public boolean areItemsTheSame(DBLicenseKey oldItem, DBLicenseKey newItem) {
            // Reference identity: two rows count as the same item only if they are the same
            // object.
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(DBLicenseKey oldItem, DBLicenseKey newItem) {
            return oldItem.key.equals(newItem.key);
        }
    }
}
