/*
 * Keeps the app's saved measurements in a local SQLite database with three tables: named groups
 * tagged by type, measurement rows linked to a group by its id, and a list of searched city names.
 * Callers construct the helper with a Context and then call its save, query and delete methods.
 * Each method opens the database itself, so nothing beyond construction has to come first. The
 * query methods return open Cursors that the caller must close, while getGroupId and getGroupName
 * close theirs and return plain values. The list fragments read measurement rows, then look up
 * each row's group name through getGroupName.
 */
package com.lanlenor.geomeasure.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the framework call onUpgrade on existing installs, which drops
     * every table, so saved groups, measurements and searches are lost.
     */
    private static final int DATABASE_VERSION = 5;
    public static final String DATABASE_NAME = "GeoMeasure.db";

    public static final String TABLE_GROUP = "GroupMaster";
    public static final String TABLE_GROUP_DATA = "GroupData";
    /**
     * Holds city names only, with no key column, so a name saved twice is stored twice.
     */
    public static final String SERACH_CITY = "SearchCity";

    /**
     * AUTOID and ID name the same column, id, which is the integer primary key in both GroupMaster
     * and GroupData.
     */
    public static final String AUTOID = "id";
    public static final String GROUPNAME = "groupname";
    public static final String GROUPTYPE = "grouptype";

    public static final String ID = "id";
    public static final String GROUPID = "groupid";
    public static final String FILENAME = "filename";
    public static final String POINTS = "points";
    public static final String ISDISTANCE = "isdistance";
    public static final String MAPSHAPE = "mapshape";
    public static final String DATE = "date";
    public static final String CITY_NAME = "city_name";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Because id is INTEGER PRIMARY KEY, SQLite assigns it when saveGroup leaves it out.
        String sql = "CREATE TABLE " + TABLE_GROUP + "(id INTEGER PRIMARY KEY, groupname TEXT, grouptype TEXT)";
        sqLiteDatabase.execSQL(sql);

        // This column order fixes the indexes the fragments read by position: 0 id, 1 groupid, 2
        // filename, 3 points, 4 isdistance, 5 mapshape, 6 date. groupid is declared TEXT, yet
        // saveGroupData stores an int and Cursor.getInt reads it back as a number.
        String query = "CREATE TABLE " + TABLE_GROUP_DATA + "(id INTEGER PRIMARY KEY, groupid TEXT, filename TEXT, " +
                "points TEXT, isdistance TEXT, mapshape TEXT, date TEXT)";
        sqLiteDatabase.execSQL(query);

        String seacrhQuery = "CREATE TABLE " + SERACH_CITY + "(city_name TEXT)";
        sqLiteDatabase.execSQL(seacrhQuery);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Switches the connection back to rollback-journal mode each time the database is opened,
        // not only when it is first created.
        db.disableWriteAheadLogging();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // There is no migration step: whatever oldVersion is, all three tables are dropped and
        // recreated empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUP);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUP_DATA);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + SERACH_CITY);
        onCreate(sqLiteDatabase);
    }

    /**
     * Table 1: Group Master
     */
    public boolean saveGroup(String GROUPNAME, String GROUPTYPE) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("groupname", GROUPNAME);
        values.put("grouptype", GROUPTYPE);

        // SQLiteDatabase.insert returns -1 on failure, but that value is not checked and the
        // method returns true in every case.
        db.insert(TABLE_GROUP, null, values);
        return true;
    }

    public Cursor getAllDistanceGroup() {
        SQLiteDatabase db = this.getReadableDatabase();
        // The type is matched as exact text, so only groups saved with grouptype 'Distance' (or
        // 'Area' in the next method) come back; the caller owns and closes the Cursor.
        Cursor res = db.rawQuery("SELECT * FROM " + TABLE_GROUP + " WHERE grouptype = 'Distance'", null);
        return res;
    }

    public Cursor getAllAreaGroup() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM " + TABLE_GROUP + " WHERE grouptype = 'Area'", null);
        return res;
    }

    public Cursor getAllGroup() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM " + TABLE_GROUP, null);
        return res;
    }

    @SuppressLint("Range")
    public int getGroupId(String groupname, String groupType) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        // The result is 1 when no group matches this name and type, or when the query throws; if
        // several rows match, the first one returned wins.
        int id = 1;
        try {
            cursor = db.rawQuery("SELECT " + ID + " FROM " + TABLE_GROUP + " WHERE "
                    + GROUPNAME + " = ? AND " + GROUPTYPE + " = ?", new String[]{groupname, groupType});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getInt(cursor.getColumnIndex(ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    @SuppressLint("Range")
    public String getGroupName(int groupId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        // An empty string comes back when no group has this id or the query fails.
        String groupName = "";
        try {
            cursor = db.rawQuery("SELECT " + GROUPNAME + " FROM " + TABLE_GROUP + " WHERE " + ID + " = " + groupId, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                groupName = cursor.getString(cursor.getColumnIndex(GROUPNAME));
            }
        } catch (Exception e) {
            groupName = "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupName;
    }


    /**
     * Table 2: Group Data
     */
    public boolean saveGroupData(int GROUPID, String FILENAME, String POINTS, String ISDISTANCE, int MAPSHAPE,
                                 String DATE) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        // getSelectedGroupData filters on groupid together with isdistance; isdistance is stored
        // as text, and the fragment queries match its values '0' and '1'.
        values.put("groupid", GROUPID);
        values.put("filename", FILENAME);
        values.put("points", POINTS);
        values.put("isdistance", ISDISTANCE);
        values.put("mapshape", MAPSHAPE);
        values.put("date", DATE);

        db.insert(TABLE_GROUP_DATA, null, values);
        return true;
    }

    public Cursor getAllAreaGroupData() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM " + TABLE_GROUP_DATA + " WHERE isdistance = '0'", null);
        return res;
    }

    public Cursor getAllDistanceGroupData() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM " + TABLE_GROUP_DATA + " WHERE isdistance = '1'", null);
        return res;
    }

    public Cursor getAllGroupData() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM " + TABLE_GROUP_DATA, null);
        return res;
    }

    /**
     * Both arguments are bound as text, so id 3 with isDist "1" matches rows whose groupid is 3
     * and isdistance is '1'; the TEXT column stores groupid as text, so the comparison matches.
     */
    public Cursor getSelectedGroupData(int id, String isDist) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM " + TABLE_GROUP_DATA + " WHERE groupid = ? AND isdistance = ?",
                new String[]{String.valueOf(id), String.valueOf(isDist)});
        return res;
    }

    public void deleteFile(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by the row's own id, not its group id, and the group row in GroupMaster is left
        // in place even when no rows remain for it.
        db.execSQL("delete from " + TABLE_GROUP_DATA + " WHERE id = " + id);
    }

    /**
     * Table 3: Search City
     */
    public boolean saveSearch(String cityName) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("city_name", cityName);
        db.insert(SERACH_CITY, null, values);
        return true;
    }

    public Cursor getSearchCity() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns every saved name, duplicates included; the caller closes the Cursor.
        Cursor res = db.rawQuery("SELECT * FROM " + SERACH_CITY, null);
        return res;
    }

}
