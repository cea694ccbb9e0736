/*
 * Holds one license-key row: bind stores the key and shows its text, setOnLongClickListener stores
 * the callback, and the row's long-press handler forwards the view and stored key to that
 * callback.
 */
package com.telvebex.connect.license;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.connect.R;
import com.telvebex.database.DBLicenseKey;

public class LicenseHolder  extends  RecyclerView.ViewHolder {
    public final TextView licenseKeyTextView;
    private DBLicenseKey dbLicenseKey;
    private OnLongClickListener onLongClickListener;

    public LicenseHolder(@NonNull View view){
        super(view);

        licenseKeyTextView = view.findViewById(R.id.licenseKeyTextView);

        // The handler reads both fields at press time, so after recycling it reports whichever key
        // was bound last.
        view.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View view){
                if(onLongClickListener != null) {
                    onLongClickListener.onLongClick(view, dbLicenseKey);
                }
                // Returning true consumes the long press even when no listener is set.
                return true;
            }


        });

    }

    public void bind(DBLicenseKey dbLicenseKeyIn){
        dbLicenseKey = dbLicenseKeyIn;
        licenseKeyTextView.setText(dbLicenseKey.key);
    }

    public void setOnLongClickListener(OnLongClickListener onLongClickListenerIn){
        onLongClickListener = onLongClickListenerIn;
    }

    static LicenseHolder create(ViewGroup parent){
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.license_key_row, parent, false);
        return new LicenseHolder(view);
    }

    public interface OnLongClickListener{
        void onLongClick(View view, DBLicenseKey dbLicenseKey);
    }
}
