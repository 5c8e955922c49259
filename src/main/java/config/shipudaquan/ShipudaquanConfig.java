/*
 * Supplies home, search and class data for one app variant from bundled asset text files and from
 * small files under FileManager.getSDDir() plus "long/". The constructor fills Config fields that
 * are read later: numerTodayRecommen and numJinDish cap the lists in getHome, and seachHot feeds
 * getSeachData. Each asset method reads a whole asset, parses it with
 * StringManager.getListMapByJson and uses fields of the first parsed element. getDishRec keeps its
 * parsed list in a static field shared by all instances. saveSearch, getSeachHistoryData and
 * clearSeachHistoryData share one comma-separated history file.
 */
package config.shipudaquan;

import acore.tools.FileManager;
import acore.tools.StringManager;
import acore.tools.Tools;

import android.content.Context;
import android.text.TextUtils;

import config.Config;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import xh.basic.tool.UtilFile;

public class ShipudaquanConfig extends Config {
    /**
     * Cached everyday_rec entries from home_everyday.txt; getDishRec reloads them whenever this is
     * null or holds at most one entry.
     */
    private static ArrayList<Map<String, String>> everydayList;

    public ShipudaquanConfig() {
        appId = "5";
        numerTodayRecommen = 6;
        numJinDish = 100;
        appName = "shipudaquan";
        Host = ".garretix.com";
        // Comma-separated entries; getSeachData splits this string and samples from the pieces.
        seachHot = "\u5bff\u53f8,\u7231\u5fc3\u5bff\u53f8,\u7b80\u5355\u5bff\u53f8,\u82b1\u6837\u5bff\u53f8,\u7d2b\u83dc\u5305\u996d,\u997c,\u7092\u996d,\u9992\u5934,\u997a\u5b50,\u7092\u9762,\u5305\u5b50,\u4e09\u660e\u6cbb,\u4fbf\u5f53,\u62cc\u9762,\u6c64\u5706,\u9984\u9968,\u9762\u6761,\u7116\u996d,\u76d6\u6d47\u996d,\u610f\u5927\u5229\u9762,\u51c9\u9762,\u996d\u56e2,\u714e\u997c,\u53d1\u7cd5,\u6c49\u5821,\u82b1\u5377,\u7172\u4ed4\u996d,\u6625\u5377,\u5377\u997c,\u7c73\u7ebf,\u6625\u997c,\u9505\u8d34,\u7389\u7c73\u997c,\u7116\u9762,\u76d2\u5b50,\u7a9d\u5934,\u7092\u997c,\u7117\u996d,\u70e9\u996d,\u6cb3\u7c89,\u5143\u5bb5,\u9505\u76d4,\u86cb\u7cd5,\u62ab\u8428,\u9762\u5305,\u6708\u997c,\u5410\u53f8,\u997c\u5e72,\u676f\u5b50\u86cb\u7cd5,\u86cb\u631e,\u66f2\u5947,\u6d3e,\u6ce1\u8299,\u6155\u65af,\u5c0f\u86cb\u7cd5,\u9a6c\u5361\u9f99,\u621a\u98ce\u86cb\u7cd5,\u9a6c\u82ac,\u86cb\u7cd5\u5377,\u829d\u58eb\u86cb\u7cd5,\u63d0\u62c9\u7c73\u82cf,\u6d77\u7ef5\u86cb\u7cd5,\u5976\u6cb9\u86cb\u7cd5,\u4e73\u916a\u86cb\u7cd5,\u631e,\u7ffb\u7cd6\u86cb\u7cd5,\u78c5\u86cb\u7cd5,\u7cbd\u5b50,\u6c99\u62c9,\u6cb9\u6761,\u8c46\u6d46,\u9762\u98df,\u5c0f\u5403,\u7ca5,\u6c64,\u7172\u6c64,\u79c1\u623f\u83dc,\u6c64\u7fb9,\u7cd5\u70b9,\u751c\u70b9,\u996e\u54c1,\u9e21\u86cb,\u9e2d\u86cb,\u54b8\u9e2d\u86cb,\u9e21\u86cb\u7c73\u997c,\u5317\u975e\u86cb,\u539a\u86cb\u70e7,\u7ca2\u996d\u56e2,\u84b8\u997a,\u6e05\u6c64\u9762,\u9152\u917f\u5706\u5b50,\u867e\u4ec1\u70e7\u9ea6,\u5410\u53f8\u592a\u9633\u86cb,\u9e21\u86cb\u852c\u83dc\u5377\u997c,\u9999\u5364\u9e21\u86cb,\u8089\u677e\u9762\u5305,\u5c0f\u7c73\u5357\u74dc\u7ca5,\u84b8\u9e21\u86cb\u7fb9,\u81ea\u5236\u6cb9\u6761,\u81ea\u5236\u9178\u5976,\u9ec4\u91d1\u714e\u997c,\u714e\u997c\u679c\u5b50,\u86cb\u7092\u996d,\u714e\u997c\u679c\u5b50,\u9e21\u86cb\u704c\u997c,\u751f\u714e\u5305,\u82b1\u6735\u9762\u5305,\u9999\u8549\u677e\u997c,\u867e\u4ec1\u9984\u9968,\u8c46\u8150\u8111,\u8336\u53f6\u86cb,\u9505\u8d34\u997a\u5b50,\u7389\u7c73\u7ca5,\u571f\u8c46\u9c9c\u867e\u997c,\u6cb9\u997c,\u86cb\u9ec4\u9165,\u76ae\u86cb\u7626\u8089\u7ca5,\u751c\u751c\u5708,\u8471\u6cb9\u82b1\u5377,\u858f\u7c73\u7ea2\u8c46\u7ca5,\u5c71\u836f\u7ca5,\u8471\u6cb9\u62cc\u9762,\u624b\u6293\u997c";
    }

