package com.lanvemex.ui.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test stand-in for the system contacts and call-log providers: one in-memory SQLite table per
 * authority, whatever the path, and a change notice on the URI the system provider's watchers use.
 */
public class TableProvider extends ContentProvider {
	/** While closed, a query waits for it (15 s at most): a test holds a background scan this way. */
	volatile CountDownLatch gate;
	private SQLiteDatabase db;
	private Uri notifyUri;

	/** Phone rows (data1 = number, display_name) under the contacts authority. */
	static TableProvider contacts() {
		return setup(ContactsContract.AUTHORITY, "data1 TEXT, display_name TEXT", ContactsContract.RawContacts.CONTENT_URI);
	}

	/** Call rows (number, name, date, duration, type) under the call-log authority. */
	static TableProvider callLog() {
		return setup(CallLog.AUTHORITY, "number TEXT, name TEXT, date INTEGER, duration INTEGER, type INTEGER", CallLog.Calls.CONTENT_URI);
	}

	/** Picture rows (_data = path, mime_type, date_modified) under the media authority. */
	static TableProvider images() {
		return setup(MediaStore.AUTHORITY, "_data TEXT, mime_type TEXT, date_modified INTEGER", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	private static TableProvider setup(String authority, String columns, Uri notifyUri) {
		TableProvider provider = Robolectric.setupContentProvider(TableProvider.class, authority);
		provider.db.execSQL("CREATE TABLE t (" + columns + ")");
		provider.notifyUri = notifyUri;
		return provider;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		try {
			if (gate != null) {
				gate.await(15, TimeUnit.SECONDS);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return db.query("t", projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert("t", null, values);
		getContext().getContentResolver().notifyChange(notifyUri, null);
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int n = db.delete("t", selection, args);
		getContext().getContentResolver().notifyChange(notifyUri, null);
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update("t", values, selection, args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
