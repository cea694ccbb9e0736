/*
 * Callback that reports a list item's id and its new checkbox state.
 */
package com.telvebex.interfaces;

public interface RecyclerViewCheckboxCheckedChangedListener {
    void onClick(long id, boolean isChecked);
}
