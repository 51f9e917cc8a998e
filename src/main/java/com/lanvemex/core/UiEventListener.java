package com.lanvemex.core;

/**
 * Screens and fragments that take UCore's events in handleUIEvent. UCore keeps them in its
 * CoreListener list, so its notifications reach handleUIEvent on the notifying thread.
 */
public interface UiEventListener extends CoreListener {
    public void handleUIEvent(Object sender, int type, Object data);

    @Override
    default void onCoreEvent(Object dispatcher, int type, Object param) {
        handleUIEvent(dispatcher, type, param);
    }
}
