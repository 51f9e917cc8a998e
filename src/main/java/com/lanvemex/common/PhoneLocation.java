/*
 * Maps Chinese phone numbers to a province and district string using the bundled SQLite file
 * regins.db, which is copied from a raw resource into the app's databases directory. getInstance
 * creates one shared instance, and its constructor copies the file before RegionDbHelper opens it
 * read-only. getLocation strips the country code and checks a per-number cache. Mobile numbers go
 * from a section table to a cities row by getCityIndex and queryCityByNumber, then to a name by
 * queryCity. Landline numbers use their area prefix from getPrefix directly as the citycode. Every
 * computed result, including the unknown fallback, is cached.
 */
package com.lanvemex.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lanvemex.R;
import com.lanvemex.UApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PhoneLocation {

    // 数据库中regins.db结构如下:
    // 表名cities:
    // "_id INTEGER PRIMARY KEY,province TEXT,district TEXT,alpha
    // TEXT,citycode INTEGER NOT NULL DEFAULT 0);";
    // 表名sections13:
    // _id INTEGER PRIMARY KEY,cityindex INTEGER NOT NULL DEFAULT 0
    private static String[] projectionColumns = { "_id", "province", "district", "citycode" };

    private static PhoneLocation instance = null;

    private Context context = null;
    private SQLiteDatabase database = null;
    private RegionDbHelper dbHelper = null;
    /**
     * Phone number to location string; it has no size limit, and it is only read and written
     * inside the synchronized getLocation.
     */
    private Map cache = new HashMap();

    private PhoneLocation() {
        context = UApplication.getInstance().getApplicationContext();
        dbHelper = new RegionDbHelper(context);
        // The bundled file is copied before the helper opens it; an open connection keeps reading
        // the empty tables it created.
        copyDatabaseFromRaw();
        database = dbHelper.getReadableDatabase();
    }

    /**
     * Copies the first row's non-null columns into ContentValues as strings. The cast to
     * SQLiteCursor assumes the cursor came from a SQLiteDatabase query, as it does in
     * queryCityByNumber.
     */
    private ContentValues cursorToValues(Cursor cursor) {
        ContentValues value = new ContentValues();
        if (cursor != null) {
            cursor.moveToFirst();
            SQLiteCursor sqliteCursor = (SQLiteCursor) cursor;
            for (int i = 0; i < sqliteCursor.getColumnCount(); ++i) {
                String columnName = sqliteCursor.getColumnName(i);
                if (!sqliteCursor.isNull(i)) {
                    if (sqliteCursor.isLong(i)) {
                        value.put(columnName, sqliteCursor.getString(i));
                    } else {
                        value.put(columnName, sqliteCursor.getString(i));
                    }
                }
            }
        }
        return value;
    }

    /**
     * 单例模式
     * @return
     */
    public static PhoneLocation getInstance() {
        // The first call builds the instance, which copies the database file when it is absent and
        // opens it, so that call does disk I/O.
        if (instance == null) {
            instance = new PhoneLocation();
        }
        return instance;
    }

    /**
     * 复制数据库
     */
    private void copyDatabaseFromRaw() {
        File dir = new File(context.getFilesDir().getParentFile() + "/databases");
        String dbpath = context.getFilesDir().getParentFile() + "/databases/regins.db";
        if (!dir.exists()) {
            dir.mkdir();
        }
        // An existing regins.db is kept as is, so the resource is copied only once per install.
        // The bytes are written in 1024-byte chunks plus one remainder chunk sized from
        // available(). Copy errors are printed and skipped, and the helper then opens whatever
        // file exists.
        if (!(new File(dbpath)).exists()) {
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(context.getFilesDir().getParentFile()
                        + "/databases/regins.db");
                byte[] buffer;
                try {
                    InputStream is = context.getResources().openRawResource(R.raw.regins);
                    int size = is.available();
                    for (int i = 0; i < size / 1024; i++) {
                        buffer = new byte[1024];
                        is.read(buffer);
                        fos.write(buffer);
                    }
                    if (size % 1024 > 0) {
                        buffer = new byte[size % 1024];
                        is.read(buffer);
                        fos.write(buffer);
                    }
                    is.close();
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The second character decides the area-code length: 1 or 2 gives three characters ("010..." →
     * "010"), anything else gives four ("0755..." → "0755"). A non-digit there throws
     * NumberFormatException, which getLocation turns into the unknown result.
     */
    private String getPrefix(String phone) {
        int prefix_length;
        int prefix_length_string;
        prefix_length_string = Integer.parseInt(phone.substring(1, 2));
        if (prefix_length_string == 1 || prefix_length_string == 2) {
            prefix_length = 3;
        } else {
            if (phone.length() < 4) {
                return null;
            }
            prefix_length = 4;
        }
        return phone.substring(0, prefix_length);
    }

    private int getCityIndex(String phone) {
        int cityindex;
        int cityid = 0;
        String section_name = null;
        // Characters 3 to 7 form the section key, e.g. "13812345678" → "81234"; a number shorter
        // than seven characters throws here, and getLocation catches it.
        String section = phone.substring(2, 2 + 5);
        String[] columns = { "max(_id)" };
        String[] columnsx = { "cityindex" };
        Cursor cursor;
        if (phone.startsWith("13")) {
            section_name = "sections13";
        } else if (phone.startsWith("14")) {
            section_name = "sections14";
        } else if (phone.startsWith("15")) {
            section_name = "sections15";
        } else if (phone.startsWith("18")) {
            section_name = "sections18";
        }
        if (section_name != null) {
            // Picks the largest _id not above the section key, so each stored _id acts as the
            // start of a range of sections sharing one cityindex.
            cursor = database.query(section_name, columns, "_id<=?", new String[] { section }, null,
                    null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    cityid = cursor.getInt(0);
                }
                cursor.close();
            }
            // When no section row was found, cityid stays 0, this lookup normally finds nothing,
            // and the method returns 0.
            cursor = database.query(section_name, columnsx, "_id=?",
                    new String[] { "" + cityid }, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    cityindex = cursor.getInt(0);
                } else {
                    cityindex = 0;
                }
                cursor.close();
            } else {
                cityindex = 0;
            }
        } else {
            cityindex = 0;
        }
        return cityindex;
    }

    /**
     * Synchronized so the cache and the shared database are used by one caller at a time. An empty
     * number returns "" without being cached.
     */
    public synchronized String getLocation(String phoneNumber) {
        String location = "";
        phoneNumber = CommonUtil.stripCountryCode(phoneNumber);
        if (TextUtils.isEmpty(phoneNumber)) {
            location = "";
        } else if (cache.containsKey(phoneNumber)) {
            location = (String) cache.get(phoneNumber);
        } else {
            ContentValues cv1, cv2;
            try {
                if (CommonUtil.isMobileNumber(phoneNumber)) {
                    cv1 = queryCityByNumber(phoneNumber);
                    // If cv1 is empty, citycode is null and queryCity searches for "null", finds
                    // no row and returns null province and district.
                    cv2 = queryCity(cv1.getAsString("citycode"));
                    location = cv2.getAsString("province") + cv2.getAsString("district");
                } else if (phoneNumber.length() >= 10 && phoneNumber.startsWith("0")) {
                    cv2 = queryCity(getPrefix(phoneNumber));
                    location = cv2.getAsString("province") + cv2.getAsString("district");
                } else {
                    location = "未知";
                }
                // Two null names concatenate to "nullnull", which is why that string counts as
                // unknown alongside an empty result.
                if (TextUtils.isEmpty(location) || TextUtils.equals(location, "nullnull")) {
                    location = "未知";
                }

                // Municipalities store the same name as province and district, so "北京北京" is cut to
                // its last two characters, "北京".
                if (CommonUtil.containsString(location, new String[] { "北京北京", "天津天津",
                        "重庆重庆", "上海上海" })) {
                    location = location.substring(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                location = "未知";
            } catch (Error e) {
                e.printStackTrace();
                location = "未知";
            }
            cache.put(phoneNumber, location);
        }
        return location;
    }

    /**
     * Returns the first row for the code in _id order; with no match, both province and district
     * are put as null.
     */
    public ContentValues queryCity(String citycode) {
        ContentValues value = new ContentValues();
        String[] columns = { "_id", "province", "district" };
        Cursor cursor = database.query("cities", columns, "citycode=?",
                new String[] { String.valueOf(citycode) }, null, null, "_id");
        String province = null;
        String district = null;
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            province = cursor.getString(1);
            district = cursor.getString(2);
        }
        cursor.close();
        value.put("province", province);
        value.put("district", district);
        return value;
    }

    /**
     * Returns an empty ContentValues when the number maps to city index 0 or to no cities row, so
     * callers must allow citycode to be absent.
     */
    public ContentValues queryCityByNumber(String phone) {
        int cityindex;
        cityindex = getCityIndex(phone);
        Cursor cursor1;
        ContentValues value = new ContentValues();
        if (cityindex != 0) {
            cursor1 = database.query("cities", projectionColumns, "_id=" + cityindex, null, null,
                    null, null);
            if (cursor1 != null && cursor1.getCount() != 0) {
                value = cursorToValues(cursor1);
            }
            cursor1.close();
        }
        return value;
    }

    @Override
    public void finalize() {
        database.close();
    }

}
