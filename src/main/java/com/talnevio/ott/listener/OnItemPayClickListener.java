/*
 * Callback for a pay action on a list position.
 */
package com.talnevio.ott.listener;

public interface OnItemPayClickListener {

        void onItemPayClick(int position);
}
