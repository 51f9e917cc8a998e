/*
 * Maps reward items by their id for lookup.
 */
package com.lanvemex.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RewardRegistry extends BaseModel implements Serializable {

    private Map items;


    public RewardRegistry() {
        items = new HashMap();
    }

    /**
     * Returns null for an unknown id.
     */
    public RewardItem getItem(Integer id) {

        return (RewardItem) items.get(id);
    }


    /**
     * Null rewards are skipped, and a repeated id replaces the earlier item.
     */
    public void addItem(RewardItem reward) {

        if (reward != null) {
            items.put(reward.getId(), reward);
        }
    }

}
