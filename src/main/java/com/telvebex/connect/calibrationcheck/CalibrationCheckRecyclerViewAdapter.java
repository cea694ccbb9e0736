/*
 * Shows each calibration check as a numbered row with its low and high readings. A valid reading
 * is green on the default dark background, and an invalid one is white on red. Each bind reads the
 * list it was given, so the fragment's changes to that list appear after a notify call.
 */
package com.telvebex.connect.calibrationcheck;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.connect.R;

import java.util.List;

public class CalibrationCheckRecyclerViewAdapter extends RecyclerView.Adapter<CalibrationCheckRecyclerViewAdapter.ViewHolder>{

    /**
     * Held by reference and not copied, so the view model's in-place resets show up here.
     */
    private List<CalibrationCheck> calibrationChecks;

    private Context context;


    public CalibrationCheckRecyclerViewAdapter(Context context, List<CalibrationCheck> calibrationChecks){
        this.context = context;
        this.calibrationChecks = calibrationChecks;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);

        View view = layoutInflater.inflate(R.layout.calibration_check_row, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Row numbers start at 1, so position 0 shows 1.
        holder.idTextView.setText(String.valueOf(position+1));
        holder.lowTextView.setText(this.calibrationChecks.get(position).getLow());
        holder.highTextView.setText(this.calibrationChecks.get(position).getHigh());

        // Colour follows only the valid flag, so a reading is drawn white on red whenever its flag
        // is false, whatever text it shows.
        if (this.calibrationChecks.get(position).isLowValid() ){
            holder.lowTextView.setTextColor(Color.GREEN);
            holder.lowTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.design_dark_default_color_background));
        } else {
            holder.lowTextView.setTextColor(Color.WHITE);
            holder.lowTextView.setBackgroundColor(Color.RED);
        }

        if (this.calibrationChecks.get(position).isHighValid() ){
            holder.highTextView.setTextColor(Color.GREEN);
            holder.highTextView.setBackgroundColor(ContextCompat.getColor(context, R.color.design_dark_default_color_background));
        } else {
            holder.highTextView.setTextColor(Color.WHITE);
            holder.highTextView.setBackgroundColor(Color.RED);
        }
    }

    @Override
    public int getItemCount() {
        return calibrationChecks.size();
    }

    /**
     * Caches a row's three text views, so binding does not search the layout each time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView idTextView;
        public TextView lowTextView;
        public TextView highTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            idTextView = itemView.findViewById(R.id.calibration_check_id_text_view);
            lowTextView = itemView.findViewById(R.id.calibration_check_low_text_view);
            highTextView = itemView.findViewById(R.id.calibration_check_high_text_view);
        }
    }
}
