/*
 * Single-method callback fired when the privacy text is tapped.
 */
package com.rendavo;

public interface PrivacyTextClickListener {
    void onPrivacyTextClick();
}
