/*
 * Single-method callback fired when the user text is tapped.
 */
package com.rendavo;

public interface UserTextClickListener {
    void onUserTextClick();
}
