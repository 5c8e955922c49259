/*
 * Keeps one footer button per list, keyed by the list view, so that LoadManager can find and
 * restyle a list's button later.
 */
package acore.Logic.load;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 加载更多按钮：每个列表一个，列表的持有者切换它的文字（加载更多 / 加载中... / 加载失败，点击重试 / — EDN —）。
 */
public class LoadMoreManager {
    private Context mContext;
    private Map<View, Button> mBtns = new WeakHashMap<>();

    public LoadMoreManager(Context context) {
        mContext = context;
    }

    /** 为list新建按钮，点击时调用listener；调用方把它加为list的footer */
    public Button newLoadMoreBtn(View list, View.OnClickListener listener) {
        Button btn = new Button(mContext);
        btn.setText("加载更多");
        btn.setOnClickListener(listener);
        // A second button for the same list replaces the earlier map entry.
        mBtns.put(list, btn);
        return btn;
    }

    /** list的按钮，没有时为null */
    public Button getLoadMoreBtn(View list) {
        return mBtns.get(list);
    }
}
