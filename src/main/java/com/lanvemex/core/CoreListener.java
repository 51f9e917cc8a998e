/*
 * Callback through which the cores deliver events: the source, an integer type and a payload.
 */
package com.lanvemex.core;

public interface CoreListener {
    public void onCoreEvent(Object dispatcher, int type, Object param);
}
