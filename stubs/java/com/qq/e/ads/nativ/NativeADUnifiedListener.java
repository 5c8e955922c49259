// Stand-in for the Tencent GDT ad SDK (com.qq.e): the native load result.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener extends AdError.NoAdListener {
    void onADLoaded(List<NativeUnifiedADData> ads);
}
