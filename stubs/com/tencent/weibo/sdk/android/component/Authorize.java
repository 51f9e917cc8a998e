// Stand-in for the Tencent Weibo SDK's web sign-in screen (the SDK itself is not available). Nothing
// in the stand-ins leads to it.
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;

public class Authorize extends Activity {
}
