// Stand-in for the maker's base library xh.basic (not served): JSON text to lists of string maps.
package xh.basic.tool;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class UtilString {
    /**
     * A JSON object gives one map, an array one map per object; values are strings, nested
     * objects and arrays stay as their JSON text. A Map is taken as one row. Never null.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Map<String, String>> getListMapByJson(Object json) {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        if (json instanceof Map) {
            if (!((Map<?, ?>) json).isEmpty()) list.add((Map<String, String>) json);
            return list;
        }
        if (json == null) return list;
        String str = json.toString().trim();
        try {
            if (str.startsWith("{")) {
                list.add(toMap(new JSONObject(str)));
            } else if (str.startsWith("[")) {
                JSONArray array = new JSONArray(str);
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.get(i);
                    if (item instanceof JSONObject) list.add(toMap((JSONObject) item));
                }
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    private static Map<String, String> toMap(JSONObject object) {
        Map<String, String> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = object.opt(key);
            map.put(key, value == null || value == JSONObject.NULL ? "" : value.toString());
        }
        return map;
    }

    /** keys is a JSON object of number to name; gives the name for num, or num itself. */
    public static String getNumForKey(String num, String keys) {
        ArrayList<Map<String, String>> list = getListMapByJson(keys);
        String name = list.isEmpty() ? null : list.get(0).get(num);
        return name == null ? num : name;
    }
}
