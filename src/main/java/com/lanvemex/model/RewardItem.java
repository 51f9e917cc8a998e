/*
 * Serializable reward entry with an id, a title, a description and a claimed flag; it does not
 * extend BaseModel.
 */
package com.lanvemex.model;

import java.io.Serializable;

public class RewardItem implements Serializable {

    /**
     * RewardRegistry reads this id when the item is added and keys its map by it, so changing the
     * id afterwards leaves the item under the old key.
     */
    private int id;
    private String title;
    private String description;
    private boolean claimed;


    public int getId() {

        return this.id;
    }


    public void setId(int id) {

        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setClaimed(boolean claimed) {

        this.claimed = claimed;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isClaimed() {

        return this.claimed;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }
}