    @Override
    public Map<String, ArrayList<Map<String, String>>> getHome(Context context) {
        //获取缓存的随机数据
        String fileName = "todayRec";
        String path = FileManager.getSDDir() + "long/" + fileName;
        String oldId = "";
        // When FileManager.isTodayModify reports true, the saved index list is reused so the same
        // daily picks repeat. Otherwise fresh random indices are drawn and then written at the
        // end.
        boolean modify = FileManager.isTodayModify(path);
        if (modify) {
            oldId = FileManager.readFile(path);
        }
        Map<String, ArrayList<Map<String, String>>> map = new HashMap<>();
        try {
            InputStream is = context.getAssets().open("home.txt");
            // The buffer is sized from available() and filled by a single read, and the bytes are
            // decoded with the platform default charset. getCategoryHot, getDishRec and the three
            // class-data methods read their assets the same way.
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            String data = new String(buffer);// 把读取到的字节转换成字符
            ArrayList<Map<String, String>> list = StringManager.getListMapByJson(data);
            if (list.size() > 0) {
                Map<String, String> map1 = list.get(0);
                String everyday_rec = map1.get("everyday_rec");
                String category_hot = map1.get("category_hot");
                String goods_dish = map1.get("goods_dish");
                ArrayList<Map<String, String>> everyday_list = StringManager.getListMapByJson(everyday_rec);
                // Only a list longer than numerTodayRecommen is sampled; a shorter or equal list
                // is returned whole.
                if (everyday_list.size() > numerTodayRecommen) {
                    ArrayList<Map<String, String>> temp = new ArrayList<>();
                    // This array always has six slots, whatever numerTodayRecommen holds. Saved
                    // ids beyond six are ignored, and slots with no saved id stay 0, which picks
                    // the first entry.
                    int[] mi = new int[6];

                    if (!TextUtils.isEmpty(oldId)) {
                        // A trailing comma adds no empty piece, because String.split drops
                        // trailing empty strings.
                        String[] split = oldId.split(",");
                        for (int i = 0; i < split.length && i < mi.length; i++) {
                            mi[i] = Integer.parseInt(split[i]);
                        }
                    } else {
                        mi = Tools.getRandom(6, everyday_list.size());
                    }
                    // Example: indices 3,7,1,0,5,2 append "3,7,1,0,5,2," to oldId. oldId starts
                    // empty only when the cache was not from today, and in that case this is
                    // exactly the string saved below.
                    for (int i = 0; i < mi.length; i++) {
                        oldId += mi[i] + ",";
                        temp.add(everyday_list.get(mi[i]));
                    }
                    map.put("everyday_rec", temp);
                } else {
                    map.put("everyday_rec", everyday_list);
                }

                ArrayList<Map<String, String>> categoty_list = StringManager.getListMapByJson(category_hot);
                map.put("category_hot", categoty_list);

                ArrayList<Map<String, String>> dish_list = StringManager.getListMapByJson(goods_dish);
                // With more than numJinDish (100) dishes, 100 random indices are drawn on every
                // call; nothing about this list is cached.
                if (dish_list.size() > numJinDish) {
                    ArrayList<Map<String, String>> temp = new ArrayList<>();
                    int[] mi = Tools.getRandom(numJinDish, dish_list.size());
                    for (int i = 0; i < mi.length; i++) {
                        temp.add(dish_list.get(mi[i]));
                    }
                    map.put("goods_dish", temp);
                } else {
                    map.put("goods_dish", dish_list);
                }
            }
        } catch (IOException e) {
            // On a read failure the map comes back empty or partly filled, and the cache write
            // below still runs.
            e.printStackTrace();
        }
        // The ids are written only when they were not already today's. If the list had six or
        // fewer entries, oldId is still empty and an empty string is written.
        if (!modify) {
            FileManager.saveFileToCompletePath(path, oldId, false);
        }
        return map;
    }

