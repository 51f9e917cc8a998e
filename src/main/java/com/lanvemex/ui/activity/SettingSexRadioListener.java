/*
 * When the radio selection changes and the network check passes, saves the chosen gender and
 * refreshes the profile-completion text and progress bar. Offline, it makes both radio buttons
 * unclickable instead.
 */
package com.lanvemex.ui.activity;

import android.widget.RadioGroup;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Settings2;
import com.lanvemex.common.Prefs;

/**
 * @category 性别选择监听
 * 
 */
class SettingSexRadioListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * 绑定相关类
     */
    final SettingPageActivity activity;

    /**
     * 初始化
     * 
     * @param activity
     */
    SettingSexRadioListener(SettingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (Settings2.checkNetwork(activity)) {
            // Clickability is restored on success because an earlier offline change may have
            // switched it off.
            activity.sexFemaleRadio.setClickable(true);
            activity.sexMaleRadio.setClickable(true);
            // Any id other than the female button is stored as male.
            if (checkedId == R.id.radiogroup_setting_info_sex_female) {
                Prefs.setGender("female", true);
            } else {
                Prefs.setGender("male", true);
            }
            // 更新信息完成度
            Prefs.updateInfoPercentWithProgress(
                    activity,
                    CommonUtil.getCompletionPercent(activity,
                            activity.resultCallback, 33),
                    activity.tvInfoProgress, activity.progressBar, true);
        } else {
            // Offline, the new selection stays on screen but is not saved, and further taps are
            // blocked.
            activity.sexFemaleRadio.setClickable(false);
            activity.sexMaleRadio.setClickable(false);
        }
    }
}
