/*
 * Builds a two-pane category browser from JSON category data: a left list of top-level categories
 * and, on the right, titled groups of item grids. init binds the views, creates a Handler, loads
 * the data and sets up the left list. Every selection, including the first, sends one message.
 * Handling it rebuilds the right pane for the current index and, after a short delay, scrolls both
 * panes and reports to OnClassLoadDataListener. The constructor's type picks the data set, ad
 * entry and statistics id, and tapping a grid item opens HomeSearch with that item's name.
 */
package amodule.view;

import acore.Logic.AppCommon;
import acore.Logic.SetDataView;
import acore.override.XHApplication;
import acore.override.adapter.AdapterSimple;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.tools.ToolsDevice;

import amodule.activity.HomeSearch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvidor.shipudaquan.R;

import config.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import third.umeng.OnLineParems;
import third.umeng.XHClick;

import xh.basic.tool.UtilString;

/**
 *分类view
 */
public class ClassView {
	public static final int LOAD_TYPE_CLASS_DISH=1;
	public static final int LOAD_TYPE_CLASS_FOOD=2;
	private Activity mAct;
	private int mType;
	private View mParentView;
	private Handler handler = null;
	/**
	 * Position of the selected left entry. Item clicks write it, and the Handler and the delayed
	 * scroll read it.
	 */
	private int index = 0;
	private ListView leftListView;
	private ArrayList<Map<String, String>> leftListData = null;
	private ScrollView rightScrollView;
	private LinearLayout rightContentLayout;
	private ArrayList<Map<String, String>> allData;
	/**
	 * One list per right-hand group. Element 0 of each list is a header map holding only
	 * "classfiyName", and the rest are grid items.
	 */
	private ArrayList<ArrayList<Map<String, String>>> rightScrollData = null;
	private boolean isShowAd;
	private RelativeLayout rlAdBanner;
	private ImageView ivAdBanner;
	private final int LOAD_LEVEL_TWO_UI = 1; //加载二级页面
	private boolean isInit=false;

	/**
	 * Statistics id sent with grid clicks; initData replaces it for the food type.
	 */
	private String tongjiId="ADa_dish_tag";
	/**
	 * Title of the selected left entry, sent with grid click statistics.
	 */
	private String leftStr="";
	private OnClassLoadDataListener mListener;

	public ClassView(Activity act, int type){
		this.mAct=act;
		this.mType=type;
		mParentView=LayoutInflater.from(act).inflate(R.layout.a_class, null);
	}

