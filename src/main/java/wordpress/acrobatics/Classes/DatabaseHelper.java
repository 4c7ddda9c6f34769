/*
 * Stores saved connection settings in one SQLite table, settingsList in settings.db at schema
 * version 1, with a row per settings name and URL plus its login key. Writes take an
 * Authentication and copy its name, URL and login key into columns. Reads return raw Cursors,
 * which the caller owns and must close. insert_data, update_data and get_existing_settings
 * identify a row by the same name-and-URL pair.
 */
package wordpress.acrobatics.Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class DatabaseHelper extends SQLiteOpenHelper {
    public final static String database_name = "settings.db";
    public final static String table_name = "settingsList";

    public DatabaseHelper(@Nullable Context context) {
        super(context, database_name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because settingsId is AUTOINCREMENT, ids only grow and a deleted id is never given out
        // again. SELECT * returns the columns in the order settingsId, settingsName, settingsUrl,
        // settingsLoginKey, which are indices 0 to 3.
        String create_table = "CREATE TABLE "+table_name+"(settingsId INTEGER PRIMARY KEY AUTOINCREMENT,settingsName TEXT ,settingsUrl TEXT,settingsLoginKey TEXT)";
        db.execSQL(create_table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+table_name);
    }
    public boolean insert_data(Authentication authentication){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("settingsName",authentication.getSettings_name());
        contentValues.put("settingsUrl",authentication.getSettings_url());
        contentValues.put("settingsLoginKey",authentication.getLogin_key());
        // SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so -1 maps to
        // false and any row id maps to true.
        long result = db.insert(table_name,null,contentValues);
        if (result == -1){
            return false;
        }else{
            return true;
        }
    }
    public Cursor getAllData(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * from " + table_name,null);
        return cursor;
    }
    public Cursor get_existing_settings(Authentication authentication){
        SQLiteDatabase db = this.getReadableDatabase();
        String where = String.format("%s = ? AND %s = ?","settingsName", "settingsUrl");

        String[] whereargs = new String[] { authentication.getSettings_name(),authentication.getSettings_url() };

        Cursor cursor = db.query(table_name,null,where,whereargs,null,null,null);

        return cursor;
    }
    public Cursor get_settings_by_id(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        String where = String.format("%s = ?","settingsId");

        // The int is bound as text, so 7 becomes "7", and SQLite compares that against the integer
        // column.
        String[] whereargs = new String[] { ""+id };

        Cursor cursor = db.query(table_name,null,where,whereargs,null,null,null);

        return cursor;
    }
    public boolean delete_settings(long id){
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns true whatever number of rows the delete removed, including none.
        db.delete(table_name,"settingsId = "+id,null);
        return true;
    }
    public boolean update_data(Authentication authentication){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("settingsName",authentication.getSettings_name());
        contentValues.put("settingsUrl",authentication.getSettings_url());
        contentValues.put("settingsLoginKey",authentication.getLogin_key());

        String where = String.format("%s = ? AND %s = ?","settingsName", "settingsUrl");
        String[] whereargs = new String[] { authentication.getSettings_name(),authentication.getSettings_url() };
        // update returns the count of changed rows, so 0 means no row had this name and URL and
        // nothing was written.
        int result = db.update(table_name,contentValues,where,whereargs);
        return result >= 1;
    }
}
