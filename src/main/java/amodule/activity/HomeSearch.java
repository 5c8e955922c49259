/*
 * A search screen that takes an optional starting query from its launch intent and then switches
 * between three panels: a default panel, a result list and a no-data panel. The enter key, the
 * search button, the taps in both panels, the starting query and the VIP event all lead into
 * search(). search() stores the query, hides the other two panels and hands the text to the list
 * manager. The list manager calls back to show the no-data panel when a search finds nothing.
 * init() must run before any search, because search() uses the managers and the input box that
 * init() creates.
 */
package amodule.activity;

import acore.override.activity.BaseActivity;
import acore.tools.StringManager;
import acore.tools.ToolsDevice;

import amodule.view.search.SeachListManager;
import amodule.view.search.SearchDefaultManager;
import amodule.view.search.SearchNoDataManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvidor.shipudaquan.R;
import com.sysaro.observer.Event;
import com.sysaro.observer.IObserver;
import com.sysaro.observer.ObserverManager;

import config.Config;

import third.umeng.XHClick;

/**
 * 搜索首页
 */
public class HomeSearch extends BaseActivity implements IObserver {

    /**
     * Passed as the event id to every XHClick.mapStat call in this class.
     */
    public static String tongjiId = "ADa_searchpage";

    private EditText searchEt;
    private TextView mSearchBtn;

    private String searchText;
    private SeachListManager seachListManager;
    private SearchNoDataManager searchNoDataManager;
    private SearchDefaultManager searchDefaultManager;
    /**
     * One listener is shared by the default and no-data panels, so a tap in either of them runs
     * search().
     */
    private SearchNoDataManager.OnSearchListener onSearchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity("",2,0,0,R.layout.a_home_search);

        ImageView titleBg = findViewById(R.id.title_bg);
        Glide.with(this).load(R.drawable.bg_second_page_title).dontAnimate().into(titleBg);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A query packed into the "data" extra takes priority; the "s" value of its first
                // map is used.
                String data = bundle.getString("data", null);
                if (data != null) {
                    searchText = StringManager.getFirstMap(data).get("s");
                }
            }
        }

        // The plain "s" extra is read only when the "data" extra gave no value or an empty one.
        if (TextUtils.isEmpty(searchText)) {
            searchText = getIntent().getStringExtra("s");
        }

        init();
        // With a starting query the keyboard is hidden after 200 ms, and without one it is shown
        // so the user can type.
        if(!TextUtils.isEmpty(searchText)){
            search(searchText);
            rl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToolsDevice.keyboardControl(false, HomeSearch.this, searchEt);
                }
            }, 200);
        }else{
            rl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToolsDevice.keyboardControl(true, HomeSearch.this, searchEt);
                }
            }, 200);

        }

        // Registered here and unregistered in onDestroy; notify() handles this event name.
        ObserverManager.registerObserver(this, "VIP_STATE_CHANGE");

    }

    private void init() {
        onSearchListener = new SearchNoDataManager.OnSearchListener() {
            @Override
            public void onSearch(String content) {
                search(content);
            }
        };

        // This callback reads searchNoDataManager, which is assigned below, so it depends on
        // no-data reports arriving only after init() finishes.
        seachListManager = new SeachListManager(this, new SeachListManager.OnSearchListListener() {
            @Override
            public void searchNoData() {//搜索无数据
                searchNoDataManager.show();
            }
        });

        searchDefaultManager = new SearchDefaultManager(this, onSearchListener);
        // The default panel is visible first, and any accepted search hides it.
        searchDefaultManager.show();
        searchNoDataManager = new SearchNoDataManager(this, onSearchListener);

        searchEt = (EditText) findViewById(R.id.a_search_title_et);
        searchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the key, so KEYCODE_UNKNOWN and enter both search with
                // the current text.
                if (keyCode == KeyEvent.KEYCODE_UNKNOWN ||
                        keyCode == KeyEvent.KEYCODE_ENTER) {
                    String content = searchEt.getText().toString();
                    search(content);
                    return true;
                }
                return false;
            }
        });
        // Clearing returns the screen to its start state with an empty box, no keyboard and only
        // the default panel showing.
        findViewById(R.id.a_search_title_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XHClick.mapStat(HomeSearch.this, tongjiId, "搜索框中的叉叉", "");
                searchEt.setText("");
                ToolsDevice.keyboardControl(false, HomeSearch.this, searchEt);
                searchEt.clearFocus();
                seachListManager.hide();
                searchNoDataManager.hide();
                searchDefaultManager.show();
            }
        });
        mSearchBtn = (TextView) findViewById(R.id.a_search_title_btn);
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = searchEt.getText().toString();
                search(content);
            }
        });
    }

    private void search(String content) {
        // Null, empty and whitespace-only text is ignored; for example, "   " trims to length 0
        // and the screen stays as it is.
        if (!TextUtils.isEmpty(content) && content.trim().length() != 0) {
            Config.getConfig().saveSearch(this, content, 10);
            searchDefaultManager.hide();
            searchNoDataManager.hide();
            // Writing the text back makes queries chosen in a panel appear in the box, and
            // setSelection then moves the cursor to the end, for example to index 4 for "soup".
            searchEt.setText(content);
            seachListManager.search(content);
            searchEt.setSelection(content.length());
            searchEt.clearFocus();
            ToolsDevice.keyboardControl(false, this, searchEt);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (seachListManager != null)
            seachListManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ToolsDevice.keyboardControl(false, this, searchEt);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the EditText's rectangle in window coordinates and returns true when the touch lies
     * outside it; the bounds are exclusive, so with left 20 and width 300, x = 320 counts as
     * outside. A null view or one that is not an EditText returns false.
     */
    private boolean isShouldHideInput(View view, MotionEvent ev) {
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (seachListManager != null)
            seachListManager.destroy();
        ObserverManager.unRegisterObserver(this);

    }

    @Override
    public void notify(Event event) {
        if (event != null && event.name != null) {
            switch (event.name) {
                case "VIP_STATE_CHANGE": // VIP状态改变了
                    // Simulating a button click runs the box's current text again, so results
                    // refresh after the VIP state changes; an empty box is ignored by search().
                    if (mSearchBtn != null) {
                        mSearchBtn.performClick();
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While results are visible, back returns to the default panel with a cleared box instead
        // of leaving the screen.
        if (seachListManager.isShown()) {
            seachListManager.hide();
            searchEt.setText(null);
            searchDefaultManager.show();
        } else {
            super.onBackPressed();
        }
    }
}
