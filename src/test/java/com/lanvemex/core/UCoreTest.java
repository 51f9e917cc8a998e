/*
 * Checks how the shared UCore singleton routes events to its two kinds of listener.
 * notifyListeners reaches both the CoreListener and the UiEventListener, while sendEvent reaches
 * only the UiEventListener. Both listeners write into one list in the order they are called, so
 * the asserts also pin down that order. Each test removes its listeners in a finally block so they
 * do not stay registered after the test.
 */
package com.lanvemex.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UCoreTest {

    /** The cores the app starts may notify their own events meanwhile; only the tests' events count. */
    private static final List<Integer> SENT = Arrays.asList(223, 558);

    /**
     * Both listeners append here, so its order records which kind of listener UCore called first.
     */
    private final List<String> received = new ArrayList<String>();

    private final CoreListener coreListener = new CoreListener() {
        @Override
        public void onCoreEvent(Object dispatcher, int type, Object param) {
            if (SENT.contains(type)) {
                received.add("core " + type + " " + param);
            }
        }
    };

    private final UiEventListener uiListener = new UiEventListener() {
        @Override
        public void handleUIEvent(Object sender, int type, Object data) {
            if (SENT.contains(type)) {
                received.add("ui " + type + " " + data);
            }
        }
    };

    @Test
    public void notifyReachesCoreAndUiEventListeners() {
        UCore core = UCore.getInstance();
        core.addListener(coreListener);
        core.register(uiListener);
        try {
            core.notifyListeners(223, "friend");
            // The expected order requires that core listeners hear a notified event before UI
            // listeners do.
            assertEquals(Arrays.asList("core 223 friend", "ui 223 friend"), received);
        } finally {
            // The listeners are removed even when the assert fails, since the UCore instance is
            // reached through getInstance and outlives this test.
            core.removeListener(coreListener);
            core.unregister(uiListener);
        }
    }

    /** A screen's own send reaches handleUIEvent only; onCoreEvent screens hear only the cores. */
    @Test
    public void sendEventReachesOnlyUiEventListeners() {
        UCore core = UCore.getInstance();
        core.addListener(coreListener);
        core.registerListener(uiListener);
        try {
            core.sendEvent(558, null);
            // A single entry means onCoreEvent never received event 558.
            assertEquals(Arrays.asList("ui 558 null"), received);
        } finally {
            core.removeListener(coreListener);
            core.unregisterListener(uiListener);
        }
    }
}
