/*
 * Holds one ad slot's settings. mapFormat builds it from a flat string map, where the "position"
 * entry is itself a JSON array text that gets expanded into a list of strings.
 */
package amodule.model;

import acore.tools.CollectionsUtil;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AdBean {
   
    /**
     * Annotation type used only as a holder for the string values that type may take.
     */
    public @interface IAdType {
        String GDT = "gdt";
        String TT = "tt";
        String GM = "gm";
    }

    private String type;
    private String adId;

    private String isShow;
    private List<String> position;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public List<String> getPosition() {
        return position;
    }

    public void setPosition(List<String> position) {
        this.position = position;
    }

    /**
     * Returns null when CollectionsUtil reports the map empty; otherwise type, adId (from key
     * "adid") and isShow are copied as raw strings.
     */
    public static AdBean mapFormat(Map<String, String> map) {
        AdBean adBean = null;
        if (!CollectionsUtil.isEmpty(map)) {
            // The bean exists before JSON parsing, so a malformed position text still returns a
            // bean with the plain fields set and position null.
            try {
                adBean = new AdBean();
                adBean.setType(map.get("type"));
                adBean.setAdId(map.get("adid"));
                adBean.setIsShow(map.get("isShow"));
                if (map.containsKey("position") && !TextUtils.isEmpty(map.get("position"))) {
                    JSONArray jsonArray = new JSONArray(map.get("position"));
                    // An empty array such as "[]" leaves position null rather than an empty list;
                    // "[\"1\",\"3\"]" gives ["1", "3"].
                    if (jsonArray.length() != 0) {
                        List<String> positionList = new ArrayList<>();
                        adBean.setPosition(positionList);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            positionList.add(jsonArray.optString(i));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return adBean;
    }
}
