/*
 * Callback through which loadConfig hands the loaded model back.
 */
package com.garretix.popoutlib.callback;

public interface OnLoadConfigCallback<D> {

    void onLoadConfig(D dataModel);
}
