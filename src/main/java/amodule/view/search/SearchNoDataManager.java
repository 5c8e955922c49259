/*
 * Shows or hides the no-results panel of a search screen and fills its table with hot search words
 * that Config returns for a count of 10. Tapping a word records a click statistic and passes that
 * word to the OnSearchListener, which runs the new search.
 */
package amodule.view.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.galvidor.shipudaquan.R;

import java.util.ArrayList;
import java.util.Map;

import acore.Logic.SetDataView;
import acore.override.adapter.AdapterSimple;
import amodule.activity.HomeSearch;
import config.Config;
import third.umeng.XHClick;

/** The panel shown when a search finds nothing: hot words to search instead. */
public class SearchNoDataManager {
    private final Activity mAct;
    private final OnSearchListener mOnSearchListener;
    private final TableLayout tableLayout;

    public SearchNoDataManager(Activity act, OnSearchListener onSearchListener) {
        mAct = act;
        mOnSearchListener = onSearchListener;
        // The table is looked up only here, so the activity's content view must already contain it
        // when the manager is built.
        tableLayout = act.findViewById(R.id.a_search_nodata_hotsearch);
    }

    public void show() {
        mAct.findViewById(R.id.a_search_nodata).setVisibility(View.VISIBLE);
        final ArrayList<Map<String, String>> hot = Config.getConfig().getSeachData(mAct, 10);
        // Clears the cells from any earlier show, so repeated calls don't stack a second set of
        // words.
        tableLayout.removeAllViews();
        AdapterSimple adapter = new AdapterSimple(tableLayout, hot, R.layout.a_search_nodata_item,
                new String[]{"name"}, new int[]{R.id.name});
        // The handler's position indexes the same hot list that the adapter was given, so the
        // tapped cell's name is the one that gets searched.
        SetDataView.view(tableLayout, 5, adapter, null, new SetDataView.ClickFunc[]{new SetDataView.ClickFunc() {
            @Override
            public void click(int position, View v) {
                XHClick.mapStat(mAct, HomeSearch.tongjiId, "无结果热门搜索", "");
                mOnSearchListener.onSearch(hot.get(position).get("name"));
            }
        }}, -1, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void hide() {
        mAct.findViewById(R.id.a_search_nodata).setVisibility(View.GONE);
    }

    public interface OnSearchListener {
        void onSearch(String content);
    }
}
