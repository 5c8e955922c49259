/*
 * Single-method callback fired when the negative button is clicked.
 */
package com.rendavo;

public interface OnNegativeClickListener {
    void onNegativeClick();
}
