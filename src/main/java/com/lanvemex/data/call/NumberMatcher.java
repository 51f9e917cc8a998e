/*
 * Pairs a label with a number pattern and tests numbers against that pattern.
 */
package com.lanvemex.data.call;

import android.text.TextUtils;

import com.lanvemex.common.CommonUtil;

public class NumberMatcher {
    private String label;
    private String pattern;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Empty input gives false without consulting the pattern. Otherwise the result is
     * CommonUtil.isSameNumber on pattern and number.
     */
    public boolean matches(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        return CommonUtil.isSameNumber(pattern, number);
    }
}
