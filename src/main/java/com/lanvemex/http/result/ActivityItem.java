package com.lanvemex.http.result;

import java.io.Serializable;

/** One activity tip of ActivityTipsResult; no caller reads its fields yet. */
public class ActivityItem implements Serializable {
}
