/*
 * Orders call log entries by timestamp, newest first; PhotoCache exposes an instance as
 * descendingComparator.
 */
package com.lanvemex.data;

import com.lanvemex.data.call.BaseCallLog;

import java.util.Comparator;

final class CountDescendingComparator implements Comparator {
    public int compareItems(BaseCallLog basecalllog, BaseCallLog basecalllog1) {
        // The signs are the reverse of the ascending comparator's; equal timestamps still give 0,
        // so a stable sort keeps their input order.
        return basecalllog.getTimestamp() > basecalllog1.getTimestamp() ? -1
                : (basecalllog.getTimestamp() < basecalllog1.getTimestamp() ? 1
                : 0);
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareItems((BaseCallLog) obj, (BaseCallLog) obj1);
    }
}
