/*
 * Stores and reads one SQLite database of call logs, message logs, contacts, starred contacts,
 * "new contact" records, firewall members and logs, and invited numbers, all partitioned by the
 * current user id that getOwnerUid reads from Prefs on every call. Callers reach it through the
 * lazily built singleton from getInstance; close() drops that singleton so the next getInstance
 * opens a fresh helper. Call and message data live in pairs of tables: a detail table keeping each
 * record, and an index table whose composite key with ON CONFLICT REPLACE keeps one latest row per
 * number (per group for calls). Each insert, update, delete and query adds owner_uid to its
 * condition, so rows of other users stay untouched. Schema creation is in onCreate, and onUpgrade
 * migrates older versions step by step.
 */
package com.lanvemex.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;
import com.lanvemex.common.Prefs;
import com.lanvemex.data.call.CallLog2;
import com.lanvemex.data.call.CallStatus;
import com.lanvemex.data.call.CallTime;
import com.lanvemex.data.call.Contact;
import com.lanvemex.data.call.NumberMatcher;
import com.lanvemex.data.call.SmsLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理类
 */
public class DBManager extends SQLiteOpenHelper {

    /**
     * The one shared helper. The constructor and getInstance set it, and close() clears it so a
     * later getInstance builds a new one.
     */
    private static DBManager instance;

    /**
     * Written and returned by getOwnerUid on every call. Methods use that return value, so the
     * field never holds a user id older than the last call.
     */
    private static String ownerUid;

    /**
     * Schema version handed to SQLiteOpenHelper. When a stored database has a lower version,
     * onUpgrade runs with that old version, and its steps are keyed on oldVersion values up to 3.
     */
    private static final int VERSION = 4;

    private String logTag = "DBManager";

    /**
     * Private so instances come only from getInstance. Assigning instance here as well means the
     * static reference points at this object even before getInstance's own assignment returns.
     */
    private DBManager(Context context) {
        super(context, "lanveMexDB", null, VERSION);
        instance = this;
    }

    /**
     * Synchronized so two threads calling at the same moment while instance is null build only one
     * helper. It uses the application context, so the helper does not hold on to an activity.
     */
    public synchronized static DBManager getInstance() {
        if (instance == null) {
            Context ctx = UApplication.getInstance().getApplicationContext();
            instance = new DBManager(ctx);
        }
        return instance;
    }

