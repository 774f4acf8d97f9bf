/*
 * Callback for edit and delete actions on an address row.
 */
package com.talnevio.ott.listener;

public interface AddressActionListener {

    void onEditClick(int position);

    void onDeleteClick(int position);

}
