/*
 * Holds a display entry with a name, title, content, remark, lists of numbers and tags, and an
 * enabled flag. The lists are raw ArrayList references stored as passed, so changes made to them
 * elsewhere show here.
 */
package com.lanvemex.data.call;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactInfo implements Serializable {
    private String name;
    /**
     * Title, content and remark start empty, but the six-argument constructor assigns whatever it
     * is given, including null. Name and both lists start null.
     */
    private String title = "";
    private String content = "";
    private String remark = "";
    private ArrayList tags;
    private ArrayList numbers;
    /**
     * Defaults to true, and neither constructor changes it.
     */
    private boolean enabled = true;

    public ContactInfo() {
    }

    public ContactInfo(String displayName, String title, String content, String remark, ArrayList numbers, ArrayList tags) {
        this.name = displayName;
        this.title = title;
        this.content = content;
        this.remark = remark;
        this.numbers = numbers;
        this.tags = tags;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumbers(ArrayList numbers) {
        this.numbers = numbers;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTags(ArrayList tags) {
        this.tags = tags;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ArrayList getNumbers() {
        return numbers;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
