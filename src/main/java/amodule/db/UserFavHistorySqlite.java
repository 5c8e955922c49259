/*
 * SQLite helper in which each instance owns one table, named the same as its database file,
 * holding dishes by code, name and image under an autoincrement id. Insertion order is the
 * ordering: every read sorts by id descending so the newest rows come first. An optional cap trims
 * older rows after each insert and during cleanup. Both readers page through the same LIMIT/OFFSET
 * query, returning either UserFavHistoryData objects or string maps.
 */
package amodule.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地菜谱表（浏览记录tbHistoryDish、旧版收藏tbFavDish）：库名即表名，一行一道菜，新的在前。
 */
public class UserFavHistorySqlite extends SQLiteOpenHelper {
    /** 同步时每页条数 */
    private static final int SYNC_PAGE_SIZE = 10;
    /**
     * Used as both the database file name and the table name, and joined into SQL text, so it must
     * be a valid SQL identifier.
     */
    private final String mTable;
    private final int mMaxCount;

    public UserFavHistorySqlite(Context context, String tableName, int version) {
        this(context, tableName, version, 0);
    }

    /** maxCount大于0时只保留最新的maxCount条 */
    public UserFavHistorySqlite(Context context, String tableName, int version, int maxCount) {
        super(context, tableName, null, version);
        mTable = tableName;
        mMaxCount = maxCount;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising even after deletes, so id order stays insertion order and
        // trim can rely on it.
        db.execSQL("CREATE TABLE " + mTable + " (id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name TEXT, img TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(UserFavHistoryData data) {
        ContentValues values = new ContentValues();
        values.put("code", data.getDsCode());
        values.put("name", data.getDsName());
        values.put("img", data.getDsImg());
        // Codes are not checked for duplicates, so inserting the same dish twice stores two rows.
        getWritableDatabase().insert(mTable, null, values);
        if (mMaxCount > 0)
            trim(mMaxCount);
    }

    /** 只留最新的count条 */
    private void trim(int count) {
        // Keeps the count highest ids: with rows at ids 1..12 and count 10, ids 1 and 2 are
        // deleted.
        SQLiteStatement st = getWritableDatabase().compileStatement("DELETE FROM " + mTable
                + " WHERE id NOT IN (SELECT id FROM " + mTable + " ORDER BY id DESC LIMIT ?)");
        st.bindLong(1, count);
        st.executeUpdateDelete();
        st.close();
    }

    public void deleteByCode(String code) {
        // Removes every row with that code, duplicates included.
        getWritableDatabase().delete(mTable, "code=?", new String[]{code});
    }

    public void deleteById(int id) {
        getWritableDatabase().delete(mTable, "id=?", new String[]{String.valueOf(id)});
    }

    public void deleteAll() {
        getWritableDatabase().delete(mTable, null, null);
    }

    /** 去掉没有code或名字的行和超出条数上限的行 */
    public void deleteIllegalData() {
        // NULL and empty string are both treated as missing.
        getWritableDatabase().delete(mTable, "code IS NULL OR code='' OR name IS NULL OR name=''", null);
        if (mMaxCount > 0)
            trim(mMaxCount);
    }

    public int getCount() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), mTable);
    }

    /** 第page页（从1起）的菜谱，新的在前；没有了返回空表 */
    public ArrayList<UserFavHistoryData> getSynchronizeData(int page) {
        ArrayList<UserFavHistoryData> list = new ArrayList<>();
        // Page size is fixed at SYNC_PAGE_SIZE; the column indices below follow the SELECT order
        // id, code, name, img.
        try (Cursor c = query(page, SYNC_PAGE_SIZE)) {
            while (c.moveToNext()) {
                UserFavHistoryData data = new UserFavHistoryData();
                data.setDsCode(c.getString(1));
                data.setDsName(c.getString(2));
                data.setDsImg(c.getString(3));
                list.add(data);
            }
        }
        return list;
    }

    /** 第page页（从1起），每行dishId、dishCode、dishName、dishImg，新的在前 */
    public List<Map<String, String>> getDataInDB(int page, int pageSize) {
        List<Map<String, String>> list = new ArrayList<>();
        try (Cursor c = query(page, pageSize)) {
            while (c.moveToNext()) {
                Map<String, String> map = new HashMap<>();
                // The row id is exposed so a caller can remove a single row through deleteById.
                map.put("dishId", String.valueOf(c.getInt(0)));
                map.put("dishCode", c.getString(1));
                map.put("dishName", c.getString(2));
                map.put("dishImg", c.getString(3));
                list.add(map);
            }
        }
        return list;
    }

    private Cursor query(int page, int pageSize) {
        // Pages are 1-based: page 3 with pageSize 10 gives OFFSET 20, so rows 21..30 counted from
        // the newest.
        return getReadableDatabase().rawQuery("SELECT id, code, name, img FROM " + mTable + " ORDER BY id DESC LIMIT ? OFFSET ?",
                new String[]{String.valueOf(pageSize), String.valueOf((page - 1) * pageSize)});
    }
}
