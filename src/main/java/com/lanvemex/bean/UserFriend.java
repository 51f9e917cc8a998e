/*
 * Describes one friend entry as delivered in JSON. Fastjson binds each annotated field by its key,
 * and the nested userinfo object fills a UserinfoEntity through its setters. The outer object
 * carries the relation data (uid, note name, status, sort order and update time), while
 * UserinfoEntity carries the friend's own profile. Callers test status against the FRIEND
 * constant. Every field has a plain getter and setter with no checks, so nulls and zeros from
 * missing keys pass through unchanged.
 */
package com.lanvemex.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class UserFriend {
    // 好友状态
    public static final int FRIEND = 1;

    @JSONField(name = "friendUid")
    private String friendUid;// 好友id

    @JSONField(name = "noteName")
    private String noteName;// 备注名

    /**
     * Compare against FRIEND (1). No other status value has a constant in this class.
     */
    @JSONField(name = "status")
    private int status;// 好友状态

    /**
     * An integer sort key carried from the server; nothing in this class orders entries by it.
     */
    @JSONField(name = "sort")
    private int sort;// 排序

    @JSONField(name = "friendupdatetime")
    private long friendupdatetime;// 好友更新时间

    /**
     * The nested profile object under the userinfo key; it stays null when the response omits it,
     * so callers must check it before reading profile fields.
     */
    @JSONField(name = "userinfo")
    private UserinfoEntity userinfo;

    public String getFriendUid() {
        return friendUid;
    }

    public void setFriendUid(String friendUid) {
        this.friendUid = friendUid;
    }

    public String getNoteName() {
        return noteName;
    }

    public void setNoteName(String noteName) {
        this.noteName = noteName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public long getFriendupdatetime() {
        return friendupdatetime;
    }

    public void setFriendupdatetime(long friendupdatetime) {
        this.friendupdatetime = friendupdatetime;
    }

    public UserinfoEntity getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoEntity userinfo) {
        this.userinfo = userinfo;
    }
    
    /**
     * Declared static so fastjson can create it without an enclosing UserFriend instance. Each of
     * its thirteen fields maps to the JSON key of the same name, and none of its setters validate
     * or convert their input.
     */
    public static class UserinfoEntity {
    
        @JSONField(name = "phone")
        private String phone;// 电话号码
        
        @JSONField(name = "number")
        private String number;// 号码
        
        @JSONField(name = "nickname")
        private String nickname;// 昵称
        
        @JSONField(name = "avatar")
        private String avatar;// 头像
        
        @JSONField(name = "birthday")
        private long birthday;// 生日
        
        /**
         * Kept as a raw int; no constants in this class give its values a meaning.
         */
        @JSONField(name = "gender")
        private int gender;// 性别
        
        /**
         * Separate from friendupdatetime on the outer object: this one belongs to the profile, the
         * other to the friend relation.
         */
        @JSONField(name = "updateTime")
        private long updateTime;// 信息更新时间
        
        @JSONField(name = "emotion")
        private String emotion;// 个性签名
        
        @JSONField(name = "company")
        private String company;// 公司
        
        @JSONField(name = "school")
        private String school; // 学校
        
        @JSONField(name = "constellation")
        private String constellation; // 星座
        
        @JSONField(name = "occupationName")
        private String occupationName; // 职业名
        
        @JSONField(name = "nativeRegionName")
        private String nativeRegionName; // 籍贯
        
        
        public void setPhone(String phone) {
        
            this.phone = phone;
        }
        
        public void setNumber(String number) {
        
            this.number = number;
        }
        
        public void setNickname(String nickname) {
        
            this.nickname = nickname;
        }
        
        public void setAvatar(String avatar) {
        
            this.avatar = avatar;
        }
        
        public void setBirthday(long birthday) {
        
            this.birthday = birthday;
        }
        
        public void setGender(int gender) {
        
            this.gender = gender;
        }
        
        public void setUpdateTime(long updateTime) {
        
            this.updateTime = updateTime;
        }
        
        public void setEmotion(String emotion) {
        
            this.emotion = emotion;
        }
        
        public void setCompany(String company) {
        
            this.company = company;
        }
        
        public void setSchool(String school) {
        
            this.school = school;
        }
        
        public String getPhone() {
        
            return phone;
        }
        
        public String getNumber() {
        
            return number;
        }
        
        public String getNickname() {
        
            return nickname;
        }
        
        public String getAvatar() {
        
            return avatar;
        }
        
        public long getBirthday() {
        
            return birthday;
        }
        
        public int getGender() {
        
            return gender;
        }
        
        public long getUpdateTime() {
        
            return updateTime;
        }
        
        public String getEmotion() {
        
            return emotion;
        }
        
        public String getCompany() {
        
            return company;
        }
        
        public String getSchool() {
        
            return school;
        }

        public String getConstellation() {
            
            return constellation;
        }

        public void setConstellation(String constellation) {
            
            this.constellation = constellation;
        }

        public String getOccupationName() {
            
            return occupationName;
        }

        public void setOccupationName(String occupationName) {
            
            this.occupationName = occupationName;
        }

        public String getNativeRegionName() {
            
            return nativeRegionName;
        }

        public void setNativeRegionName(String nativeRegionName) {
            
            this.nativeRegionName = nativeRegionName;
        }

        @Override
        public String toString() {
        
            // Prints every profile field, including phone and number, so anything that logs this
            // string also logs those values.
            return "UserinfoEntity [phone=" + phone + ", number=" + number + ", nickname=" + nickname + ", avatar=" + avatar + ", birthday=" + birthday + ", gender=" + gender + ", updateTime=" + updateTime
                    + ", emotion=" + emotion + ", company=" + company + ", school=" + school
                    + ", constellation=" + constellation + ", occupationName=" + occupationName
                    + ", nativeRegionName=" + nativeRegionName + "]";
        }
        
    }

}
