/*
 * Shows operator rows in a RecyclerView, binds each row's name text, and forwards row taps to a
 * single listener set from outside. ListAdapter diffs each submitted list with the given
 * ItemCallback. DbOperatorDiff treats two entries as the same item only when they are the same
 * object, and as unchanged when their names are equal.
 */
package com.telvebex.operator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.connect.R;
import com.telvebex.database.DbOperator;
import com.telvebex.interfaces.RecyclerViewOnClickListener;

public class OperatorListAdapter extends ListAdapter<DbOperator, OperatorListAdapter.OperatorViewHolder> {
    /**
     * Set through setOnClickListener. Holders read it on each tap, so it must be set before the
     * user can tap a row.
     */
    private RecyclerViewOnClickListener recyclerViewOnClickListener;

    public class OperatorViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView;
        public OperatorViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the holder's adapter position at the moment of the tap, not the
                    // position it had when first bound.
                    recyclerViewOnClickListener.onClick(v, getAdapterPosition());
                }
            });
            nameTextView = itemView.findViewById(R.id.manageOperatorNameTextView);

        }

        public void bind(DbOperator dbOperator) {
            nameTextView.setText(dbOperator.name);
        }
    }

    public OperatorListAdapter(@NonNull DiffUtil.ItemCallback<DbOperator> diffUtilCallback) {
        super(diffUtilCallback);
    }

    @Override
    public OperatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.manage_operator_listview_item, parent, false);
        return new OperatorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OperatorViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    static class DbOperatorDiff extends DiffUtil.ItemCallback<DbOperator> {

        @Override
        public boolean areItemsTheSame(@NonNull DbOperator oldItem, @NonNull DbOperator newItem) {
            return (oldItem == newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull DbOperator oldItem, @NonNull DbOperator newItem) {
            return oldItem.name.equals(newItem.name);
        }
    }

    public void setOnClickListener(RecyclerViewOnClickListener listener) {
        recyclerViewOnClickListener = listener;
    }
}
