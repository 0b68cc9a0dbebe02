/*
 * Keeps the shopping cart in a local SQLite database, with one cart_items row per cart entry. The
 * helper creates the table on first open and recreates it empty on any version change. The
 * remaining methods each open the writable database and run one query, insert, update or delete,
 * finding rows by row_id.
 */
package com.bralalin.sreemeenachistore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Column names are public so callers can build ContentValues with matching keys.
     */
    public static final String database_name = "Cart.db";
    public static final String table_name = "cart_items";
    public static final String row_id = "row_id";
    public static final String item_id = "item_id";
    public static final String product_id = "product_id";
    public static final String product_name = "product_name";
    public static final String weight = "weight";
    public static final String price = "price";
    public static final String quantity = "quantity";
    public static final String item_group = "item_group";
    public static final String time = "time";
    public static final String tamil_name = "tamil_name";


    /**
     * Reassigned on every call; getWritableDatabase returns the helper's cached connection once it
     * has been opened.
     */
    private SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        // Version 1; changing this number triggers onUpgrade or onDowngrade, and both of them
        // discard the cart.
        super(context, database_name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT except time, and row_id is the text primary key, so each cart entry
        // needs a distinct row_id.
        String query = "CREATE TABLE " + table_name + "(" + row_id + " TEXT PRIMARY KEY, " + item_id + " TEXT, " +
                product_id + " TEXT, " + product_name + " TEXT, " + tamil_name + " TEXT, " +
                weight + " TEXT, " + price + " TEXT, " + quantity + " TEXT, " +
                item_group + " TEXT, " + time + " INTEGER)";

        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any version change drops the table with all its rows, then rebuilds the current schema.
        String query = "DROP TABLE IF EXISTS " + table_name;
        db.execSQL(query);
        onCreate(db);

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    public Cursor allData() {
        db = this.getWritableDatabase();
        // Returns the oldest entries first, by the time column; the caller owns the returned
        // cursor and must close it.
        String query = "SELECT * FROM " + table_name + " ORDER BY " + time + " ASC ";
        return db.rawQuery(query, null);
    }

    public Cursor oneData(String rowId) {
        db = this.getWritableDatabase();
        // The argument is matched as a substring of row_id, so several rows can be returned.
        String query = "SELECT * FROM " + table_name + " WHERE " + row_id + " LIKE ?";
        return db.rawQuery(query, new String[]{"%" + rowId+"%"});
    }

    public void insertData(ContentValues cv) {
        db = this.getWritableDatabase();
        // insert returns -1 instead of throwing when a row fails, for example on a duplicate
        // row_id; that result is discarded here.
        db.insert(table_name, null, cv);
    }

    public void updateData(ContentValues cv, String id) {
        db = this.getWritableDatabase();
        // LIKE with the raw id matches the whole value, but % and _ in the id act as wildcards,
        // and ASCII letters match regardless of case.
        db.update(table_name, cv, row_id + " LIKE ?", new String[]{id});
    }

    public void deleteData(String id) {
        db = this.getWritableDatabase();
        db.delete(table_name, row_id + " LIKE ?", new String[]{id});
    }

    public void clearAllData(){
        db = this.getWritableDatabase();
        // A null where clause deletes every row while keeping the table.
        db.delete(table_name, null, null);
    }

}
