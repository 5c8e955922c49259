/*
 * Subclasses still implement onDataReady; the other two callbacks are empty no-ops.
 */
package third.ad.tools;

/**
 * 只关心数据就绪时用：失败和关闭不做处理
 */
public abstract class OnAdDataSimpleAdapter implements OnAdDataCallback {

    @Override
    public void onDataFail(String errorStr) {
    }

    @Override
    public void onAdClosed() {
    }
}
