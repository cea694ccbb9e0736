/*
 * Shows the rows of a Cursor as a table in a RecyclerView: each row is a horizontal LinearLayout
 * built in code, holding an ID cell followed by columnNumber data cells. changeCursor stores the
 * cursor and caches its row count for getItemCount, and onBindViewHolder moves the shared cursor
 * to each position and copies column 0 and the named columns into the cells. setCurrentRow and
 * setCurrentColumn pick one cell, by 1-based numbers, to draw with a selected background. Long
 * presses on data cells go from each ViewHolder back to the adapter and on to the registered
 * OnLongClickListener with the row position and a 1-based column.
 */
package com.telvebex.grid;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telvebex.connect.R;
import com.telvebex.connect.utility.Utility;

/**
 * The type Grid recycler view adapter.
 */
public class GridRecyclerViewAdapter
    extends RecyclerView.Adapter<GridRecyclerViewAdapter.ViewHolder> {

  private LayoutInflater mInflater;
  /**
   * Row count cached when changeCursor runs; it is not recounted if the cursor's contents change
   * later.
   */
  private int count = 0;
  private Cursor cursor;
  private Context context;
  /**
   * Number of data cells per row, not counting the ID cell; the ID switches below assign IDs for
   * indexes 0 to 7.
   */
  private int columnNumber;
  /**
   * 1-based row of the highlighted cell, compared against position + 1 in onBindViewHolder; the
   * default 0 matches no row because positions start at 0.
   */
  private int currentRow;
  private int currentColumn;
  private OnLongClickListener onLongClickListener;

  /**
   * Instantiates a new Grid recycler view adapter.
   *
   * @param context      the context
   * @param columnNumber the column number
   */
  public GridRecyclerViewAdapter(Context context, int columnNumber) {
    this.context = context;
    this.columnNumber = columnNumber;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The row is built entirely in code, so each cell gets an explicit ID that the ViewHolder
    // constructor later finds with findViewById.
    LinearLayout linearLayout = new LinearLayout(context);
    TextView idTextView = new TextView(context);
    idTextView.setId(R.id.column_id_text_view);
    idTextView.setTypeface(null, Typeface.BOLD);
    // MATCH_PARENT width with weight 1 on every cell makes the LinearLayout split the row width
    // equally among the ID cell and all data cells.
    LinearLayout.LayoutParams idParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
        .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
    idTextView.setLayoutParams(idParams);
    // padding is set in pixels, so convert from dp
    int topBottomPadding = Utility.convertDpToPixel(5);
    int side = Utility.convertDpToPixel(5);
    idTextView.setPadding(side, topBottomPadding, side, topBottomPadding);
    idTextView.setBackgroundResource(R.drawable.gridbackgroundfirst);
    idTextView.setTextColor(ContextCompat.getColor(context, R.color.black));
    // Text shrinks or grows uniformly between 1sp and 25sp in 1sp steps to fit the cell.
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(idTextView, 1, 25, 1,
        TypedValue.COMPLEX_UNIT_SP);
    idTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    linearLayout.addView(idTextView);
    for (int i = 0; i < columnNumber; i++) {
      TextView textView = new TextView(context);

      // Gives cell i the ID that the ViewHolder constructor maps to cells[i]; the order of IDs
      // here must match the order used there.
      switch (i) {
        case 0:
          textView.setId(R.id.column_one_text_view);
          break;
        case 1:
          textView.setId(R.id.column_two_text_view);
          break;
        case 2:
          textView.setId(R.id.column_three_text_view);
          break;
        case 3:
          textView.setId(R.id.column_four_text_view);
          break;
        case 4:
          textView.setId(R.id.column_five_text_view);
          break;
        case 5:
          textView.setId(R.id.column_six_text_view);
          break;
        case 6:
          textView.setId(R.id.column_seven_text_view);
          break;
        case 7:
          textView.setId(R.id.column_eight_text_view);
          break;
      }
      // padding is set in pixels, so convert from dp
      int topBottomInsidePadding = Utility.convertDpToPixel(2);
      textView.setPadding(topBottomInsidePadding, topBottomInsidePadding, topBottomInsidePadding,
          topBottomInsidePadding);
      LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(LinearLayout
          .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
      textView.setLayoutParams(columnParams);
      textView.setGravity(Gravity.CENTER);
      textView.setTextColor(ContextCompat.getColor(context, R.color.black));
      TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 1, 25, 1,
          TypedValue.COMPLEX_UNIT_SP);
      // onBindViewHolder resets every data cell's background, so the background chosen here lasts
      // only until the row is first bound.
      if (i == columnNumber) {
        textView.setBackgroundResource(R.drawable.gridbackgroundlast);
      } else {
        textView.setBackgroundResource(R.drawable.grid_background_middle);
      }
      linearLayout.addView(textView);
    }
    // Fixed row height of 35dp, converted to pixels because layout params take pixels.
    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams
        .MATCH_PARENT, Utility.convertDpToPixel(35)));
    return new ViewHolder(linearLayout);
  }


  @Override
  public void onBindViewHolder(final ViewHolder filledHolder, final int position) {
    // One cursor serves every holder, so it must be moved to this position before each read; the
    // ID cell always shows column index 0.
    cursor.moveToPosition(position);
    filledHolder.setPosition(position);
    filledHolder.idTextView.setText(cursor.getString(0));
    for (int i = 0; i < columnNumber; i++) {
      switch (i) {
        case 0:
          // Columns are looked up by name, so the cursor must expose columns named one, two and
          // onward for as many columns as columnNumber covers.
          filledHolder.cells[i].setText(cursor.getString(cursor.getColumnIndex("one")));
          break;
        case 1:
          filledHolder.cells[i].setText(cursor.getString(cursor.getColumnIndex("two")));
          break;
        case 2:
          filledHolder.cells[i].setText(cursor.getString(cursor.getColumnIndex("three")));
          break;
        case 3:
          filledHolder.cells[i].setText(cursor.getString(cursor.getColumnIndex("four")));
          break;
        case 4:
          filledHolder.cells[i].setText(cursor.getString(cursor.getColumnIndex("five")));
          break;
        case 5:
          filledHolder.cells[i].setText(cursor.getString(cursor.getColumnIndex("six")));
          break;
        case 6:
          filledHolder.cells[i].setText(cursor.getString(cursor.getColumnIndex("seven")));
          break;
        case 7:
          filledHolder.cells[i].setText(cursor.getString(cursor.getColumnIndex("eight")));
          break;
      }
    }
    // Backgrounds are reset on every bind because holders are recycled; without this, a cell
    // highlighted at an earlier position would keep its highlight at the new one.
    for (int i = 0; i < columnNumber; i++) {
      if (i == columnNumber - 1) {
        filledHolder.cells[i].setBackgroundResource(R.drawable.gridbackgroundlast);
      } else {
        filledHolder.cells[i].setBackgroundResource(R.drawable.grid_background_middle);
      }
    }
    // Row and column are 1-based: with currentRow 3 and currentColumn 2, the row at position 2
    // gets cells[1] highlighted.
    if (position == currentRow - 1) {
      filledHolder.cells[currentColumn - 1].setBackgroundResource(R.drawable.gridselected);
    }
  }


  @Override
  public int getItemCount() {
    // Also checking the cursor keeps the count at 0 before the first changeCursor.
    if (cursor == null) {
      return 0;
    }
    return count;
  }


  /**
   * Change cursor.
   *
   * @param cursor the cursor
   */
  public void changeCursor(Cursor cursor) {
    // Only swaps the cursor and recounts; it does not close the previous cursor or notify the
    // adapter, so callers handle both.
    this.cursor = cursor;
    if (cursor != null) {
      this.count = cursor.getCount();
    } else {
      this.count = 0;
    }
  }

  /**
   * Sets current row.
   *
   * @param currentRow the current row
   */
  public void setCurrentRow(int currentRow) {
    this.currentRow = currentRow;
  }

  /**
   * Sets current column.
   *
   * @param currentColumn the current column
   */
  public void setCurrentColumn(int currentColumn) {
    this.currentColumn = currentColumn;
  }


  /**
   * The interface On long click listener.
   */
  public interface OnLongClickListener {
    /**
     * On long click.
     *
     * @param view   the view
     * @param row    the row
     * @param column the column
     */
    void onLongClick(View view, int row, int column);
  }

  /**
   * On long click.
   *
   * @param view   the view
   * @param row    the row
   * @param column the column
   */
  public void onLongClick(View view, int row, int column) {
    // Does nothing when no listener has been registered.
    if (onLongClickListener != null) {
      onLongClickListener.onLongClick(view, row, column);
    }
  }

  /**
   * Sets on long click listener.
   *
   * @param mOnLongClickListener the on long click listener
   */
  public void setOnLongClickListener(OnLongClickListener mOnLongClickListener) {
    this.onLongClickListener = mOnLongClickListener;
  }

  /**
   * The type View holder.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Data cells in column order, index i holding the view whose ID was assigned for column i.
     */
    private TextView[] cells;
    private TextView idTextView;
    /**
     * Adapter position of the row last bound, updated by onBindViewHolder through setPosition so
     * the long-click handler reports the right row after the holder is recycled.
     */
    private int position;
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // Converts the cell's 0-based index to a 1-based column number; returning false leaves the
        // long-click event unconsumed.
        GridRecyclerViewAdapter.this.onLongClick(v, position, findIndex(v) + 1);
        return false;
      }

    };


    /**
     * Instantiates a new View holder.
     *
     * @param itemView the item view
     */
    ViewHolder(View itemView) {
      super(itemView);
      this.idTextView = itemView.findViewById(R.id.column_id_text_view);
      // Sized from the adapter's columnNumber, which must equal the number of data cells
      // onCreateViewHolder built for this row.
      this.cells = new TextView[columnNumber];
      for (int i = 0; i < columnNumber; i++) {
        switch (i) {
          case 0:
            this.cells[i] = itemView.findViewById(R.id.column_one_text_view);
            break;
          case 1:
            this.cells[i] = itemView.findViewById(R.id.column_two_text_view);
            break;
          case 2:
            this.cells[i] = itemView.findViewById(R.id.column_three_text_view);
            break;
          case 3:
            this.cells[i] = itemView.findViewById(R.id.column_four_text_view);
            break;
          case 4:
            this.cells[i] = itemView.findViewById(R.id.column_five_text_view);
            break;
          case 5:
            this.cells[i] = itemView.findViewById(R.id.column_six_text_view);
            break;
          case 6:
            this.cells[i] = itemView.findViewById(R.id.column_seven_text_view);
            break;
          case 7:
            this.cells[i] = itemView.findViewById(R.id.column_eight_text_view);
            break;
        }
        // All cells share one listener per holder, and findIndex works out which cell fired.
        cells[i].setOnLongClickListener(this.onLongClickListener);

      }
    }

    /**
     * Find index int.
     *
     * @param view the view
     * @return the int
     */
    public int findIndex(View view) {
      // Compares views by reference; a view not among the cells yields 0, the same result as the
      // first cell.
      for (int i = 0; i < this.cells.length; i++) {
        if (this.cells[i] == view) {
          return i;
        }
      }

      return 0;
    }


    /**
     * Sets position.
     *
     * @param position the position
     */
    public void setPosition(int position) {
      this.position = position;
    }
  }
}
