// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): what the app lets the SDK read (all allowed unless overridden).
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public boolean isCanUseLocation() { return true; }

    public boolean isCanUsePhoneState() { return true; }

    public boolean alist() { return true; }
}
