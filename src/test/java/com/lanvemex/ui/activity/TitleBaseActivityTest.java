/*
 * Checks two screens built on the title base activity. One test checks that the title fields point
 * at the views on screen and are filled. The other checks that the map screen, opened with a saved
 * place, shows its address and hides the send view.
 */
package com.lanvemex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import com.lanvemex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TitleBaseActivityTest {

    @Test
    public void screenBindsTitleViewsAndFillsThemOnce() {
        LoginPolicyActivity activity = Robolectric.buildActivity(LoginPolicyActivity.class).setup().get();

        // The fields are the views on screen, filled by initData, and the body sits in the
        // container once.
        assertSame(activity.findViewById(R.id.tv_title_name), activity.titleText);
        assertSame(activity.findViewById(R.id.btn_title_left), activity.leftButton);
        // The expected title is the screen's own string resource.
        assertEquals(activity.getString(R.string.activity_login_policy_title), activity.titleText.getText().toString());
        assertEquals(View.VISIBLE, activity.leftButton.getVisibility());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.activity_container)).getChildCount());
    }

    @Test
    public void theMapScreenOpensOnASavedPlace() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaiduMapActivity.class);
        // The place is given as a double array plus an address string, and the label inside the
        // map view must show that string.
        intent.putExtra("locations", new double[] {39.9, 116.4});
        intent.putExtra("addStr", "北京");
        BaiduMapActivity activity = Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get();

        MapView map = (MapView) activity.findViewById(R.id.bmapView);
        assertEquals("北京", ((TextView) map.findViewById(R.id.tv)).getText().toString());
        // When a saved place is given, the send view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.activity_map_tv_send).getVisibility());
    }
}
