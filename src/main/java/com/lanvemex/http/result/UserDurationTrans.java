package com.lanvemex.http.result;

import java.io.Serializable;

/** One minutes transaction of UserDurationTransResult; no caller reads its fields yet. */
public class UserDurationTrans implements Serializable {
}
