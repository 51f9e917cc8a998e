/*
 * Own-profile response: fastjson binds each JSON key named in @JSONField to a field, covering
 * identity, profile details, tags, the invite code and two package objects. Packages holds the
 * opened-package flags and the referrer, and UserPackages holds the bought packages and their
 * expiry. isOpenSafeCall, isBuySafeCall and isSafeCallExpirate derive safe call-record status from
 * those two objects, and each returns false when its object is absent. The rest are plain
 * accessors, several under names that differ from their JSON key.
 */
package com.lanvemex.http.result;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 获得自己的资料接口返回来的数据实体类
 */
public class UserBaseInfoResult extends BaseResult {
    /**
     * Fixed Java serialization id, also returned by the static getSerialversionuid.
     */
    private static final long serialVersionUID = 1L;

    @JSONField(name = "uid")
    private String uid;// 用户标识
    /**
     * The JSON key number binds to uNumber, exposed as getUNumber and setUNumber.
     */
    @JSONField(name = "number")
    private String uNumber;// UCaller号码
    @JSONField(name = "nickname")
    private String nickName;// 昵称
    @JSONField(name = "avatar")
    private String avatar;// 头像
    /**
     * Gender, constellation, zodiac and blood type arrive as integer codes and are stored without
     * mapping.
     */
    @JSONField(name = "gender")
    private int gender;// 性别

    @JSONField(name = "age")
    private int age;// 年龄
    /**
     * Birthday and updateTime are stored as the longs received; age is a separate field and is not
     * computed from birthday here.
     */
    @JSONField(name = "birthday")
    private long birthday;// 生日
    @JSONField(name = "school")
    private String school;// 毕业院校
    @JSONField(name = "occupationName")
    private String occupationName;// 工作/职业
    @JSONField(name = "regionName")
    private String regionName; // 常住地
    @JSONField(name = "nativeRegionName")
    private String nativeRegionName; // 家乡

    @JSONField(name = "company")
    private String company;// 公司
    @JSONField(name = "constellation")
    private int constellation;// 星座
    @JSONField(name = "zodiac")
    private int zodiac;// 生肖
    @JSONField(name = "bloodType")
    private int bloodType;// 血型
    @JSONField(name = "emotion")
    private String emotion;// 感情状况
    @JSONField(name = "email")
    private String email;// 邮箱
    @JSONField(name = "interest")
    private String interest;// 兴趣爱好
    /**
     * Snake-case JSON keys such as feeling_status and month_income bind to camel-case fields, so
     * the accessor names follow the field and not the key.
     */
    @JSONField(name = "feeling_status")
    private int feelingStatus; // 情感状态
    @JSONField(name = "month_income")
    private int monthIncome; // 月收入
    @JSONField(name = "self_tags")
    private String selfTags; // 自我标签
    @JSONField(name = "other_tags")
    private String otherTags; // 其他标签
    @JSONField(name = "updateTime")
    private long updateTime; // 最后更新时间

    @JSONField(name = "diploma")
    private int diploma; // 学历

    @JSONField(name = "inviteCode")
    private String inviteCode;// 邀请码

    /**
     * Either package object stays null when its key is missing, and the safe call checks below
     * test for that.
     */
    @JSONField(name = "packages")
    private Packages packages; // 开通的套餐及推荐人信息
    @JSONField(name = "userPackages")
    private UserPackages userPackages; // 已购买的套餐

    /**
     * Non-static inner class, so each instance belongs to an enclosing UserBaseInfoResult; code
     * that builds one by hand needs an outer instance, as in outer.new UserPackages().
     */
    public class UserPackages {
        /**
         * Here safe is a string flag; isBuySafeCall treats any non-empty value other than 0 as
         * bought.
         */
        @JSONField(name = "safe")
        private String safe;// 安全话单
        @JSONField(name = "other")
        private String other;//其他
        /**
         * isSafeCallExpirate compares this with System.currentTimeMillis, so it is read there as
         * epoch milliseconds.
         */
        @JSONField(name = "expire_time")
        private long expire_time;

        public String getSafe() {
            return safe;
        }

