/*
 * Holds a title, subtitle, date label and a millisecond time, and formats that time for display
 * when asked.
 */
package com.lanvemex.data.call;

import com.lanvemex.common.CommonUtil;

public class CallTime {
    private String title;
    private String subtitle;
    private String dateLabel;
    private long timeMillis;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    /**
     * Passes ":" as the separator to CommonUtil's hour-minute formatter. Nothing is cached, so
     * each call formats timeMillis again.
     */
    public String formatTime() {
        return CommonUtil.formatHourMinute(timeMillis, ":");
    }

    /**
     * Computed from timeMillis on each call, independent of the stored dateLabel.
     */
    public String formatDate() {
        return CommonUtil.formatRelativeDate(timeMillis);
    }
}
