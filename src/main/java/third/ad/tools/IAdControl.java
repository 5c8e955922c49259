/*
 * A single-method interface, so callers can pass a lambda or method reference.
 */
package third.ad.tools;

/**
 * 列表广告加载完成的回调（WeekListAdControl / HotListAdControl）
 */
public interface IAdControl {
    void onLoad();
}
