/*
 * Shows a two-level category browser built from config JSON. A worker thread flattens the config
 * into title and item rows for a four-column grid, and a Handler created in onCreate refreshes the
 * matching adapter once the rows are built. Tapping an item that has a nested "list" fills a
 * second grid in a bottom overlay the same way; any other item opens its "url". The overlay's
 * visibility is the shared state that back presses, the close and background views, and onPause
 * check to hide it before the activity itself is left.
 */
package amodule.activity.main;

import acore.Logic.AppCommon;
import acore.override.activity.MainBaseActivity;
import acore.tools.StringManager;
import acore.tools.ToolsDevice;

import amodule.activity.AllClassisfy;
import amodule.activity.HomeSearch;
import amodule.adapter.AdapterClassify;
import amodule.adapter.AdapterClassifyTwo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.galvidor.shipudaquan.R;

import config.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainPerfectClassify extends MainBaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView, mRecyclerView2;
    /**
     * Flat row list read directly by the main adapter: each title map is followed by its item
     * maps, told apart by the "type" key; it is filled on the worker thread and only announced
     * through LOAD_ALL_DATA.
     */
    private List<Map<String, String>> mData = new ArrayList<>();
    private List<Map<String, String>> mDataTwo = new ArrayList<>();
    private AdapterClassify mAdapterClassify;
    private AdapterClassifyTwo mAdapterClassifyTwo;
    private Handler mHandler;
    private RelativeLayout mRelativeLayout;
    /**
     * Handler message codes: LOAD_ALL_DATA refreshes the main grid, while LOAD_TWO_LEVL_DATA
     * refreshes the overlay grid, scrolls it back to the top and shows the overlay.
     */
    private static final int LOAD_ALL_DATA = 1;
    private static final int LOAD_TWO_LEVL_DATA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity("", 0, 0, R.layout.a_class_new);
        if (Main.allMain != null && Main.allMain.allTab != null) {
            // Registers this instance in Main's tab map under its class name, only when both the
            // main instance and its map already exist.
            Main.allMain.allTab.put("MainPerfectClassify", this);
        }
        init();
    }

    private void init() {
        mRecyclerView2 = (RecyclerView) findViewById(R.id.recyclerView2);
        DisplayMetrics dm = ToolsDevice.getWindowPx(this);
        // The overlay list is fixed at three fifths of the screen height, e.g. 1920 px tall gives
        // 1152 px.
        mRecyclerView2.getLayoutParams().height = (int) (dm.heightPixels * 3 / 5.0F);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.bottom_bg);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mAdapterClassify = new AdapterClassify(this, mData);
        mAdapterClassify.setOnNormalItemClick(new AdapterClassify.OnNormalItemClick() {
            @Override
            public void onClic(View view, int position, Map<String, String> map) {
                // Only item rows can still hold "list", because the loader strips it from title
                // maps, so a row with nested JSON opens the overlay instead of a URL.
                if (map.containsKey("list")) {
                    showBotomClassify(map.get("list"));
                } else {
                    AppCommon.openUrl(MainPerfectClassify.this, map.get("url"));
                }
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Section titles span all four columns so each header sits on its own row, while
                // items fill one column each, four per row.
                if (mAdapterClassify.getItemViewType(position) == AdapterClassify.VIEW_TYPE_TITLE || mAdapterClassify.getItemViewType(position) == AdapterClassify.VIEW_TYPE_TITLE_FIRST) {
                    return 4;
                }
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapterClassify);
        findViewById(R.id.all_classify).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        mRelativeLayout.setOnClickListener(this);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LOAD_ALL_DATA:
                        mAdapterClassify.notifyDataSetChanged();
                        break;
                    case LOAD_TWO_LEVL_DATA:
                        mAdapterClassifyTwo.notifyDataSetChanged();
                        mRecyclerView2.scrollToPosition(0);
                        mRelativeLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
        // Parsing runs off the main thread; the adapter is told about the new rows only after the
        // whole list is built.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取所有分类tab
                List<Map<String, String>> tab = StringManager.getListMapByJson(Config.getConfig().getNewClassifyData(MainPerfectClassify.this));
                for (int i = 0; i < tab.size(); i++) {
                    Map<String, String> map = tab.get(i);//一级推荐栏目值
                    List<Map<String, String>> items = StringManager.getListMapByJson(map.get("list"));//二级栏目wrapper
                    //推荐栏目
                    map.put("type", (i == 0 ? AdapterClassify.VIEW_TYPE_TITLE_FIRST : AdapterClassify.VIEW_TYPE_TITLE) + "");
                    map.remove("list");//不需要这个键了-上面已经用完了
                    mData.add(map);
                    //栏目功能项
                    for (Map<String, String> o : items) {
                        o.put("type", AdapterClassify.VIEW_TYPE_ITEM + "");
                        // The "#" prefix is added before the image path is built, so the MD5 in
                        // the asset file name is taken over the prefixed name; swapping these two
                        // lines changes which asset is looked up.
                        o.put("name", "#" + o.get("name"));
                        o.put("img", "file:///android_asset/" + StringManager.stringToMD5(o.get("name")) + ".jpg");
                        mData.add(o);
                    }
                }
                // 发送消息
                mHandler.sendEmptyMessage(LOAD_ALL_DATA);
            }
        }).start();
    }

    /**
     * Fills the bottom overlay from the JSON of a tapped item; the adapter, layout manager and
     * scroll listener are created only on the first call, and every later call just reloads the
     * rows.
     */
    private void showBotomClassify(final String dataStr) {
        // initOver keeps the listeners and layout from being added again each time the overlay
        // opens.
        if (!initOver) {
            initOver = true;
            mAdapterClassifyTwo = new AdapterClassifyTwo(this, mDataTwo);
            mAdapterClassifyTwo.setOnNormalItemClick(new AdapterClassifyTwo.OnNormalItemClick() {
                @Override
                public void onClic(View view, int position, Map<String, String> map) {
                    // The overlay is hidden before the URL opens, so it is not still showing when
                    // the user comes back.
                    mRelativeLayout.setVisibility(View.GONE);
                    AppCommon.openUrl(MainPerfectClassify.this, map.get("url"));
                }
            });
            final GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mAdapterClassifyTwo.getItemViewType(position) == AdapterClassifyTwo.VIEW_TYPE_TITLE || mAdapterClassifyTwo.getItemViewType(position) == AdapterClassifyTwo.VIEW_TYPE_TITLE_FIRST) {
                        return 4;
                    }
                    return 1;
                }
            });
            mRecyclerView2.setLayoutManager(layoutManager);
            mRecyclerView2.setAdapter(mAdapterClassifyTwo);
            mRecyclerView2.addOnScrollListener(new RecyclerView.OnScrollListener() {//recyclerview滚动监听
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The close view shows only while the first row is fully visible, i.e. while
                    // the overlay list is scrolled to its top.
                    findViewById(R.id.close).setVisibility(layoutManager.findFirstCompletelyVisibleItemPosition() == 0 ? View.VISIBLE : View.GONE);
                }
            });
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The previous overlay rows are cleared first so that opening another category
                // replaces rather than appends; unlike the main list, item names and images are
                // left as they came.
                mDataTwo.clear();
                //获取所有分类tab
                List<Map<String, String>> tab = StringManager.getListMapByJson(dataStr);
                for (int i = 0; i < tab.size(); i++) {
                    Map<String, String> map = tab.get(i);//一级推荐栏目值
                    List<Map<String, String>> items = StringManager.getListMapByJson(map.get("list"));//二级栏目wrapper
                    //推荐栏目
                    map.put("type", (i == 0 ? AdapterClassifyTwo.VIEW_TYPE_TITLE_FIRST : AdapterClassifyTwo.VIEW_TYPE_TITLE) + "");
                    map.remove("list");//不需要这个键了-上面已经用完了
                    mDataTwo.add(map);
                    //栏目功能项
                    for (Map<String, String> o : items) {
                        o.put("type", AdapterClassifyTwo.VIEW_TYPE_ITEM + "");
                        mDataTwo.add(o);
                    }
                }
                // 发送消息
                mHandler.sendEmptyMessage(LOAD_TWO_LEVL_DATA);
            }
        }).start();
    }

    /**
     * Opens HomeSearch with the query passed under the extra key "s".
     */
    private void goSearch(String s) {
        Intent intent = new Intent(this, HomeSearch.class);
        intent.putExtra("s", s);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the overlay on pause means the activity comes back showing only the main grid.
        hideClassifyTwo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
            // Both the close view and the dimmed background go through onBackPressed, which hides
            // the overlay when it is visible.
            case R.id.bottom_bg:
                onBackPressed();
                break;
            case R.id.all_classify:
                startActivity(new Intent(this, AllClassisfy.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the overlay; the default back handling runs only when there was no
        // overlay to hide.
        if (!hideClassifyTwo()) {
            super.onBackPressed();
        }
    }

    private boolean hideClassifyTwo() {
        // Returns true only when it actually hid the overlay; the null check covers calls made
        // before init has assigned the view.
        if (mRelativeLayout != null && mRelativeLayout.getVisibility() == View.VISIBLE) {
            mRelativeLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Set on the first overlay open, after which the second adapter exists and is reused.
     */
    boolean initOver = false;
}