	public View getView(){
		return mParentView;
	}
	public void init(){
		// Repeated calls do nothing, so views, Handler and data are built only once.
		if(isInit){
			return;
		}
		isInit=true;
		leftListView = (ListView) mParentView.findViewById(R.id.classify_left_list);
		leftListView.setDivider(null);
		rightContentLayout = (LinearLayout) mParentView.findViewById(R.id.classify_right_content_layout);
		rightScrollView = (ScrollView) mParentView.findViewById(R.id.classify_right_scrollView);
		rlAdBanner = (RelativeLayout) mParentView.findViewById(R.id.rl_ad_banner);
		ivAdBanner = (ImageView) mParentView.findViewById(R.id.iv_ad_banner);
		// The Handler has to exist before initLeftLsit, which sends the first message.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == LOAD_LEVEL_TWO_UI) { //刷新右侧分类内容
					// The banner shows only when ads are enabled and the first category is
					// selected.
					rlAdBanner.setVisibility(isShowAd && index == 0 ? View.VISIBLE : View.GONE);
					setRightData(index);
					// Old groups are removed because setTableData finds each new group by its
					// child index.
					rightContentLayout.removeAllViews();
					setTableData(rightScrollData);
					// Scrolling, revealing the view and notifying the listener run 100 ms later,
					// after the new rows have been added.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							rightScrollView.smoothScrollTo(0, 0);
							AppCommon.scorllToIndex(leftListView, index);
							mParentView.setVisibility(View.VISIBLE);
							if(mListener!=null){
								mListener.loadDataOk();
							}
						}
					}, 100);
				}
				return false;
			}
		});
		initData();
		initLeftLsit();
	}

	public void setLoadDataListener(OnClassLoadDataListener listener){
		this.mListener=listener;
	}

	/**
	 * 数据初始化
	 */
	@SuppressWarnings("unchecked")
	private void initData() {
		leftListData = new ArrayList<Map<String, String>>();
		rightScrollData = new ArrayList<ArrayList<Map<String, String>>>();

		Map<String, String> adMap ;
		Map<String, String> adDataMap ;
		String classJson;
        String adDataKey;
        adMap=StringManager.getFirstMap(OnLineParems.getValueByKey(XHApplication.in(), "classifyAD"));//分类的广告配置
		// The food type uses the food data set, the "classify" ad entry and its own statistics id.
		// Every other type uses the dish data set and the "ingre" ad entry.
		if(mType==LOAD_TYPE_CLASS_FOOD){
			tongjiId="ADa_ingredients_tag";
			adDataKey="classify";
			classJson= Config.getConfig().getClassFootData(mAct);
			adDataMap=StringManager.getFirstMap(adMap.get(adDataKey));
		}
		else{ //类型是LOAD_TYPE_CLASS_DISH以及默认
			adDataKey="ingre";
			classJson=Config.getConfig().getClassData(mAct);
			adDataMap=StringManager.getFirstMap(adMap.get(adDataKey));
		}
		allData = UtilString.getListMapByJson(classJson);

		// The same map objects go into leftListData, so "select" flags written later also appear
		// in allData. "title" copies "name" for the adapter.
		for (Map<String, String> mapTemp : allData) {
			mapTemp.put("title", mapTemp.get("name"));
			mapTemp.put("select", "0");
			leftListData.add(mapTemp);
		}

		if (index == 0) {
			leftStr = leftListData.get(0).get("title");
			leftListData.get(0).put("select", "1");
		}

		// Ads show only when "isShow" is exactly "2".
		isShowAd=TextUtils.equals("2",adDataMap.get("isShow"));  // 是否显示广告
		String imgUrl=adDataMap.get("img");

		// Without an image URL the banner gets no image and no click handler.
		if(isShowAd&&!TextUtils.isEmpty(imgUrl)) {
			Glide.with(mAct).load(imgUrl).into(ivAdBanner);
			String url=adDataMap.get("url");
			ivAdBanner.setOnClickListener((v)->{
				AppCommon.openUrl(mAct,url);
			});
			rlAdBanner.setVisibility(isShowAd && index == 0 ? View.VISIBLE : View.GONE);//第一个分类才显示广告

		}
	}

	/**
	 * 设置左边分类内容
	 */
	
	private void initLeftLsit() {
		//根据屏幕大小设置listview的宽度
		int leftWidth = ToolsDevice.getWindowPx(mAct).widthPixels * 180 / 750;
		final AdapterSimple adapter = new AdapterSimple(leftListView,leftListData, R.layout.a_xh_classify_item_left
			,new String[] {"title","select"}, new int[] {R.id.classify_left_title,R.id.classify_left_item});
		adapter.viewWidth = leftWidth;
		adapter.viewHeight = leftWidth / 2;
		// For the item container the bound value is "select". "0" gets the plain style and
		// anything else the highlighted style with the left line. Returning false lets the title
		// text bind normally.
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
										String textRepresentation) {
				if (view.getId() == R.id.classify_left_item) {
					TextView textView = (TextView) view.findViewById(R.id.classify_left_title);
					if(data.equals("0")){
						textView.setTextColor(Color.parseColor("#4c4c4c"));
						view.setBackgroundColor(0);
						view.findViewById(R.id.line_left).setVisibility(View.GONE);
						view.findViewById(R.id.line_right).setVisibility(View.GONE);
					}else{
						textView.setTextColor(Color.parseColor(Tools.getColorStr(mAct,R.color.theam_color)));
						view.setBackgroundColor(Color.parseColor("#FFFFFF"));
						view.findViewById(R.id.line_left).setVisibility(View.VISIBLE);
						view.findViewById(R.id.line_right).setVisibility(View.GONE);
					}
					return true;
				}
				return false;
			}
		});
		leftListView.getLayoutParams().width = leftWidth;
		leftListView.setAdapter(adapter);
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				leftStr = leftListData.get(position).get("title");
				// Exactly one entry keeps "1", so only the tapped row is highlighted after
				// notifyDataSetChanged.
				for (int i = 0; i < leftListData.size(); i++) {
					if (i == position)
						leftListData.get(i).put("select", "1");
					else
						leftListData.get(i).put("select", "0");
				}
				adapter.notifyDataSetChanged();
				index = position;
				handler.sendEmptyMessage(LOAD_LEVEL_TWO_UI);
			}
		});
		handler.sendEmptyMessage(LOAD_LEVEL_TWO_UI);
	}

	private void setRightData(int index) {
		// Each call parses both nesting levels of the selected category's "list" JSON again.
		rightScrollData.clear();
		if (allData.size() > 0) {
			ArrayList<Map<String, String>> rTemp = UtilString
					.getListMapByJson(allData.get(index).get("list"));
			ArrayList<Map<String, String>> rTemp2;
			for (Map<String, String> entry : rTemp) {
				rTemp2 = UtilString.getListMapByJson(entry.get("list"));
				Map<String, String> mTemp = new HashMap<String, String>();
				mTemp.put("classfiyName", entry.get("name"));
				// The group name goes in as a header at position 0; setTableData reads it and
				// removes it.
				rTemp2.add(0, mTemp);
				rightScrollData.add(rTemp2);
			}

		}
	}

	/**
	 * 设置table内容
	 */
	private void setTableData(
			final ArrayList<ArrayList<Map<String, String>>> data) {
		int size = data.size();
		for (int i = 0; i < size; i++) {
			final int position = i;
			final ArrayList<Map<String, String>> list = data.get(i);
			// Inflating with the container as root appends one group view. Child i matches group i
			// only because the container was emptied first.
			LayoutInflater.from(mAct).inflate(R.layout.a_xh_classify_item_right, rightContentLayout);
			TextView textView = (TextView) rightContentLayout.getChildAt(i).findViewById(R.id.classify_right_title);
			textView.setText(list.get(0).get("classfiyName"));
			// An empty group name hides the title and its row.
			if (list.get(0).get("classfiyName").length() == 0){
				textView.setVisibility (View.GONE);
				rightContentLayout.getChildAt(i).findViewById(R.id.classify_right_title_rela).setVisibility (View.GONE);
			}
			// With the header removed, click positions index the grid items directly.
			list.remove(0);
			int width = (ToolsDevice.getWindowPx(mAct).widthPixels -Tools.getDimen(mAct,com.xh.dialog.R.dimen.dp_90) -Tools.getDimen(mAct,com.xh.dialog.R.dimen.dp_30))/3;
			TableLayout tableLayout = (TableLayout) rightContentLayout.getChildAt(
					position).findViewById(R.id.classify_right_table);
			// Items go three per row. A click records the category title and the item name, then
			// starts HomeSearch with the name in the "s" extra.
			SetDataView.view(tableLayout, 3, new AdapterSimple(tableLayout,list, R.layout.a_xh_classify_item_right_table,
				new String[] {"name" }, new int[] { R.id.classify_right_table_tv }), null,
				new SetDataView.ClickFunc[] { new SetDataView.ClickFunc() {
				@Override
				public void click(int position, View closeView) {
					XHClick.mapStat(mAct, tongjiId, leftStr,
							list.get(position).get("name"));
					Intent i = new Intent(mAct, HomeSearch.class);
					i.putExtra("s", list.get(position).get("name"));
					mAct.startActivity(i);
				}
			} }, ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT);
		}

	}

	public interface OnClassLoadDataListener{
		public void loadDataOk();
	}
}
