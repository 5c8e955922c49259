/*
 * Extends SimpleAdapter but replaces getView with its own inflate-and-bind path, using copies of
 * the constructor's data, layout and key/id arrays. bindView walks the ids in to and reads the
 * value under the matching key in from. It offers each value to any ViewBinder first and otherwise
 * binds by view type.
 */
package acore.override.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import plug.basic.LoadImage;

/**
 * 列表数据(Map)绑定：from的每个key的值按to里view的类型绑定。TextView显示文字；ImageView交给setViewImage，
 * 值为"ico"+资源id时显示该资源，否则当图片地址加载；其他view交给setViewVisible，值为空时隐藏。
 * viewWidth/viewHeight大于0时设为每项的宽高。
 */
public class AdapterSimple extends SimpleAdapter {
    public int viewWidth = 0;
    public int viewHeight = 0;

    /**
     * The same list that is passed to super, kept so binding can read it directly.
     */
    private List<? extends Map<String, ?>> mData;
    private int mResource;
    private String[] mFrom;
    private int[] mTo;
    private LayoutInflater mInflater;

    public AdapterSimple(View parent, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(parent.getContext(), data, resource, from, to);
        mData = data;
        mResource = resource;
        mFrom = from;
        mTo = to;
        mInflater = LayoutInflater.from(parent.getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given. Otherwise it inflates with the parent to get layout
        // params, without attaching to it.
        View view = convertView != null ? convertView : mInflater.inflate(mResource, parent, false);
        if (viewWidth > 0 || viewHeight > 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Layout params can be null when the view is inflated without a parent, and then the
            // size override is skipped.
            if (lp != null) {
                if (viewWidth > 0) lp.width = viewWidth;
                if (viewHeight > 0) lp.height = viewHeight;
                view.setLayoutParams(lp);
            }
        }
        bindView(position, view);
        return view;
    }

    private void bindView(int position, View view) {
        Map<String, ?> data = mData.get(position);
        ViewBinder binder = getViewBinder();
        for (int i = 0; i < mTo.length; i++) {
            View v = view.findViewById(mTo[i]);
            if (v == null)
                continue;
            Object value = data.get(mFrom[i]);
            // A missing key binds as the empty string, which hides plain views and clears images.
            String text = value == null ? "" : value.toString();
            if (binder != null && binder.setViewValue(v, value, text))
                continue;
            // A Button or EditText is a TextView, so it gets text before the ImageView check is
            // reached.
            if (v instanceof TextView)
                setViewText((TextView) v, text);
            else if (v instanceof ImageView)
                setViewImage((ImageView) v, text);
            else
                setViewVisible(v, text);
        }
    }

    @Override
    public void setViewImage(ImageView v, String value) {
        if (value.startsWith("ico")) {
            // "ico123" shows resource 123. A non-numeric suffix makes parseInt throw
            // NumberFormatException.
            v.setImageResource(Integer.parseInt(value.substring(3)));
        } else if (!TextUtils.isEmpty(value)) {
            LoadImage.with(v.getContext()).load(value).setFileCache(true).into(v);
        } else {
            v.setImageDrawable(null);
        }
    }

    public void setViewVisible(View v, String value) {
        v.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
    }
}