        public void setSafe(String safe) {
            this.safe = safe;
        }

        public String getOther() {
            return other;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public long getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(long expire_time) {
            this.expire_time = expire_time;
        }
    }

    /**
     * Also a non-static inner class; it carries the opened-package flags and the referrer value
     * sent under recommended.
     */
    public class Packages {
        /**
         * Here safe counts as opened only when it is exactly 1, a stricter test than the one
         * applied to UserPackages.safe.
         */
        @JSONField(name = "safe")
        private String safe;// 安全话单
        @JSONField(name = "other")
        private String other;//其他
        @JSONField(name = "recommended")
        private String recommended;

        public String getSafe() {
            return safe;
        }

        public void setSafe(String safe) {
            this.safe = safe;
        }

        public String getOther() {
            return other;
        }

        public void setOther(String other) {
            this.other = other;
        }

        public String getRecommended() {
            return recommended;
        }

        public void setRecommended(String recommended1) {
            this.recommended = recommended1;
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUNumber() {
        return uNumber;
    }

    public void setUNumber(String uNumber) {
        this.uNumber = uNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getOccupationName() {
        return occupationName;
    }

    public void setOccupationName(String occupationName) {
        this.occupationName = occupationName;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getNativeRegionName() {
        return nativeRegionName;
    }

    public void setNativeRegionName(String nativeRegionName) {
        this.nativeRegionName = nativeRegionName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getConstellation() {
        return constellation;
    }

    public void setConstellation(int constellation) {
        this.constellation = constellation;
    }

    public int getZodiac() {
        return zodiac;
    }

    public void setZodiac(int zodiac) {
        this.zodiac = zodiac;
    }

    public int getBloodType() {
        return bloodType;
    }

    public void setBloodType(int bloodType) {
        this.bloodType = bloodType;
    }

    public String getEmotion() {
        return emotion;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * Static, so it reports the class constant and not any per-instance value.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getDiploma() {
        return diploma;
    }

    public void setDiploma(int diploma) {
        this.diploma = diploma;
    }

    public int getFeelingStatus() {
        return feelingStatus;
    }

    public void setFeelingStatus(int feelingStatus) {
        this.feelingStatus = feelingStatus;
    }

    public int getMonthIncome() {
        return monthIncome;
    }

    public void setMonthIncome(int monthIncome) {
        this.monthIncome = monthIncome;
    }

    public String getSelfTags() {
        return selfTags;
    }

    public void setSelfTags(String selfTags) {
        this.selfTags = selfTags;
    }

    public String getOtherTags() {
        return otherTags;
    }

    public void setOtherTags(String otherTags) {
        this.otherTags = otherTags;
    }


    /**
     * Returns the held object itself, so changes made through it show up in this result.
     */
    public Packages getPackages() {
        return packages;
    }

    public void setPackages(Packages packages) {
        this.packages = packages;
    }

    public UserPackages getUserPackages() {
        return userPackages;
    }

    public void setUserPackages(UserPackages userPackages) {
        this.userPackages = userPackages;
    }

    /**
     *
     * @return 是否开通允许安全话单
     */
    public boolean isOpenSafeCall(){
        // TextUtils.isEmpty also rejects null; e.g. a safe value of 1 gives true, while 0, 2, an
        // empty value or a missing packages object give false.
        return packages != null && !TextUtils.isEmpty(packages.getSafe())
                && packages.getSafe().equals("1");
    }

    /**
     *
     * @return 是否购买允许安全话单
     */
    public boolean isBuySafeCall(){
        // Any non-empty safe value except 0 counts; e.g. 1 or 2 give true, while 0, empty, null or
        // a missing userPackages give false.
        return userPackages != null && !TextUtils.isEmpty(userPackages.getSafe())
                && !userPackages.getSafe().equals("0");
    }

    /**
     *
     * @return 允许安全话单是否未过期
     */
    public boolean isSafeCallExpirate(){
        // A true result means the bought package has not yet expired: expire_time must be later
        // than the current time, so a missing userPackages or an unset expire_time of 0 gives
        // false.
        return userPackages != null && userPackages.getExpire_time() > System.currentTimeMillis();
    }
}
