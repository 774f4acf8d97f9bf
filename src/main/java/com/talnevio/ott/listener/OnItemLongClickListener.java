/*
 * Callback reporting which list position was long-clicked.
 */
package com.talnevio.ott.listener;

public interface OnItemLongClickListener {
    void onItemLongClick(int position);
}
