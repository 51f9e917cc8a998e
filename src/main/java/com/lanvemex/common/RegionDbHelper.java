/*
 * Opens regins.db at schema version 5 and defines the cities table and four identically shaped
 * section tables for mobile number prefixes. onCreate builds all five tables empty, so lookups
 * return nothing unless the bundled file was copied in first. onUpgrade drops every table,
 * including alarms, and rebuilds them, so a file whose stored version is below 5 loses its rows on
 * open.
 */
package com.lanvemex.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class RegionDbHelper extends SQLiteOpenHelper {

    private static String databaseName = "regins.db";

    public static String CREATE_CITIES_SQL = "CREATE TABLE cities(_id INTEGER PRIMARY KEY,province TEXT,district TEXT,alpha TEXT,citycode INTEGER NOT NULL DEFAULT 0);";

    /**
     * Section rows map a five-digit _id key to a row _id in cities through cityindex; tables 14,
     * 15 and 18 repeat this layout for their prefixes.
     */
    private String sections13Sql = "CREATE TABLE sections13(_id INTEGER PRIMARY KEY,cityindex INTEGER NOT NULL DEFAULT 0);";

    private String sections14Sql = "CREATE TABLE sections14(_id INTEGER PRIMARY KEY,cityindex INTEGER NOT NULL DEFAULT 0);";

    private String sections15Sql = "CREATE TABLE sections15(_id INTEGER PRIMARY KEY,cityindex INTEGER NOT NULL DEFAULT 0);";

    private String sections18Sql = "CREATE TABLE sections18(_id INTEGER PRIMARY KEY,cityindex INTEGER NOT NULL DEFAULT 0);";

    public RegionDbHelper(Context context) {
        super(context, databaseName, null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_CITIES_SQL);
        db.execSQL(sections13Sql);
        db.execSQL(sections14Sql);
        db.execSQL(sections15Sql);
        db.execSQL(sections18Sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int version) {
        db.execSQL("DROP TABLE IF EXISTS " + "alarms");
        db.execSQL("DROP TABLE IF EXISTS " + "cities");
        db.execSQL("DROP TABLE IF EXISTS " + "sections13");
        db.execSQL("DROP TABLE IF EXISTS " + "sections14");
        db.execSQL("DROP TABLE IF EXISTS " + "sections15");
        db.execSQL("DROP TABLE IF EXISTS " + "sections18");
        // 新建一个
        onCreate(db);
    }
}
