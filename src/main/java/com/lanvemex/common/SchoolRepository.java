package com.lanvemex.common;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.data.entity.SchoolInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/** The schools SchoolActivity matches typed names against, read once from res/raw/schools (one a line). */
public class SchoolRepository {

	private static SchoolRepository instance;
	private ArrayList<SchoolInfo> schoolList;

	public static synchronized SchoolRepository getInstance() {
		if (instance == null) {
			instance = new SchoolRepository();
		}
		return instance;
	}

	/** The list, or null when the file can't be read. */
	public synchronized ArrayList<SchoolInfo> getSchoolList() {
		if (schoolList == null) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(UApplication.getInstance()
						.getResources().openRawResource(R.raw.schools), "UTF-8"));
				ArrayList<SchoolInfo> list = new ArrayList<SchoolInfo>();
				for (String line; (line = reader.readLine()) != null;) {
					if (line.trim().length() > 0) {
						list.add(new SchoolInfo(line.trim()));
					}
				}
				reader.close();
				schoolList = list;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return schoolList;
	}
}
