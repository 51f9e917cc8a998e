/*
 * Serializable profile model with contact strings, an avatar URL, a signature, a nickname, age and
 * gender codes, and verified and vip flags, on top of the result type from BaseModel.
 */
package com.lanvemex.model;

import java.io.Serializable;

public class UserProfile extends BaseModel implements Serializable {

    /**
     * All strings start as null, and the setters store what they are given, null included.
     */
    private String phone;
    private String email;
    private String address;
    private String avatarUrl;
    private String signature;
    private boolean verified;
    /**
     * Age and gender have setters but no getter here; both are stored as raw ints with no range
     * check, and the gender codes are not defined in this class.
     */
    private int age;
    private int gender;
    private boolean vip;
    private String nickname;


    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public void setVip(boolean vip) {
        this.vip = vip;
    }


    public void setAge(int age) {
        this.age = age;
    }


    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }


    public void setGender(int gender) {

        this.gender = gender;
    }

    public void setAvatarUrl(String avatarUrl) {

        this.avatarUrl = avatarUrl;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    public boolean isVip() {
        return vip;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getSignature() {
        return signature;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }
}
