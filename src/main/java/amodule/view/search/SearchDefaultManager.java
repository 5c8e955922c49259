/*
 * Manages the default search panel shown before a query. It fills a hot-search table and a
 * search-history table from Config, and turns a tap on either into a search through
 * OnSearchListener. The constructor looks up the tables, sets up the optional banner, wires the
 * clear-history button, and then creates the lists and the Handler in init. show reloads both
 * lists with a limit argument of 10 and posts a message, and the Handler then binds both tables
 * from those lists. hide and isShow act on the a_search_default container.
 */
package amodule.view.search;

import acore.Logic.SetDataView;
import acore.override.adapter.AdapterSimple;
import acore.tools.Tools;
import acore.tools.ToolsDevice;

import amodule.activity.HomeSearch;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.rastermill.FrameSequence;
import android.support.rastermill.FrameSequenceDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvidor.shipudaquan.R;

import config.Config;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Map;

import third.fls.FLSHelper;
import third.umeng.XHClick;

/*
 *搜索页
 */
public class SearchDefaultManager implements View.OnClickListener
{
	private Activity mAct;
	private ArrayList<Map<String, String>> arrayListHot;
	private ArrayList<Map<String, String>> arrayListHistory;
	private TableLayout tableLayoutHot;
	private TableLayout tableLayoutHistory;
	private SearchNoDataManager.OnSearchListener mOnSearchListener;
	private Handler handler;
	
	public SearchDefaultManager(Activity act,SearchNoDataManager.OnSearchListener onSearchListener)
	{
		this.mAct=act;
		this.mOnSearchListener=onSearchListener;
		this.tableLayoutHot=(TableLayout)mAct.findViewById(R.id.a_search_default_hotsearch);
		this.tableLayoutHistory=(TableLayout)mAct.findViewById(R.id.a_search_default_histrory);
        initBanner(act);
		//初始化按钮
		mAct.findViewById(R.id.a_search_default_history_clear).setOnClickListener(this);
		init();
	}

    /**
     * 展示福利社banner
     */
    private void initBanner(Activity act) {
        if (FLSHelper.isShow()) {
            ImageView iv_banner = act.findViewById(R.id.iv_banner);
            ViewGroup.LayoutParams layoutParams = iv_banner.getLayoutParams();
            // The height keeps a 36:7 width-to-height ratio of the screen width minus dp_24. For
            // example, a 1080px screen with dp_24 at 72px gives (1080-72)*7/36 = 196px.
            layoutParams.height = (int)((Tools.getPhoneWidth() - Tools.getDimen(act, com.xh.dialog.R.dimen.dp_24))*7/36f);
            // The asset gif is fetched as a file and decoded with FrameSequence, so the drawable
            // can be set to stop after two loops.
            Glide.with(mAct).load("file:///android_asset/pic_banner.gif").downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        //得到gif文件对象，生成指定速率的gif帧对象，并给imageview设置显示出来。
                    FileInputStream file = null;
                    try {
                        file = new FileInputStream(resource);
                        FrameSequenceDrawable drawable = new FrameSequenceDrawable(FrameSequence.decodeStream(file));
                        drawable.setLoopBehavior(FrameSequenceDrawable.LOOP_FINITE);
                        drawable.setLoopCount(2);
                        iv_banner.setImageDrawable(drawable);
                    }catch (Exception | Error e){
                        iv_banner.setVisibility(View.GONE);
                        e.printStackTrace();
                    }finally {
                        if (file != null) {
                            try {
                                file.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            // Visibility and the exposure stat are set at once, before the gif callback arrives.
            iv_banner.setVisibility(View.VISIBLE);
            XHClick.mapStat(act, "a_LanRenFuLiShe", "SearchHome_banner", "曝光");
            iv_banner.setOnClickListener(v -> {
                FLSHelper.openWeb(act);
                XHClick.mapStat(act, "a_LanRenFuLiShe", "SearchHome_banner", "点击");
            });
        }
    }

    public boolean isShow()
	{
		if (mAct.findViewById(R.id.a_search_default).getVisibility()==View.VISIBLE) 
		{
			return true;
		}
		return false;
	}

	public void show()
	{
		mAct.findViewById(R.id.a_search_default).setVisibility(View.VISIBLE);
		// Tables and lists are cleared first, so repeated show calls replace rows instead of
		// stacking them.
		this.tableLayoutHot.removeAllViews();
		this.tableLayoutHistory.removeAllViews();
		arrayListHot.clear();
		arrayListHistory.clear();
		arrayListHot.addAll(Config.getConfig().getSeachData(mAct, 10));
		arrayListHistory.addAll(Config.getConfig().getSeachHistoryData(mAct, 10));
		// Binding is posted to the Handler instead of done inline, so the tables are filled on a
		// later pass of this thread's looper.
		handler.sendEmptyMessage(0);
	}

	public void hide()
	{
		mAct.findViewById(R.id.a_search_default).setVisibility(View.GONE);
	}
	
	private void init() {
		arrayListHot=new ArrayList<Map<String,String>>();
		arrayListHistory=new ArrayList<Map<String,String>>();
		//处理消息返回
		handler=new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				//显示热门搜索
				AdapterSimple adapter=new AdapterSimple(tableLayoutHot,arrayListHot, R.layout.a_search_nodata_item,
                    new String[] {"name"}, new int[] { R.id.name});
				// Each hot-search click logs a stat, hides the keyboard and searches the tapped
				// entry's name, looked up by position in arrayListHot.
				SetDataView.view(tableLayoutHot,5, adapter,null,new SetDataView.ClickFunc[]{new SetDataView.ClickFunc()
				{
					@Override
					public void click(int position, View v)
					{
						XHClick.mapStat(mAct, HomeSearch.tongjiId,"热门搜索","");//统计
						ToolsDevice.keyboardControl(false, mAct, mAct.findViewById(R.id.a_search_default));
						mOnSearchListener.onSearch(arrayListHot.get(position).get("name"));
					}
				}}, -1, ViewGroup.LayoutParams.WRAP_CONTENT);
				// 显示搜索历史
				if (arrayListHistory.size()>0) 
				{
					mAct.findViewById(R.id.a_search_default_history).setVisibility(View.VISIBLE);
					AdapterSimple adapter1=new AdapterSimple(tableLayoutHistory,arrayListHistory, R.layout.a_search_default_history_item,
                        new String[] {"name"}, new int[] {R.id.name});
					SetDataView.view(tableLayoutHistory,1, adapter1,null,new SetDataView.ClickFunc[]{new SetDataView.ClickFunc()
					{
						@Override
						public void click(int position, View v)
						{
							XHClick.mapStat(mAct, HomeSearch.tongjiId,"最近搜索","");//统计	
							ToolsDevice.keyboardControl(false, mAct, mAct.findViewById(R.id.a_search_default));
							mOnSearchListener.onSearch(arrayListHistory.get(position).get("name"));							
						}
					}}, -1, ViewGroup.LayoutParams.WRAP_CONTENT); 
				}else {
					mAct.findViewById(R.id.a_search_default_history).setVisibility(View.GONE);
				}
			}
		};
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Clearing deletes the stored history and hides the section, but the table rows and
		// arrayListHistory stay until the next show.
		if(id==R.id.a_search_default_history_clear)//清理搜索历史
		{
			XHClick.mapStat(mAct, HomeSearch.tongjiId,"清空搜索","");//统计
			Config.getConfig().clearSeachHistoryData(mAct);
			mAct.findViewById(R.id.a_search_default_history).setVisibility(View.GONE);
		}
	}

}
