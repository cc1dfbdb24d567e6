/*
 * Callback that opens the detail view for a clicked item's adapter position.
 */
package com.mivorio.dev616791.app967422;

public interface ItemClickListener {
    void openPhotoDetail(int position);
}
