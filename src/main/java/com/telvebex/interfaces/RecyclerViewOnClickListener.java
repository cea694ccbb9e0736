/*
 * Callback that reports a clicked list item's view and its adapter position.
 */
package com.telvebex.interfaces;

import android.view.View;

public interface RecyclerViewOnClickListener {
    void onClick(View view, int position);
}
