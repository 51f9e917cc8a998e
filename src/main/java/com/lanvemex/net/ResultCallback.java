package com.lanvemex.net;

import com.lanvemex.model.BaseModel;

/**
 * Answer of a version A request: the model its parser built (null when the request failed), the
 * HTTP status (0 without a reply) and the request code the caller passed.
 */
public interface ResultCallback {

	void onResult(BaseModel model, int status, int requestCode);
}
