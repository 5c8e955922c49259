/*
 * Implementers must handle all three outcomes; OnAdDataSimpleAdapter leaves only onDataReady
 * abstract.
 */
package third.ad.tools;

import java.util.List;
import java.util.Map;

/**
 * 广告数据回调：数据就绪、加载失败、广告位关闭，三者只回调其一
 */
public interface OnAdDataCallback {
    void onDataReady(List<Map<String, String>> adMaps);

    void onDataFail(String errorStr);

    void onAdClosed();
}
