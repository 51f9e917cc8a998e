package com.lanvemex.data.model;

import java.io.Serializable;

/**
 * The picture of a picture message: its id, where it is on this device and where it is on the
 * server, and its file type.
 */
public class ImageContent implements Serializable {
	public String pictureId;
	public String localPath;
	public String remoteUrl;
	public String ext;

	public ImageContent(String pictureId, String localPath, String remoteUrl, String ext) {
		this.pictureId = pictureId;
		this.localPath = localPath;
		this.remoteUrl = remoteUrl;
		this.ext = ext;
	}
}
