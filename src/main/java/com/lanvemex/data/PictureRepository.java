package com.lanvemex.data;

import java.util.List;

/**
 * The pictures exchanged with a user, read from the stored messages of that user's number; the
 * caller keeps the ones that are pictures.
 */
public class PictureRepository {
	private static PictureRepository instance;

	public static synchronized PictureRepository getInstance() {
		if (instance == null) {
			instance = new PictureRepository();
		}
		return instance;
	}

	public List getUserPictures(String userId) {
		return DBManager.getInstance().getMsgLogsByNumber(userId);
	}
}
