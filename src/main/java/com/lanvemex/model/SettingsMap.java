/*
 * Model wrapping an untyped settings map, kept as the reference passed to setSettings.
 */
package com.lanvemex.model;

import java.util.Map;

public class SettingsMap extends BaseModel {

    private Map settings;

    public Map getSettings() {
        return settings;
    }

    public void setSettings(Map settings) {
        this.settings = settings;
    }
}
