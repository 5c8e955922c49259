package amodule.db;

import acore.override.XHApplication;
import acore.tools.StringManager;

import amodule.model.AbsModel;
import amodule.model.HomeRecommendModel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The built-in recommended dishes (assets home_recommend_json and home_recommend_json2) that the
 * home feed reads by id. Ids run from 0 in insertion order, as the feed draws them from 0..4606.
 */
public class HomePageDB extends SQLiteOpenHelper {

    private static final String TABLE = "home_recommend";
    private static HomePageDB instance;

    private HomePageDB(Context context) {
        super(context, TABLE + ".db", null, 1);
    }

    public static synchronized HomePageDB getInstance() {
        if (instance == null) {
            instance = new HomePageDB(XHApplication.in());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, title TEXT, click TEXT, fav TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isEmpty() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE) == 0;
    }

    /**
     * Appends the rows of a JSON list of {n: name, c: clicks, f: favourites, u: link}, numbered on
     * from the rows already held. Null or empty JSON adds nothing.
     */
    public void insertData(String json) {
        List<Map<String, String>> rows = StringManager.getListMapByJson(json);
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            long id = DatabaseUtils.queryNumEntries(db, TABLE);
            for (Map<String, String> row : rows) {
                ContentValues values = new ContentValues();
                values.put("id", id++);
                values.put("title", row.get("n"));
                values.put("click", row.get("c"));
                values.put("fav", row.get("f"));
                values.put("url", row.get("u"));
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The rows of the given ids (decimal strings) as HomeRecommendModel, in id order; null for no ids. */
    public List<AbsModel> getDataByIds(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        StringBuilder marks = new StringBuilder("?");
        for (int i = 1; i < ids.size(); i++) {
            marks.append(",?");
        }
        List<AbsModel> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT title, click, fav, url FROM " + TABLE
                + " WHERE id IN (" + marks + ") ORDER BY id", ids.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                HomeRecommendModel model = new HomeRecommendModel();
                model.setTitle(cursor.getString(0));
                model.setClickNumStr(cursor.getString(1));
                model.setFavNumStr(cursor.getString(2));
                model.setGotoUrl(cursor.getString(3));
                list.add(model);
            }
        }
        return list;
    }
}
