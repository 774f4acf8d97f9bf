/*
 * Callback reporting which list position was clicked.
 */
package com.talnevio.ott.listener;

public interface ItemClickListener {

    void onItemClick(int position);

}
