/*
 * A header card bound to one map with name, img and url keys. setData shows the card only for a
 * non-empty name, and a tap opens the url.
 */
package amodule.view.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvidor.shipudaquan.R;

import java.util.Map;

import acore.Logic.AppCommon;

/** The VIP course card for the searched word, above the results; hidden when there is none. */
public class SearchVipHeaderView extends BaseItemView {
    private final TextView title;
    private final ImageView image;

    public SearchVipHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.a_search_vip_header, this);
        title = findViewById(R.id.title);
        image = findViewById(R.id.image);
        // Starts hidden, so a header that never gets data takes no space.
        setVisibility(GONE);
    }

    public void setData(final Map<String, String> data) {
        if (data == null || TextUtils.isEmpty(data.get("name"))) {
            setVisibility(GONE);
            return;
        }
        setViewText(title, data.get("name"));
        setViewImage(image, data.get("img"));
        // The view must be created with an Activity context, because the click casts getContext()
        // to Activity.
        setOnClickListener(v -> AppCommon.openUrl((Activity) getContext(), data.get("url")));
        setVisibility(VISIBLE);
    }
}
