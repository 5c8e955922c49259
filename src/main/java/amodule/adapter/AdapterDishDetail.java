/*
 * Feeds a ListView with dish-detail rows, each a string map whose "dataStyle" entry decides which
 * custom view shows it. A step row gets a step view; an "other" row gets a view that also receives
 * an ad control and an ad model. getView reuses a recycled view only when its tag holds the
 * matching holder type; otherwise it builds a new view and tags it. The ad control, ad model and
 * creation callback are plain fields set through setters, and they reach a row only when that row
 * is bound. The adapter reads the list reference it was given in the constructor directly.
 */
package amodule.adapter;

import amodule.model.AdModel;
import amodule.tools.ListAdControl;
import amodule.view.DishOtherView;
import amodule.view.DishStepView;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Map;

public class AdapterDishDetail extends BaseAdapter {
    private Context context;
    private Activity mAct;
    private ArrayList<Map<String, String>> mapArrayList;
    private ListAdControl tieShiAdControl;
    private AdModel mOtherAdModel;
    private OnOtherViewCreateCallback onOtherViewCreateCallback;

    /**
     * Only the view's context is kept, while the row views themselves are built with the activity.
     */
    public AdapterDishDetail(View view, Activity act, ArrayList<Map<String, String>> mapArrayList) {
        this.context = view.getContext();
        this.mAct = act;
        this.mapArrayList = mapArrayList;
    }

    public void setTieShiAdControl(ListAdControl tieShiAdControl) {
        this.tieShiAdControl = tieShiAdControl;
    }

    @Override
    public int getCount() {
        return mapArrayList.size();
    }

    @Override
    public Map<String, String> getItem(int i) {
        return mapArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // BaseAdapter's default getItemViewType reports type 0 for every row, so all rows share
        // one recycle pool whatever this count says; that is why getView checks the tag type
        // before it reuses a convertView.
        return 5;
    }


    public static final String type_recommen = "recommen";//推荐
    public static final String type_step = "step";
    public static final String type_other = "other";

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Map<String, String> item = mapArrayList.get(position);
        String dataStyle = getItemType(position);
        // This check must come before the switch, because switching on a null String throws
        // NullPointerException; such rows get an empty placeholder View.
        if (dataStyle == null) {
            return new View(viewGroup.getContext());
        }

        switch (dataStyle) {
            case type_step: {
                ViewStepViewHolder holder;
                // A recycled view may belong to the other row kind, since all rows share one view
                // type, so its tag is checked rather than trusted.
                if (convertView == null || !(convertView.getTag() instanceof ViewStepViewHolder)) {
                    DishStepView dishStepView = new DishStepView(mAct);
                    holder = new ViewStepViewHolder(dishStepView);
                    convertView = holder.view;
                    convertView.setTag(holder);
                } else {
                    holder = (ViewStepViewHolder) convertView.getTag();
                }
                holder.setData(item, position);
                break;
            }
            case type_other: {
                ViewOtherViewHolder holder;
                if (convertView == null || !(convertView.getTag() instanceof ViewOtherViewHolder)) {
                    DishOtherView dishOtherView = new DishOtherView(mAct);
                    holder = new ViewOtherViewHolder(dishOtherView);
                    convertView = holder.view;
                    convertView.setTag(holder);
                } else {
                    holder = (ViewOtherViewHolder) convertView.getTag();
                }

                holder.setData(item, position);
                // The ad control and model are pushed on every bind, so a later change to these
                // fields shows up only as rows are rebound.
                holder.setAdControl(tieShiAdControl);
                holder.setAdModel(mOtherAdModel);
                // Fires on each bind of an "other" row, reused views included, not only when a
                // view is first created.
                if (onOtherViewCreateCallback != null) {
                    onOtherViewCreateCallback.onOtherViewCreate();
                }
                break;
            }
        }

        return convertView;
    }

    public String getItemType(int position) {
        Map<String, String> item = getItem(position);
        // Returns null when the map has no "dataStyle" entry, and getView turns that into an empty
        // View.
        return item.get("dataStyle");
    }

    public void setOtherAdModel(AdModel mOtherAdModel) {
        this.mOtherAdModel = mOtherAdModel;
    }

    public void setOnOtherViewCreateCallback(OnOtherViewCreateCallback onOtherViewCreateCallback) {
        this.onOtherViewCreateCallback = onOtherViewCreateCallback;
    }

    /**
     * Each holder wraps one custom view and forwards data to it; the null check covers a holder
     * built without a view.
     */
    public class ViewStepViewHolder {
        DishStepView view;

        public ViewStepViewHolder(DishStepView view) {
            this.view = view;
        }

        public void setData(Map<String, String> item, int position) {
            if (view != null) {
                view.setData(item);
            }
        }
    }

    public class ViewOtherViewHolder {
        DishOtherView view;

        public ViewOtherViewHolder(DishOtherView view) {
            this.view = view;
        }

        public void setData(Map<String, String> item, int position) {
            if (view != null) {
                view.setData(item);
            }
        }

        public void setAdModel(AdModel adModel) {
            if (view != null) {
                view.setAdModel(adModel);
            }
        }

        public void setAdControl(ListAdControl adControl) {
            if (view != null) {
                view.setAdControl(adControl);
            }
        }
    }

    public interface OnOtherViewCreateCallback {
        void onOtherViewCreate();
    }
}