    /**
     * 查询表中是否包含指定的列
     *
     * @param db 数据库对象
     * @param tableName 指定的表名
     * @param columnName 指定的列名
     */
    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        // The cursor is declared outside the try so the finally block can close it on every path,
        // including a failing query.
        Cursor cursor = null;
        try {
            // Returns the sqlite_master row of the named table only when its stored CREATE
            // statement contains the column name (like() gives 1 on a case-insensitive match), so
            // a table that is absent or lacks the text yields no row.
            cursor = db.rawQuery("select * from sqlite_master where type='table' and tbl_name=? and like (?,sql)>0 COLLATE NOCASE", new String[] { tableName, "%" + columnName + "%" });
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    String sqlStr = cursor.getString(cursor.getColumnIndex("sql"));
                    // This repeats the test with a case-sensitive substring check on the CREATE
                    // text. For example, columnName "log_net_type" matches "...,log_net_type
                    // INTEGER,...", and any longer column name that contains it would match as
                    // well.
                    if (sqlStr.contains(columnName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            String errMsg = e.getMessage();
            Logger.logError(logTag, "check..." + errMsg);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        // Reached when no row came back, the text did not contain the name, or the query threw
        // (already logged), so all of those read as "column absent".
        return false;
    }

    /**
     * Reads the user id from Prefs each time instead of caching it, so a change of signed-in user
     * takes effect on the next database call with no reset step.
     */
    private String getOwnerUid() {
        ownerUid = Prefs.getUserId();
        return ownerUid;
    }

    /**
     * 保存用户日志，如果同一号码存在，则更新日志，表中单个号码仅保存最近记录
     */
    public void insertCallLog(CallLog2 item) {
        String number = item.getNumber();
        // The CallLog2 fields go into the index table only. log_count takes getKind(), log_group
        // takes getSubType(), and log_net_type takes getSlot().
        SQLiteDatabase db = getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("log_id", item.getContactName());
        cv.put("owner_uid", getOwnerUid());
        cv.put("log_number", number);
        cv.put("log_type", item.getType());
        cv.put("log_time", item.getTimestamp());
        cv.put("log_duration", item.getDuration());
        cv.put("log_count", item.getKind());
        cv.put("log_group", item.getSubType());
        cv.put("log_net_type", item.getSlot());
        // tableIndexCallLogs has key (owner_uid, log_number, log_group) with ON CONFLICT REPLACE.
        // A second insert for the same number and group deletes the old row and writes this one
        // whole, so every column comes from item, and the same number in another group gets its
        // own row.
        db.insert("tableIndexCallLogs", null, cv);
    }

    /**
     * 保存联系人
     */
    public void insertContact(Contact item) {
        // Only contacts for which isCallee() is true, and that have a non-empty number, are
        // stored. Other contacts return silently.
        if (item == null || !item.isCallee()) {
            return;
        }

        String number = item.getNumber();
        if (TextUtils.isEmpty(number)) {
            return;
        }

        // insert into xmpp contacts table
        String ownerUid = getOwnerUid();
        SQLiteDatabase db = getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("owner_uid", ownerUid);
        cv.put("contact_number", number);
        cv.put("contact_nickname", item.getRemarkName());
        cv.put("contact_remark", item.getNickname());
        cv.put("contact_mood", item.getAlias());
        cv.put("contact_phone_number", item.getRawNumber());
        cv.put("contact_portrait_uri", item.getCompany());
        cv.put("contact_gender", item.getGender());
        cv.put("contact_birthday", item.getMemo());

        // The (owner_uid, contact_number) key with ON CONFLICT REPLACE turns this into an upsert:
        // saving the same number twice leaves one row holding the latest values.
        db.insert("tableXMPPContacts", null, cv);
    }

    /**
     * 保存防火墙日志。
     */
    public void insertFirewallLog(CallTime item) {
        // Stores one firewall log entry. log_id gets the title, log_name the subtitle, log_number
        // the date label, and log_time the millisecond time.
        SQLiteDatabase db = getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("log_id", item.getTitle());
        cv.put("owner_uid", getOwnerUid());
        cv.put("log_name", item.getSubtitle());
        cv.put("log_number", item.getDateLabel());
        cv.put("log_time", item.getTimeMillis());

        // tableFirewallLogs declares log_id as a plain primary key with no conflict clause. A
        // duplicate title therefore makes SQLiteDatabase.insert return -1 instead of replacing or
        // throwing, and the older row stays.
        db.insert("tableFirewallLogs", null, cv);
    }

    /**
     * Adds a number pattern to the firewall list under the current user. A null matcher or an
     * empty pattern is ignored.
     */
    public void insertFirewallMember(NumberMatcher matcher) {
        if (matcher == null) {
            return;
        }

        String number = matcher.getPattern();
        if (TextUtils.isEmpty(number)) {
            return;
        }

        String ownerUid = getOwnerUid();
        SQLiteDatabase db = getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("owner_uid", ownerUid);
        cv.put("u_name", matcher.getLabel());
        cv.put("u_number", number);

        Logger.logDebug("DBManager", "name:" + matcher.getLabel());
        // Key (owner_uid, u_number) replaces on conflict, so re-adding a pattern only refreshes
        // its label.
        db.insert("tableFirewallMembers", null, cv);
    }

    /**
     * 插入或更新消息日志索引，保存指定号码最新的消息和消息个数。
     */
    public void insertMsgLog(SmsLog item) {
        // Writes only the index row for a number. The detail table tableMsgLogs is not touched
        // here, unlike insertMsgLogAndIndex.
        SQLiteDatabase db = getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("owner_uid", getOwnerUid());
        cv.put("log_id", item.getContactName());
        cv.put("log_number", item.getNumber());
        cv.put("log_content", item.getContent());
        cv.put("log_time", item.getTimestamp());
        cv.put("log_type", item.getType());
        cv.put("log_status", item.getFolder());
        cv.put("log_info", item.getSender());
        cv.put("log_count", item.getCount());
        cv.put("log_new_count", item.getKind());
        // Key (owner_uid, log_number) replaces on conflict, so the number's previous summary row,
        // including its counts, is fully overwritten.
        db.insert("tableIndexMsgLogs", null, cv);
    }


    /**
     * 保存新联系人记录
     *
     * @param item 新联系人记录
     */
    public void insertNewContact(CallStatus item) {
        // Returns early on null or an empty phone number, so the key column contact_unumber is
        // never written empty from here.
        if (item == null) {
            return;
        }

        String number = item.getPhoneNumber();
        if (TextUtils.isEmpty(number)) {
            return;
        }

        SQLiteDatabase db = getReadableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("owner_uid", getOwnerUid());
        cv.put("contact_unumber", number);
        cv.put("contact_pnumber", item.getLocation());
        cv.put("contact_nickname", item.getContactName());
        cv.put("log_info", item.getNote());
        cv.put("log_type", item.getType());
        cv.put("log_status", item.getState());
        cv.put("log_time", item.getTimestamp());

        // Key (owner_uid, contact_unumber) replaces on conflict, so a direct call here overwrites
        // every column. upsertNewContact is the path that keeps some old columns.
        db.insert("tableNewXMPPContacts", null, cv);
    }

    /**
     * 插入或更新新联系人记录
     *
     * @param updateState 为true时同时更新状态和时间
     */
    public void upsertNewContact(CallStatus item, boolean updateState) {
        if (item == null) {
            return;
        }

        String number = item.getPhoneNumber();
        if (TextUtils.isEmpty(number)) {
            return;
        }

        SQLiteDatabase db = getReadableDatabase();
        ContentValues cv = new ContentValues();
        // Looks up the existing row first, because the update branch must change only some
        // columns, which a plain REPLACE insert cannot do.
        Cursor cursor = db.query("tableNewXMPPContacts", null,
                "owner_uid=? AND contact_unumber=?",
                new String[]{getOwnerUid(), number}, null, null, null);
        if (null != cursor) {
            try {
                if (cursor.getCount() > 0 && cursor.moveToNext()) {
                    // The nickname and location always refresh. Status and time refresh only when
                    // updateState is true, so with false the record keeps its old state and its
                    // place in the log_time ordering.
                    cv.put("contact_nickname", item.getContactName());
                    cv.put("contact_pnumber", item.getLocation());
                    if (updateState) {
                        cv.put("log_status", item.getState());
                        cv.put("log_time", item.getTimestamp());
                    }
                    db.update("tableNewXMPPContacts", cv,
                            "owner_uid=? AND contact_unumber=?",
                            new String[]{getOwnerUid(), number});
                } else {
                    // No existing row: falls back to a full insert of every field, whatever
                    // updateState says.
                    insertNewContact(item);
                }
            } catch (Exception e) {
                // Any failure in the lookup-driven update or insert is only printed, and the
                // finally block still closes the cursor.
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * 删除指定联系人
     *
     * @param number 号码
     */
    public void deleteContact(String number) {
        // Removes one contact of the current user, matching the number exactly with no
        // country-code stripping.
        if (TextUtils.isEmpty(number)) {
            return;
        }

        SQLiteDatabase db = getReadableDatabase();

        String whereClause = "owner_uid=? AND contact_number=?";
        String[] whereArgs = new String[]{getOwnerUid(), number};
        db.delete("tableXMPPContacts", whereClause, whereArgs);
    }

    public void deleteCallLogsByGroup(String number, int group) {
        // The number is normalized with CommonUtil.stripCountryCode before matching, so it only
        // hits rows whose stored log_number has the same normalized form. An input that strips to
        // empty deletes nothing.
        number = CommonUtil.stripCountryCode(number);
        if (TextUtils.isEmpty(number)) {
            return;
        }

        SQLiteDatabase db = getReadableDatabase();
        String whereClause = "owner_uid=? AND log_number=? AND log_group=?";
        String[] whereArgs = new String[]{getOwnerUid(), number, group + ""};
        // Only the index table is cleared here, and group is turned into text for the bind
        // argument. tableCallLogs keeps its detail rows.
        db.delete("tableIndexCallLogs", whereClause, whereArgs);
    }

    /**
     * 用给定的联系人列表替换当前用户的联系人表。
     *
     * @param contacts 联系人列表
     */
    public void replaceContacts(ArrayList contacts) {
        // An empty or null list returns before the delete, so the stored contacts are left as they
        // are rather than cleared.
        if ((contacts == null) || contacts.size() < 1) {
            return;
        }

        int size = contacts.size();
        // The owner id is captured once for the inserts. The delete below reads it from Prefs
        // again.
        String ownerUid = getOwnerUid();
        SQLiteDatabase db = getWritableDatabase();

        try {
            String whereClause = "owner_uid=?";
            String[] whereArgs = new String[]{getOwnerUid()};
            // Clears the current user's contacts before reinserting. This happens outside a
            // transaction, so a failure later in the loop leaves the table partly filled.
            db.delete("tableXMPPContacts", whereClause, whereArgs);
        } catch (Exception e) {
            String errMsg = e.getMessage();
            // When the delete failed because the table does not exist, the table is created with
            // the same schema as onCreate so the inserts below can proceed. Any other error is
            // swallowed and the inserts are still tried.
            if (!TextUtils.isEmpty(errMsg) && errMsg.contains("no such table")) {
                db.execSQL("CREATE TABLE IF NOT EXISTS tableXMPPContacts (owner_uid TEXT,contact_number TEXT,contact_phone_number TEXT,contact_nickname TEXT,contact_remark TEXT,contact_mood TEXT,contact_portrait_uri TEXT,contact_gender TEXT,contact_birthday TEXT,CONSTRAINT INDEX_KEY PRIMARY KEY (owner_uid,contact_number) ON CONFLICT REPLACE)");
            }
        }

        try {
            // Each element is cast to Contact. An element of another type, or any insert
            // exception, ends the loop, and rows already inserted stay.
            for (int i = 0; i < size; i++) {
                Contact contact = (Contact) contacts.get(i);
                ContentValues cv = new ContentValues();
                cv.put("owner_uid", ownerUid);
                cv.put("contact_number", contact.getNumber());
                cv.put("contact_nickname", contact.getRemarkName());
                cv.put("contact_remark", contact.getNickname());
                cv.put("contact_mood", contact.getAlias());
                cv.put("contact_phone_number", contact.getRawNumber());
                cv.put("contact_portrait_uri", contact.getCompany());
                cv.put("contact_gender", contact.getGender());
                cv.put("contact_birthday", contact.getMemo());
                db.insert("tableXMPPContacts", null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除消息记录
     *
     * @param contents 消息记录列表
     */
    public void deleteMsgLogs(List contents) {
        // Deletes detail message rows whose log_id equals an item's getContactName(). The index
        // table is not touched.
        if (contents == null || contents.size() == 0) {
            return;
        }

        SQLiteDatabase db = getReadableDatabase();

        // The IN list grows by one placeholder for each item, and each item's getContactName() is
        // bound next to the owner id.
        StringBuilder sb = new StringBuilder("owner_uid=? AND log_id IN (?");
        String[] whereArgs = new String[contents.size() + 1];
        String ownerUid = getOwnerUid();
        whereArgs[0] = ownerUid;
        for (int i = 0; i < contents.size(); i++) {
            sb.append(",?");
            SmsLog content = (SmsLog) contents.get(i);
            whereArgs[i + 1] = content.getContactName();
        }
        sb.append(")");
        db.delete("tableMsgLogs", sb.toString(), whereArgs);
        // Empties the caller's list after the delete, so callers must not rely on its contents
        // afterwards.
        contents.clear();
    }

    /**
     * 获取联系人列表
     */
    public ArrayList getContacts() {
        ArrayList<Contact> contacts = new ArrayList<Contact>();

        SQLiteDatabase db = getReadableDatabase();
        String selection = "owner_uid=?";
        String[] selectionArgs = new String[]{getOwnerUid()};

        // Reads every contact of the current user with no ordering, so the list order is whatever
        // SQLite returns.
        Cursor query = db.query("tableXMPPContacts", null, selection, selectionArgs, null, null, null);
        if (query != null) {
            try {
                if (query.getCount() > 0) {
                    while (query.moveToNext()) {
                        Contact callee = new Contact(Contact.TYPE_CALLEE);
                        String number = query.getString(query.getColumnIndex("contact_number"));
                        callee.setNumber(number);
                        // One fixed number is not filled from the stored columns. It gets a fixed
                        // display name and alias and an empty raw number instead.
                        if (!number.equals("95013790000")) {
                            callee.setRawNumber(query.getString(query.getColumnIndex("contact_phone_number")));
                            callee.setRemarkName(query.getString(query.getColumnIndex("contact_nickname")));
                            callee.setNickname(query.getString(query.getColumnIndex("contact_remark")));
                            callee.setAlias(query.getString(query.getColumnIndex("contact_mood")));
                            callee.setCompany(query.getString(query.getColumnIndex("contact_portrait_uri")));
                            callee.setGender(query.getString(query.getColumnIndex("contact_gender")));
                            callee.setMemo(query.getString(query.getColumnIndex("contact_birthday")));
                        } else {
                            callee.setDisplayName("呼应小秘书");
                            callee.setAlias("欢迎使用呼应!");
                            callee.setRawNumber("");
                        }
                        contacts.add(callee);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                query.close();
            }
        }

        return contacts;
    }

    /**
     * Changes the index row keyed by owner, number and group. Unlike insertCallLog it never
     * creates a row, so if no row matches nothing is written.
     */
    public void updateCallLog(CallLog2 item) {
        String number = item.getNumber();
        int group = item.getSubType();

        SQLiteDatabase db = getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("log_id", item.getContactName());
        cv.put("owner_uid", getOwnerUid());
        cv.put("log_number", number);
        cv.put("log_type", item.getType());
        cv.put("log_time", item.getTimestamp());
        cv.put("log_duration", item.getDuration());
        cv.put("log_count", item.getKind());
        cv.put("log_net_type", item.getSlot());
        cv.put("log_group", group);
        db.update("tableIndexCallLogs", cv, "owner_uid=? AND log_number=? AND log_group=?", new String[]{
                getOwnerUid(), number, "" + group});
    }

    /**
     * Starts a new ItemSaveThread with this helper and the item, and returns right away without
     * waiting for it.
     */
    public void asyncInsertContact(Contact item) {
        ItemSaveThread thread = new ItemSaveThread(this, item);
        thread.start();
    }

    /**
     * Deletes by the item's title, since insertFirewallLog stored the title in log_id.
     */
    public void deleteFirewallLog(CallTime item) {
        SQLiteDatabase db = getReadableDatabase();
        String whereClause = "owner_uid=? AND log_id=?";
        String[] whereArgs = new String[]{getOwnerUid(), item.getTitle()};
        db.delete("tableFirewallLogs", whereClause, whereArgs);
    }

    /**
     * Removes a firewall pattern for the current user. The match is on the exact pattern string.
     */
    public void deleteFirewallMember(NumberMatcher matcher) {
        if (matcher == null) {
            return;
        }

        SQLiteDatabase db = getReadableDatabase();

        String whereClause = "owner_uid=? AND u_number=?";
        String[] whereArgs = new String[]{getOwnerUid(), matcher.getPattern()};
        db.delete("tableFirewallMembers", whereClause, whereArgs);
    }

    /**
     * Updates the index row for the item's number only. owner_uid is not in the values, just in
     * the condition, and nothing is inserted when no row exists.
     */
    public void updateMsgLog(SmsLog item) {
        String number = item.getNumber();

        SQLiteDatabase db = getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("log_id", item.getContactName());
        cv.put("log_number", number);
        cv.put("log_content", item.getContent());
        cv.put("log_time", item.getTimestamp());
        cv.put("log_type", item.getType());
        cv.put("log_status", item.getFolder());
        cv.put("log_info", item.getSender());
        cv.put("log_count", item.getCount());
        cv.put("log_new_count", item.getKind());

        db.update("tableIndexMsgLogs", cv, "owner_uid=? AND log_number=?", new String[]{getOwnerUid(), number});
    }

    /**
     * 保存星标联系人
     */
    public void insertStarContact(String number) {
        // Stores only owner and number. contact_unumber and contact_pnumber stay null, and the
        // replace-on-conflict key makes repeated stars of one number a single row.
        if (TextUtils.isEmpty(number)) {
            return;
        }

        String ownerUid = getOwnerUid();
        SQLiteDatabase db = getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("owner_uid", ownerUid);
        cv.put("contact_number", number);
        db.insert("tableStarContacts", null, cv);
    }

    /**
     * Deletes every call row of either number from both the index and the detail tables, after
     * country-code stripping. When both strip to empty, nothing happens.
     */
    public void deleteCallLogsByNumbers(String number1, String number2) {
        number1 = CommonUtil.stripCountryCode(number1);
        number2 = CommonUtil.stripCountryCode(number2);
        if (TextUtils.isEmpty(number1) && TextUtils.isEmpty(number2)) {
            return;
        }

        SQLiteDatabase db = getReadableDatabase();
        String sb = "owner_uid=? AND log_number IN (?,?)";
        // When one number is empty the other fills both slots. For example ("+86...", "") stripped
        // to ("138...", "") binds (owner, "138...", "138..."), so the IN test only ever compares
        // real numbers.
        String[] whereArgs = new String[]{getOwnerUid(), TextUtils.isEmpty(number1) ? number2 : number1,
                TextUtils.isEmpty(number2) ? number1 : number2};
        db.delete("tableIndexCallLogs", sb, whereArgs);
        db.delete("tableCallLogs", sb, whereArgs);
    }

    /**
     * Deletes only rows with log_type 3 for the listed numbers from both call tables. Numbers are
     * stripped first, and entries that strip to empty are skipped.
     */
    public void deleteCallLogsByNumberList(ArrayList numberList) {
        if (numberList == null || numberList.size() == 0) {
            return;
        }

        SQLiteDatabase db = getReadableDatabase();
        StringBuilder sb = new StringBuilder("owner_uid=? AND log_number IN (?");
        List numberParams = new ArrayList();
        // The owner id is placed first so it lines up with owner_uid=?, which comes first in the
        // condition. Surviving numbers follow in list order.
        numberParams.add(0, getOwnerUid());
        for (int i = 0; i < numberList.size(); i++) {
            String number = (String) numberList.get(i);
            number = CommonUtil.stripCountryCode(number);
            if (!TextUtils.isEmpty(number)) {
                sb.append(",?");
                numberParams.add(number);
            }
        }
        sb.append(") AND log_type = 3");

        // The list holds only the owner id when every number was empty after stripping. Then no
        // delete runs, and a condition with only the owner and type is never executed.
        if (numberParams.size() != 1) { // 存在号码
            String[] whereArgs = (String[]) numberParams.toArray(new String[numberParams.size()]);
            db.delete("tableIndexCallLogs", sb.toString(), whereArgs);
            db.delete("tableCallLogs", sb.toString(), whereArgs);
        }
    }

    /**
     * 获取星标联系人列表
     */
    public ArrayList getStarContacts() {
        ArrayList array = new ArrayList();
        // Without a user id there is nothing to scope the query by, so an empty list is returned
        // at once.
        if (TextUtils.isEmpty(getOwnerUid())) {
            return array;
        }

        SQLiteDatabase db = getReadableDatabase();
        String selection = "owner_uid=?";
        String[] selectionArgs = new String[]{getOwnerUid()};
        Cursor query = db.query("tableStarContacts", null, selection, selectionArgs, null,
                null, null);

        if (query != null) {
            try {
                if (query.getCount() > 0) {
                    while (query.moveToNext()) {
                        String number = query.getString(query.getColumnIndex("contact_number"));
                        query.getString(query.getColumnIndex("contact_unumber"));
                        query.getString(query.getColumnIndex("contact_pnumber"));
                        // Rows with a null or empty contact_number are left out, so the returned
                        // list holds only usable number strings.
                        if (!TextUtils.isEmpty(number)) {
                            array.add(number);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                query.close();
            }
        }

        return array;
    }

    /**
     * Writes the same call to the detail table and then to the index table, reusing one
     * ContentValues.
     */
    public void insertCallLogAndIndex(CallLog2 item) {
        String number = item.getNumber();
        SQLiteDatabase db = getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("log_id", item.getContactName());
        cv.put("owner_uid", getOwnerUid());
        cv.put("log_number", number);
        cv.put("log_type", item.getType());
        cv.put("log_time", item.getTimestamp());
        cv.put("log_duration", item.getDuration());
        cv.put("log_net_type", item.getSlot());
        db.insert("tableCallLogs", null, cv);

        // log_count and log_group are added only after the first insert. tableCallLogs has no
        // log_count column, so putting them earlier would make the detail insert fail. As a result
        // the detail row's log_group stays null.
        cv.put("log_count", item.getKind());
        cv.put("log_group", item.getSubType());
        db.insert("tableIndexCallLogs", null, cv);
    }

    /**
     * 删除星标联系人
     *
     * @param item 联系人
     */
    public void deleteStarContact(Contact item) {
        // Matches on the contact's getCallNumber(), while deleteStarContactByNumber takes the
        // number string directly.
        if (item == null) {
            return;
        }

        SQLiteDatabase db = getReadableDatabase();
        String whereClause = "owner_uid=? AND contact_number=?";
        String[] whereArgs = new String[]{getOwnerUid(), item.getCallNumber()};
        db.delete("tableStarContacts", whereClause, whereArgs);
    }

    /**
     * 保存消息日志，并保存指定号码最新的消息和消息个数。
     *
     * @param item 消息内容实体对象
     */
    public void insertMsgLogAndIndex(SmsLog item) {
        // Same two-step pattern as insertCallLogAndIndex: a detail row in tableMsgLogs, then the
        // per-number summary in tableIndexMsgLogs.
        String number = item.getNumber();
        SQLiteDatabase db = getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("owner_uid", getOwnerUid());
        cv.put("log_id", item.getContactName());
        cv.put("log_number", number);
        cv.put("log_content", item.getContent());
        cv.put("log_time", item.getTimestamp());
        cv.put("log_type", item.getType());
        cv.put("log_status", item.getFolder());
        cv.put("log_info", item.getSender());
        db.insert("tableMsgLogs", null, cv);

        // log_count and log_new_count exist only in the index table, so they are put in after the
        // detail insert. The index row then replaces any older summary for the number.
        cv.put("log_count", item.getCount());
        cv.put("log_new_count", item.getKind());
        db.insert("tableIndexMsgLogs", null, cv);
    }

    /**
     * Starts a new NumberDeleteThread for the number and returns at once. The caller gets no
     * result and no error from the work.
     */
    public void asyncDeleteNumberLogs(String number) {
        NumberDeleteThread thread = new NumberDeleteThread(this, number);
        thread.start();
    }

    /**
     * 删除两个号码中类型为3的通话记录。
     */
    public void deleteCallLogsByNumbersType3(String number1, String number2) {
        // Like deleteCallLogsByNumbers, but only for log_type 3. Here the stripped numbers are
        // bound as they are, with no substitution when one of them is empty.
        number1 = CommonUtil.stripCountryCode(number1);
        number2 = CommonUtil.stripCountryCode(number2);
        if (TextUtils.isEmpty(number1) && TextUtils.isEmpty(number2)) {
            return;
        }

        SQLiteDatabase db = getReadableDatabase();
        String sb = "owner_uid=? AND log_number IN (?,?) AND log_type=3";
        String[] whereArgs = new String[]{getOwnerUid(), number1, number2};
        db.delete("tableIndexCallLogs", sb, whereArgs);
        db.delete("tableCallLogs", sb, whereArgs);
    }

    /**
     * Same as deleteCallLogsByNumberList but without the log_type filter, so every call row of the
     * listed numbers goes from both tables.
     */
    public void deleteCallLogsByNumberListAll(ArrayList numberList) {
        if (numberList == null || numberList.size() == 0) {
            return;
        }

        SQLiteDatabase db = getReadableDatabase();
        StringBuilder sb = new StringBuilder("owner_uid=? AND log_number IN (?");
        ArrayList numberParams = new ArrayList();
        numberParams.add(0, getOwnerUid());
        for (int i = 0; i < numberList.size(); i++) {
            String number = (String) numberList.get(i);
            number = CommonUtil.stripCountryCode(number);
            if (!TextUtils.isEmpty(number)) {
                sb.append(",?");
                numberParams.add(number);
            }
        }

        sb.append(")");
        // Deletion runs only if at least one number survived stripping, which keeps the condition
        // from ever being reduced to the owner alone.
        if (numberParams.size() != 1) { // 存在号码
            String[] whereArgs = (String[]) numberParams.toArray(new String[numberParams.size()]);
            db.delete("tableIndexCallLogs", sb.toString(), whereArgs);
            db.delete("tableCallLogs", sb.toString(), whereArgs);
        }
    }

    /**
     * Closes the underlying database once and clears the singleton. A second call while instance
     * is null does nothing, and the next getInstance reopens the database.
     */
    @Override
    public void close() {
        if (instance != null) {
            super.close();
            instance = null;
        }
    }

    /**
     * Runs only when the database file is new. All tables are created at the latest schema,
     * including log_net_type and tableInvitedNumbers, so onUpgrade is not needed afterwards.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.logInfo(logTag, "database oncreate");

        // The detail call table is keyed only by log_id. It can hold many calls per number, and an
        // insert that repeats a log_id is rejected.
        db.execSQL("CREATE TABLE IF NOT EXISTS tableCallLogs (log_id TEXT PRIMARY KEY, owner_uid TEXT,log_type INTEGER,log_group INTEGER,log_number TEXT,log_time INTEGER,log_net_type INTEGER,log_duration INTEGER)"); // 通话记录
        // The call index holds one row per owner, number and group, and later inserts replace it.
        // That is how the "latest call per number" list is kept.
        db.execSQL("CREATE TABLE IF NOT EXISTS tableIndexCallLogs (log_id TEXT, owner_uid TEXT,log_type INTEGER,log_group INTEGER,log_number TEXT,log_time INTEGER,log_net_type INTEGER,log_duration INTEGER,log_count INTEGER,CONSTRAINT INDEX_KEY PRIMARY KEY (owner_uid,log_number,log_group) ON CONFLICT REPLACE)"); // 通话记录索引
        db.execSQL("CREATE TABLE IF NOT EXISTS tableMsgLogs (log_id TEXT PRIMARY KEY, owner_uid TEXT,log_type INTEGER,log_group INTEGER,log_number TEXT,log_time INTEGER,log_content TEXT,log_status INTEGER,log_info TEXT)"); // 消息记录
        // The message index keeps one row per owner and number. Its extra log_count and
        // log_new_count columns carry per-number totals.
        db.execSQL("CREATE TABLE IF NOT EXISTS tableIndexMsgLogs (log_id TEXT, owner_uid TEXT,log_type INTEGER,log_group INTEGER,log_number TEXT,log_time INTEGER,log_content TEXT,log_status INTEGER,log_info TEXT,log_count INTEGER,log_new_count INTEGER,CONSTRAINT INDEX_KEY PRIMARY KEY (owner_uid,log_number) ON CONFLICT REPLACE)"); // 消息记录索引
        db.execSQL("CREATE TABLE IF NOT EXISTS tableXMPPContacts (owner_uid TEXT,contact_number TEXT,contact_phone_number TEXT,contact_nickname TEXT,contact_remark TEXT,contact_mood TEXT,contact_portrait_uri TEXT,contact_gender TEXT,contact_birthday TEXT,CONSTRAINT INDEX_KEY PRIMARY KEY (owner_uid,contact_number) ON CONFLICT REPLACE)"); // 联系人
        // Starred contacts keyed by owner and number. contact_unumber and contact_pnumber exist in
        // the schema but are never written by insertStarContact.
        db.execSQL("CREATE TABLE IF NOT EXISTS tableStarContacts (owner_uid TEXT,contact_number TEXT,contact_unumber TEXT,contact_pnumber TEXT,CONSTRAINT INDEX_KEY PRIMARY KEY (owner_uid,contact_number) ON CONFLICT REPLACE)"); // 星标联系人
        db.execSQL("CREATE TABLE IF NOT EXISTS tableNewXMPPContacts (owner_uid TEXT,contact_unumber TEXT,contact_pnumber TEXT,contact_nickname TEXT,log_info TEXT,log_type INTEGER,log_status INTEGER,log_time INTEGER,CONSTRAINT INDEX_KEY PRIMARY KEY (owner_uid,contact_unumber) ON CONFLICT REPLACE)"); // 新联系人
        db.execSQL("CREATE TABLE IF NOT EXISTS tableFirewallMembers (owner_uid TEXT,u_number TEXT,u_name TEXT,CONSTRAINT INDEX_KEY PRIMARY KEY (owner_uid,u_number) ON CONFLICT REPLACE)"); // 防火墙联系人
        db.execSQL("CREATE TABLE IF NOT EXISTS tableFirewallLogs (log_id TEXT PRIMARY KEY, owner_uid TEXT,log_name TEXT,log_number TEXT,log_time INTEGER)"); // 防火墙记录
        // Tracks numbers the user has invited. Its replace key makes repeated inserts of one
        // number leave a single row.
        db.execSQL("CREATE TABLE IF NOT EXISTS tableInvitedNumbers (owner_uid TEXT ,invited_number TEXT,CONSTRAINT INDEX_KEY PRIMARY KEY (owner_uid,invited_number) ON CONFLICT REPLACE)"); // 已邀请号码
    }

    /**
     * Overridden with an empty body because SQLiteOpenHelper's default onDowngrade throws. Opening
     * with a lower version then keeps the existing schema as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The steps are not exclusive: a version-1 database runs all three, and a version-2 database
     * runs the last two, so every old version ends up at the current schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1) {
            try {
                // The rebuild runs in a transaction, so a failure rolls back to the original table
                // instead of leaving a renamed table with no replacement.
                db.beginTransaction();
                String tempTableName = "tableXMPPContacts_temp";
                db.execSQL("ALTER TABLE tableXMPPContacts RENAME TO " + tempTableName);
                db.execSQL("CREATE TABLE IF NOT EXISTS tableXMPPContacts (owner_uid TEXT,contact_number TEXT,contact_phone_number TEXT,contact_nickname TEXT,contact_remark TEXT,contact_mood TEXT,contact_portrait_uri TEXT,contact_gender TEXT,contact_birthday TEXT,CONSTRAINT INDEX_KEY PRIMARY KEY (owner_uid,contact_number) ON CONFLICT REPLACE)");
                // Rows are copied by column position. The literal '' fills contact_birthday for
                // old rows, so the selected column order must match the new table's column order.
                db.execSQL("INSERT INTO tableXMPPContacts SELECT owner_uid,contact_number,contact_phone_number,contact_nickname,contact_remark,contact_mood,contact_portrait_uri,contact_gender,'' FROM " + tempTableName);
                db.execSQL("DROP TABLE IF EXISTS " + tempTableName);

                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }

        // Versions before 3 had no invited-numbers table. CREATE TABLE IF NOT EXISTS makes this
        // harmless if it already exists.
        if (oldVersion <= 2) {
            // create table invite numbers
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS tableInvitedNumbers (owner_uid TEXT ,invited_number TEXT,CONSTRAINT INDEX_KEY PRIMARY KEY (owner_uid,invited_number) ON CONFLICT REPLACE)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The column check guards against ALTER TABLE failing with a duplicate-column error when
        // tableCallLogs already has log_net_type.
        if (oldVersion <= 3 && !columnExists(db, "tableCallLogs",
                "log_net_type")) {
            try {
                db.beginTransaction();
                // Both call tables get the column in one transaction, so either both gain it or
                // neither does. Existing rows read 0 through the DEFAULT.
                db.execSQL("ALTER TABLE tableCallLogs ADD log_net_type INTEGER DEFAULT 0");

                db.execSQL("ALTER TABLE tableIndexCallLogs ADD log_net_type INTEGER DEFAULT 0");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.logError(logTag, "onUpgrade e:" + e.getMessage());
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 查询与某一个号码相关的所有符合条件的历史接打记录，按时间倒排
     */
    public ArrayList queryCallLogsByNumbers(String number1, String number2) {
        // Both numbers are stripped before matching. If both end up empty, an empty list is
        // returned without a query.
        number1 = CommonUtil.stripCountryCode(number1);
        number2 = CommonUtil.stripCountryCode(number2);
        if (TextUtils.isEmpty(number1) && TextUtils.isEmpty(number2)) {
            return new ArrayList();
        }

        SQLiteDatabase db = getReadableDatabase();
        String selection = "owner_uid=? AND log_number IN (?,?)";
        String[] selectionArgs = new String[]{getOwnerUid(), number1, number2};
        Cursor query = db.query("tableCallLogs", null, selection, selectionArgs, null,
                null, "log_time DESC");

        // The list is sized from the row count up front. Rows come back newest first because of
        // the log_time DESC order.
        ArrayList array = new ArrayList(query.getCount());
        if (query != null) {
            try {
                if (query.getCount() > 0) {
                    while (query.moveToNext()) {
                        CallLog2 item = new CallLog2();
                        item.setContactName(query.getString(query
                                .getColumnIndex("log_id")));
                        item.setNumber(query.getString(query
                                .getColumnIndex("log_number")));
                        item.setTimestamp(query.getLong(query
                                .getColumnIndex("log_time")));
                        item.setDuration(query.getInt(query
                                .getColumnIndex("log_duration")));
                        item.setType(query.getInt(query
                                .getColumnIndex("log_type")));
                        // log_net_type is read by name, so this relies on the column that onCreate
                        // or the version-3 upgrade adds.
                        item.setSlot(query.getInt(query.getColumnIndex("log_net_type")));
                        array.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                query.close();
            }
        }

        return array;
    }

    /**
     * Returns the index rows of the current user, newest first: one entry per number and group.
     */
    public ArrayList getCallLogs() {
        SQLiteDatabase db = getReadableDatabase();
        String selection = "owner_uid=?";
        String[] selectionArgs = new String[]{getOwnerUid()};
        Cursor query = db.query("tableIndexCallLogs", null, selection, selectionArgs,
                null, null, "log_time DESC");

        ArrayList array = new ArrayList(query.getCount());
        if (query != null) {
            try {
                if (query.getCount() > 0) {
                    while (query.moveToNext()) {
                        CallLog2 item = new CallLog2();
                        item.setContactName(query.getString(query.getColumnIndex("log_id")));
                        // The number goes through setNumberAndArea with true instead of setNumber,
                        // unlike the detail queries.
                        item.setNumberAndArea(query.getString(query.getColumnIndex("log_number")), true);
                        item.setTimestamp(query.getLong(query.getColumnIndex("log_time")));
                        item.setDuration(query.getInt(query.getColumnIndex("log_duration")));
                        item.setType(query.getInt(query.getColumnIndex("log_type")));
                        item.setSubType(query.getInt(query.getColumnIndex("log_group")));
                        item.setKind(query.getInt(query.getColumnIndex("log_count")));
                        item.setSlot(query.getInt(query.getColumnIndex("log_net_type")));
                        // The display type is copied from the kind, which was just loaded from
                        // log_count. The two setters must stay in this order.
                        item.setDisplayType(item.getKind());
                        array.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                query.close();
            }
        }

        return array;

    }

    /**
     * The item's getContactName() is the log_id key here. Only log_status changes, and only after
     * a row with that id is found.
     */
    public void updateMsgLogStatus(SmsLog item) {
        String number = item.getContactName();

        SQLiteDatabase db = getReadableDatabase();
        ContentValues cv = new ContentValues();
        String selection = "owner_uid=? AND log_id=?";
        String[] selectionArgs = new String[]{getOwnerUid(), number};
        Cursor cursor = db.query("tableMsgLogs", null, selection,
                selectionArgs, null, null, null);
        if (null != cursor) {
            try {
                if (cursor.getCount() > 0 && cursor.moveToNext()) {
                    cv.put("log_status", item.getFolder());
                    db.update("tableMsgLogs", cv, "owner_uid=? AND log_id=?", new String[]{
                            getOwnerUid(), number});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * 指定号码,判断是否存在星标联系人表中。如果存在，删除。
     *
     * @param number 指定号码
     */
    public void deleteStarContactByNumber(String number) {
        // Removes the starred row for an exact number. An empty number does nothing.
        if (TextUtils.isEmpty(number)) {
            return;
        }

        SQLiteDatabase db = getReadableDatabase();
        String whereClause = "owner_uid=? AND contact_number=?";
        String[] whereArgs = new String[]{getOwnerUid(), number};
        db.delete("tableStarContacts", whereClause, whereArgs);
    }

    /**
     * Numbers are bound exactly as given, with no country-code stripping, unlike the call-log
     * delete methods. The same condition is applied to both message tables.
     */
    public void deleteMsgLogsByNumbers(ArrayList numberList) {
        if (numberList == null || numberList.size() == 0) {
            return;
        }

        SQLiteDatabase db = getReadableDatabase();
        StringBuilder sb = new StringBuilder("owner_uid=? AND log_number IN (?");
        String[] whereArgs = new String[numberList.size() + 1];
        String ownerUid = getOwnerUid();
        whereArgs[0] = ownerUid;
        for (int i = 0; i < numberList.size(); i++) {
            sb.append(",?");
            String number = (String) numberList.get(i);
            whereArgs[i + 1] = number;
        }
        sb.append(")");
        db.delete("tableIndexMsgLogs", sb.toString(), whereArgs);
        db.delete("tableMsgLogs", sb.toString(), whereArgs);
    }

    /**
     * 查询指定号码的历史接打记录，按时间倒排
     */
    public ArrayList getCallLogsByNumber(String number1) {
        // Returns detail call rows for one stripped number, newest first. An input that strips to
        // empty returns an empty list.
        number1 = CommonUtil.stripCountryCode(number1);
        if (TextUtils.isEmpty(number1)) {
            return new ArrayList();
        }

        SQLiteDatabase db = getReadableDatabase();
        String selection = "owner_uid=? AND log_number=?";
        String[] selectionArgs = new String[]{getOwnerUid(), number1};
        Cursor query = db.query("tableCallLogs", null, selection, selectionArgs, null,
                null, "log_time DESC");

        ArrayList array = new ArrayList(query.getCount());
        if (query != null) {
            try {
                if (query.getCount() > 0) {
                    while (query.moveToNext()) {
                        CallLog2 item = new CallLog2();
                        item.setContactName(query.getString(query
                                .getColumnIndex("log_id")));
                        item.setTimestamp(query.getLong(query
                                .getColumnIndex("log_time")));
                        item.setDuration(query.getInt(query
                                .getColumnIndex("log_duration")));
                        item.setType(query.getInt(query
                                .getColumnIndex("log_type")));
                        item.setSlot(query.getInt(query
                                .getColumnIndex("log_net_type")));
                        // Every item gets the stripped input number rather than the stored
                        // log_number. Both are equal for matched rows anyway.
                        item.setNumber(number1);
                        array.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                query.close();
            }
        }

        return array;
    }

    /**
     * Clears both call tables for the current user only. Other users' rows stay.
     */
    public void deleteAllCallLogs() {
        SQLiteDatabase db = getReadableDatabase();
        db.delete("tableIndexCallLogs", "owner_uid=?",
                new String[]{getOwnerUid()});
        db.delete("tableCallLogs", "owner_uid=?",
                new String[]{getOwnerUid()});
    }

    /**
     * 按时间倒序获取消息记录（每个号码最后一条消息记录）
     */
    public ArrayList getMsgLogs() {
        // Reads the message index, so there is one summary per number, newest first. The counts
        // come from log_count and log_new_count.
        SQLiteDatabase db = getReadableDatabase();
        String selection = "owner_uid=?";
        String[] selectionArgs = new String[]{getOwnerUid()};
        Cursor query = db.query("tableIndexMsgLogs", null, selection,
                selectionArgs, null, null, "log_time DESC");

        ArrayList array = new ArrayList(query.getCount());
        if (query != null) {
            try {
                if (query.getCount() > 0) {
                    while (query.moveToNext()) {
                        SmsLog content = new SmsLog();
                        content.setContactName(query.getString(query
                                .getColumnIndex("log_id")));
                        content.setNumber(query.getString(query
                                .getColumnIndex("log_number")));
                        content.setContent(query.getString(query
                                .getColumnIndex("log_content")));
                        content.setTimestamp(query.getLong(query
                                .getColumnIndex("log_time")));
                        content.setType(query.getInt(query
                                .getColumnIndex("log_type")));
                        content.setFolder(query.getInt(query
                                .getColumnIndex("log_status")));
                        content.setSender(query.getString(query
                                .getColumnIndex("log_info")));
                        content.setCount(query.getInt(query
                                .getColumnIndex("log_count")));
                        content.setKind(query.getInt(query
                                .getColumnIndex("log_new_count")));
                        array.add(content);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                query.close();
            }
        }

        return array;
    }

    /**
     * Deletes only the detail row with this log_id. The number's index row in tableIndexCallLogs
     * is left in place.
     */
    public void deleteCallLog(String logId) {
        SQLiteDatabase db = getReadableDatabase();
        String whereClause = "owner_uid=? AND log_id=?";
        String[] whereArgs = new String[]{getOwnerUid(), logId};
        db.delete("tableCallLogs", whereClause, whereArgs);
    }

    /**
     * Clears both message tables for the current user.
     */
    public void deleteAllMsgLogs() {
        SQLiteDatabase db = getReadableDatabase();
        db.delete("tableIndexMsgLogs", "owner_uid=?",
                new String[]{getOwnerUid()});
        db.delete("tableMsgLogs", "owner_uid=?",
                new String[]{getOwnerUid()});
    }

    /**
     * Removes every call row of one stripped number from both the index and the detail tables.
     */
    public void deleteCallLogsByNumber(String number) {
        number = CommonUtil.stripCountryCode(number);
        if (TextUtils.isEmpty(number)) {
            return;
        }

        SQLiteDatabase db = getReadableDatabase();
        db.delete("tableIndexCallLogs", "owner_uid=? AND log_number=?", new String[]{getOwnerUid(), number});
        db.delete("tableCallLogs", "owner_uid=? AND log_number=?", new String[]{getOwnerUid(), number});
    }

    /**
     * 获取新联系人记录，按时间倒排
     */
    public ArrayList getNewContacts() {
        // An empty user id gives an empty list before any query runs, as getStarContacts does.
        if (TextUtils.isEmpty(getOwnerUid())) {
            return new ArrayList();
        }

        SQLiteDatabase db = getReadableDatabase();
        String selection = "owner_uid=?";
        String[] selectionArgs = new String[]{getOwnerUid()};
        // Newest first by log_time. upsertNewContact with updateState false keeps a record's old
        // time, and with it the record's position in this list.
        Cursor query = db.query("tableNewXMPPContacts", null, selection, selectionArgs, null,
                null, "log_time DESC");

        ArrayList array = new ArrayList(query.getCount());
        if (query != null) {
            try {
                if (query.getCount() > 0) {
                    while (query.moveToNext()) {
                        CallStatus status = new CallStatus();

                        status.setPhoneNumber(query.getString(query
                                .getColumnIndex("contact_unumber")));
                        status.setLocation(query.getString(query
                                .getColumnIndex("contact_pnumber")));
                        status.setContactName(query.getString(query
                                .getColumnIndex("contact_nickname")));
                        status.setNote(query.getString(query
                                .getColumnIndex("log_info")));
                        status.setType(query.getInt(query
                                .getColumnIndex("log_type")));
                        status.setState(query.getInt(query
                                .getColumnIndex("log_status")));
                        status.setTimestamp(query.getLong(query
                                .getColumnIndex("log_time")));

                        array.add(status);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                query.close();
            }
        }

        return array;
    }

    /**
     * 删除指定号码中类型为3的通话记录。
     */
    public void deleteCallLogsByNumberType3(String number1) {
        // Deletes log_type 3 rows of one stripped number from both call tables.
        number1 = CommonUtil.stripCountryCode(number1);
        if (TextUtils.isEmpty(number1)) {
            return;
        }

        SQLiteDatabase db = getReadableDatabase();
        db.delete("tableIndexCallLogs", "owner_uid=? AND log_number=? AND log_type=3", new String[]{
                getOwnerUid(), number1});
        db.delete("tableCallLogs", "owner_uid=? AND log_number=? AND log_type=3", new String[]{
                getOwnerUid(), number1});
    }

    /**
     * 获取防火墙联系人列表
     */
    public ArrayList getFirewallMembers() {
        // Lists the current user's firewall patterns with their labels, in no particular order.
        // The cursor and its row count are logged at debug level.
        ArrayList array = new ArrayList();

        SQLiteDatabase db = getReadableDatabase();
        String selection = "owner_uid=?";
        String[] selectionArgs = new String[]{getOwnerUid()};
        Cursor query = db.query("tableFirewallMembers", null, selection, selectionArgs,
                null, null, null);

        Logger.logDebug(logTag, "cursor:" + query);
        if (query != null) {
            try {
                Logger.logDebug(logTag, "cursor.getCount():" + query.getCount());
                if (query.getCount() > 0) {
                    while (query.moveToNext()) {
                        NumberMatcher match = new NumberMatcher();
                        String name = query.getString(query.getColumnIndex("u_name"));
                        String number = query.getString(query.getColumnIndex("u_number"));
                        match.setLabel(name);
                        match.setPattern(number);
                        array.add(match);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                query.close();
            }
        }

        return array;
    }

    /**
     * Returns detail message rows for a number, newest first. The number is used as given, without
     * stripping.
     */
    public ArrayList getMsgLogsByNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return new ArrayList();
        }

        SQLiteDatabase db = getReadableDatabase();
        String selection = "owner_uid=? AND log_number=?";
        String[] selectionArgs = new String[]{getOwnerUid(), number};
        Cursor query = db.query("tableMsgLogs", null, selection, selectionArgs, null,
                null, "log_time DESC");

        ArrayList array = new ArrayList(query.getCount());
        if (query != null) {
            try {
                if (query.getCount() > 0) {
                    while (query.moveToNext()) {
                        SmsLog content = new SmsLog();
                        // The number is set from the argument because the loop never reads
                        // log_number back.
                        content.setNumber(number);
                        content.setContactName(query.getString(query
                                .getColumnIndex("log_id")));
                        content.setContent(query.getString(query
                                .getColumnIndex("log_content")));
                        content.setTimestamp(query.getLong(query
                                .getColumnIndex("log_time")));
                        content.setType(query.getInt(query
                                .getColumnIndex("log_type")));
                        content.setFolder(query.getInt(query
                                .getColumnIndex("log_status")));
                        content.setSender(query.getString(query
                                .getColumnIndex("log_info")));
                        array.add(content);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                query.close();
            }
        }

        return array;
    }

    /**
     * 获取防火墙日志，按时间倒序排列
     */
    public ArrayList getFirewallLogs() {
        // Returns firewall log entries mapped back into CallTime with the same column-to-field
        // pairing used by insertFirewallLog.
        SQLiteDatabase db = getReadableDatabase();
        String selection = "owner_uid=?";
        String[] selectionArgs = new String[]{getOwnerUid()};
        Cursor query = db.query("tableFirewallLogs", null, selection, selectionArgs, null,
                null, "log_time DESC"); // 按照时间倒序排列

        ArrayList array = new ArrayList(query.getCount());
        if (query != null) {
            try {
                if (query.getCount() > 0) {
                    while (query.moveToNext()) {
                        CallTime item = new CallTime();
                        item.setTitle(query.getString(query.getColumnIndex("log_id")));
                        item.setSubtitle(query.getString(query.getColumnIndex("log_name")));
                        item.setDateLabel(query.getString(query.getColumnIndex("log_number")));
                        item.setTimeMillis(query.getLong(query.getColumnIndex("log_time")));
                        array.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                query.close();
            }
        }

        return array;
    }

    /**
     * Deletes only the detail message with this id. The number's summary row in tableIndexMsgLogs
     * stays.
     */
    public void deleteMsgLog(String logId) {
        SQLiteDatabase db = getReadableDatabase();
        db.delete("tableMsgLogs", "owner_uid=? AND log_id=?", new String[]{getOwnerUid(), logId});
    }

    /**
     * Clears all firewall log entries of the current user.
     */
    public void deleteAllFirewallLogs() {
        SQLiteDatabase db = getReadableDatabase();
        db.delete("tableFirewallLogs", "owner_uid=?",
                new String[]{getOwnerUid()});
    }

    /**
     * Removes only the per-number summary from tableIndexMsgLogs. The detail messages in
     * tableMsgLogs remain.
     */
    public void deleteMsgLogsByNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }

        SQLiteDatabase db = getReadableDatabase();
        db.delete("tableIndexMsgLogs", "owner_uid=? AND log_number=?", new String[]{getOwnerUid(), number});
    }

    /**
     * 重置新联系人表
     *
     * @param number 号码
     */
    public void resetNewContact(String number) {
        // Resets an existing record to empty texts, an outgoing type and the idle state. When no
        // record exists for the number, nothing is inserted.
        if (TextUtils.isEmpty(number)) {
            return;
        }

        SQLiteDatabase db = getReadableDatabase();
        ContentValues cv = new ContentValues();
        String selection = "owner_uid=? AND contact_unumber=?";
        String[] selectionArgs = new String[]{getOwnerUid(), number};
        Cursor cursor = db.query("tableNewXMPPContacts", null, selection,
                selectionArgs, null, null, null);
        if (null != cursor) {
            try {
                if (cursor.getCount() > 0 && cursor.moveToNext()) {
                    cv.put("contact_nickname", "");
                    cv.put("contact_pnumber", "");
                    cv.put("log_info", "");
                    cv.put("log_type", CallStatus.TYPE_OUTGOING);
                    cv.put("log_status", CallStatus.STATE_IDLE);
                    // 重置时间为当前时间
                    cv.put("log_time", System.currentTimeMillis());
                    db.update("tableNewXMPPContacts", cv,
                            "owner_uid=? AND contact_unumber=?",
                            new String[]{getOwnerUid(), number});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Records an invited number for the current user. An empty number is ignored, and the replace
     * key keeps duplicates to one row.
     */
    public void insertInvitedNumber(String phonenumber) {
        if (TextUtils.isEmpty(phonenumber)) {
            return;
        }
        SQLiteDatabase db = getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("owner_uid", getOwnerUid());
        cv.put("invited_number", phonenumber);
        db.insert("tableInvitedNumbers", null, cv);
    }

    /**
     * True when at least one row exists for the owner and the exact number. An empty number gives
     * false without a query.
     */
    public boolean hasInvitedNumber(String phonenumber) {
        if (TextUtils.isEmpty(phonenumber)) {
            return false;
        }
        SQLiteDatabase db = getReadableDatabase();
        String selection = "owner_uid=? AND invited_number=?";
        String[] selectionArgs = new String[]{getOwnerUid(), phonenumber};
        Cursor query = db.query("tableInvitedNumbers", null, selection,
                selectionArgs, null, null, null);
        boolean flag = false;
        try {
            if (query != null && query.getCount() > 0)
                flag = true;
        } finally {
            if (query != null)
                query.close();
        }
        return flag;
    }
}
