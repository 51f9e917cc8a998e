/*
 * Model for a level, nickname, city and region, each with a getter and a setter, plus the result
 * type that BaseModel holds.
 */
package com.lanvemex.model;

public class ProfileInfo extends BaseModel {

    /**
     * Level defaults to 0 and the strings to null until their setters are called.
     */
    private int level;
    private String nickname;
    private String city;
    private String region;

    public int getLevel() {
        return level;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }
}