    @Override
    public ArrayList<Map<String, String>> getCategoryHot(Context context) {
        ArrayList<Map<String, String>> temp = new ArrayList<>();
        try {
            InputStream is = context.getAssets().open("home_hot.txt");
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            String data = new String(buffer);// 把读取到的字节转换成字符
            ArrayList<Map<String, String>> list = StringManager.getListMapByJson(data);
            list = StringManager.getListMapByJson(list.get(0).get("category_hot"));
            // Takes exactly the first seven entries. With fewer, the IndexOutOfBoundsException is
            // swallowed and the entries added so far are returned, for example five out of five.
            for (int i = 0; i < 7; i++) {
                temp.add(list.get(i));
            }
        } catch (Exception e) {

        }
        return temp;
    }

    @Override
    public ArrayList<Map<String, String>> getDishRec(Context context, int num) {
        ArrayList<Map<String, String>> temp = new ArrayList<>();
        try {
            // The list is loaded once and reused by later calls and by other instances, because
            // the field is static.
            if (everydayList == null || everydayList.size() <= 1) {
                InputStream is = context.getAssets().open("home_everyday.txt");
                int length = is.available();
                byte[] buffer = new byte[length];
                is.read(buffer);
                is.close();
                String data = new String(buffer);// 把读取到的字节转换成字符
                ArrayList<Map<String, String>> list = StringManager.getListMapByJson(data);
                everydayList = StringManager.getListMapByJson(list.get(0).get("everyday_rec"));
            }
            // Example: with 10 cached entries, num 4 gives four picks, while num 10 or more gives
            // an empty list.
            if (everydayList.size() <= 1 || everydayList.size() <= num) {
                return temp;
            }
            // The indices from Tools.getRandom are used directly as list positions.
            int[] mi = Tools.getRandom(num, everydayList.size());
            for (int i = 0; i < mi.length; i++) {
                temp.add(everydayList.get(mi[i]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    @Override
    public ArrayList<Map<String, String>> getSeachData(Context context, int num) {
        ArrayList<Map<String, String>> temp = new ArrayList<>();
        String[] seachHots = seachHot.split(",");
        // Each drawn index picks one piece and is logged along with the piece before being wrapped
        // as a "name" map.
        int[] mi = Tools.getRandom(num, seachHots.length);
        for (int i = 0; i < mi.length; i++) {
            Map<String, String> map = new HashMap<>();
            Tools.showLog("search index: " + mi[i]);
            Tools.showLog("search name: " + seachHots[mi[i]]);
            map.put("name", seachHots[mi[i]]);
            temp.add(map);
        }
        return temp;
    }

    @Override
    public ArrayList<Map<String, String>> getSeachHistoryData(Context context, int num) {
        ArrayList<Map<String, String>> temp = new ArrayList<>();
        String path = FileManager.getSDDir() + "long/searchData.txt";
        String fileData = UtilFile.readFile(path);
        String[] split = fileData.split(",");
        // Blank pieces are skipped but still count toward num: with "a,,b" and num 2, only "a" is
        // returned.
        for (int i = 0; i < split.length && i < num; i++) {
            String st = split[i];
            if (TextUtils.isEmpty(st.trim())) {
                continue;
            }
            Map<String, String> map = new HashMap<>();
            map.put("name", st);
            temp.add(map);
        }

        return temp;
    }

    @Override
    public boolean clearSeachHistoryData(Context context) {
        String path = FileManager.getSDDir() + "long/searchData.txt";
        FileManager.delete(path);
        // Returns true whatever the delete did.
        return true;
    }

    @Override
    public void saveSearch(Context context, String string, int num) {
        String path = FileManager.getSDDir() + "long/searchData.txt";
        String fileData = UtilFile.readFile(path);
        String[] split = fileData.split(",");
        int index = -1;
        // Only the first num stored entries are searched and kept, so the rewritten file holds at
        // most num+1 entries.
        for (int i = 0; i < split.length && i < num; i++) {
            if (string.equals(split[i])) {
                index = i;
                break;
            }
        }
        String st = string;
        // Example: stored "b,a,c", string "a" and num 3 give index 1 and write "a,b,c". With "d"
        // and num 2, it writes "d,b,a".
        for (int i = 0; i < split.length && i < num; i++) {
            if (i != index) {
                st += "," + split[i];
            }
        }
        FileManager.saveFileToCompletePath(path, st, false);
    }


    /**
     * Returns the whole asset text, or null when the asset cannot be opened or read.
     * getClassFootData and getNewClassifyData below do the same for their own assets.
     */
    @Override
    public String getClassData(Context context) {
        try {
            InputStream is = context.getAssets().open("dish_class.txt");
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            return new String(buffer);// 把读取到的字节转换成字符
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getClassFootData(Context context) {
        try {
            InputStream is = context.getAssets().open("class_foot.txt");
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            return new String(buffer);// 把读取到的字节转换成字符
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getNewClassifyData(Context context) {
        try {
            InputStream is = context.getAssets().open("new_class.txt");
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            is.close();
            return new String(buffer);// 把读取到的字节转换成字符
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
