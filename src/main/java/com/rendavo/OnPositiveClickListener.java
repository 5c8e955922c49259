/*
 * Single-method callback fired when the positive button is clicked.
 */
package com.rendavo;

public interface OnPositiveClickListener {
    void onPositiveClick();
}
