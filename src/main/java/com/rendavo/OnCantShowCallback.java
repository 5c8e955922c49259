/*
 * Single-method callback for the case where something cannot be shown.
 */
package com.rendavo;

public interface OnCantShowCallback {
    void onCantShow();
}
