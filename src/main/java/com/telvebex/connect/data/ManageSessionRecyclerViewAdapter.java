/*
 * Binds a session cursor to rows and tracks the selection by session _id rather than by position.
 * The check marks therefore follow the session, not its row. changeCursor takes ownership of the
 * new cursor and closes the one it replaces, but it does not notify the view, so the caller
 * refreshes afterwards. Every single select or unselect goes through setChecked, which also tells
 * the checkbox listener. As a result, selectAllItems and selectNone report each id they change,
 * while clearChecked empties the selection silently.
 */
package com.telvebex.connect.data;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.connect.databinding.ManageSessionRecyclerRowBinding;
import com.telvebex.interfaces.RecyclerViewCheckboxCheckedChangedListener;
import com.telvebex.interfaces.RecyclerViewOnClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Shows the session cursor one row per session (check box, identifiers, date, comment) and keeps
 * the _id of every checked session.
 */
public class ManageSessionRecyclerViewAdapter extends RecyclerView.Adapter<ManageSessionRecyclerViewAdapter.ViewHolder> {

    private final Context context;
    private Cursor cursor;
    /**
     * Holds session _id values, not adapter positions. It is a list, so contains and remove scan
     * the whole selection.
     */
    private final ArrayList<Integer> checkedList = new ArrayList<>();
    private RecyclerViewOnClickListener onClickListener;
    private RecyclerViewCheckboxCheckedChangedListener checkboxCheckedChanged;

    public ManageSessionRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void changeCursor(Cursor newCursor) {
        // The old cursor is closed only when a different one comes in, so passing the same cursor
        // again leaves it open. Passing null closes the old cursor, and the list then shows no
        // rows.
        if (cursor != null && cursor != newCursor) cursor.close();
        cursor = newCursor;
    }

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public int getItemCount() {
        // A closed cursor counts as empty, so a cursor closed elsewhere yields no rows instead of
        // failing on getCount.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    public int getCheckedCount() {
        return checkedList.size();
    }

    public ArrayList<Integer> getCheckedList() {
        // Returns a copy, so callers cannot change the selection behind the adapter.
        return new ArrayList<>(checkedList);
    }

    public void clearChecked() {
        // Unlike selectNone, this does not call the checkbox listener for each removed id.
        checkedList.clear();
        notifyDataSetChanged();
    }

    public void selectAllItems() {
        for (int i = 0; i < getItemCount(); i++) {
            cursor.moveToPosition(i);
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            // Ids that are already checked are skipped. This keeps duplicates out of the list and
            // fires the listener only for newly checked sessions.
            if (!checkedList.contains(id)) setChecked(id, true);
        }
        notifyDataSetChanged();
    }

    public void selectNone() {
        // Iterates over a copy because setChecked removes from checkedList, and removing while
        // iterating the list itself would throw ConcurrentModificationException.
        for (Integer id : new ArrayList<>(checkedList)) setChecked(id, false);
        notifyDataSetChanged();
    }

    public void setOnClickListener(RecyclerViewOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setCheckboxCheckedChanged(RecyclerViewCheckboxCheckedChangedListener checkboxCheckedChanged) {
        this.checkboxCheckedChanged = checkboxCheckedChanged;
    }

    private void setChecked(int id, boolean checked) {
        // Integer.valueOf makes this remove by value. remove(id) with a plain int would remove by
        // index instead.
        if (checked) checkedList.add(id); else checkedList.remove(Integer.valueOf(id));
        if (checkboxCheckedChanged != null) checkboxCheckedChanged.onClick(id, checked);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ManageSessionRecyclerRowBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        cursor.moveToPosition(position);
        int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        // created_at is stored in seconds.
        Date date = new Date(cursor.getLong(cursor.getColumnIndexOrThrow("created_at")) * 1000);
        StringBuilder identifiers = new StringBuilder();
        // Null or empty identifiers are skipped and the rest are joined with ", ". For example,
        // "A", null, "C" shows as "A, C".
        for (String column : new String[]{"identifier_one", "identifier_two", "identifier_three"}) {
            String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
            if (value == null || value.isEmpty()) continue;
            if (identifiers.length() > 0) identifiers.append(", ");
            identifiers.append(value);
        }
        holder.binding.manageSessionRecyclerRowIdentifierTextView.setText(identifiers);
        // hh with aa gives a 12-hour clock, so 14:05:09 shows as 02:05:09 followed by the locale's
        // PM marker.
        holder.binding.manageSessionRecyclerRowDateTextView.setText(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa",
                context.getResources().getConfiguration().locale).format(date));
        holder.binding.manageSessionRecyclerRowCommentTextView.setText(cursor.getString(cursor.getColumnIndexOrThrow("comment")));
        // The box is set from the selection on every bind because a recycled row still carries the
        // state of the session it showed before.
        holder.binding.manageSessionRecyclerRowCheckBox.setChecked(checkedList.contains(id));
        // This is a click listener rather than a checked-change listener, so the setChecked call
        // on the line above does not report a change when a recycled row is rebound. By the time
        // of the click, isChecked already holds the toggled state.
        holder.binding.manageSessionRecyclerRowCheckBox.setOnClickListener(v ->
                setChecked(id, holder.binding.manageSessionRecyclerRowCheckBox.isChecked()));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not at bind time. It can be -1 while the row is
            // being removed or laid out.
            if (onClickListener != null) onClickListener.onClick(v, holder.getAdapterPosition());
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ManageSessionRecyclerRowBinding binding;

        ViewHolder(ManageSessionRecyclerRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
