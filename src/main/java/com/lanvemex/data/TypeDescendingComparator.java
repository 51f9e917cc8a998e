/*
 * Orders CallStatus entries by timestamp, newest first, with explicit comparisons that cannot
 * overflow; PhotoCache exposes an instance as typeComparator.
 */
package com.lanvemex.data;

import com.lanvemex.data.call.CallStatus;

import java.util.Comparator;

final class TypeDescendingComparator implements Comparator {
    public int compareItems(CallStatus callstatus, CallStatus callstatus1) {
        return callstatus.getTimestamp() > callstatus1.getTimestamp() ? -1
                : (callstatus.getTimestamp() < callstatus1.getTimestamp() ? 1
                : 0);
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareItems((CallStatus) obj, (CallStatus) obj1);
    }
}
