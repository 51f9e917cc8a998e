/*
 * Describes one advertisement entry parsed from JSON by fastjson, which may also carry a nested
 * list of child entries. Some setters do more than store a value: setRightImgUrl copies its value
 * into the download URL, setRecommendkey copies its value into the package name and looks up the
 * app's install state through AppManager, and ListEntity.setItem stamps each child with fixed type
 * and subtype values. The fields appState, apkPackageName and apkDownLoadUrl have no JSON
 * annotation and get their values from those side effects or from their own setters. isExpired and
 * isSonItem derive flags from endtime and style.
 */
package com.lanvemex.http.result;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.lanvemex.data.AppManager;

import java.io.Serializable;
import java.util.List;

/**
 * 广告内容条目
 */
public class AdsContentItem implements Serializable {
    
    private static final long serialVersionUID = 1L;
    private static final String LOG_TAG = "AdsContentItem";
    
    
    @JSONField(name = "type")
    private String type;
    
    @JSONField(name = "subtype")
    private String subType;
    
    @JSONField(name = "imgurl")
    private String imgUrl;
    
    @JSONField(name = "url")
    private String targetUrl;
    
    @JSONField(name = "desc")
    private String adsDesc;
    
    @JSONField(name = "sort")
    private int sort;
    
    @JSONField(name = "title")
    private String title;
    
    /**
     * The expiry time in seconds, since isExpired multiplies it by 1000 before comparing it with
     * the millisecond clock.
     */
    @JSONField(name = "endtime")
    private long endTime;
    
    @JSONField(name = "hot_imgUrl")
    private String hotUrl;
    
    @JSONField(name = "right_imgurl")
    private String rightImgUrl;
    
    @JSONField(name = "recommendkey")
    private String recommendkey;
    
    // 判断是跳内部，外部，app
    @JSONField(name = "jumptype")
    private String jumpType;
    
    /**
     * The values that jumpType is compared with; the field itself holds whatever string the server
     * sent, and nothing here checks it against these three.
     */
    public static final String JUMP_TYPE_OUT = "out";
    
    public static final String JUMP_TYPE_IN = "inner";
    
    public static final String JUMP_TYPE_APP = "app";
    
    @JSONField(name = "style")
    private String style;
    
    @JSONField(name = "list")
    private ListEntity list;
    
    private Crplist crplist;
    
    private Urplist urplist;
    
    private String appState;
    
    private String apkPackageName; // APK的包名    
    
    private String apkDownLoadUrl; // APK下载URL

    /**
     * Wraps the child entries found under the list key of a parent entry.
     */
    public static class ListEntity {
        
        private List<AdsContentItem> item;
        
        public List<AdsContentItem> getItem() {
            
            return item;
        }
        
        public void setItem(List<AdsContentItem> item) {
            
            this.item = item;
            // Overwrites each child's type and subtype with index and list, replacing any type the
            // child's own JSON gave, because the children are fully built before this setter runs.
            // A null list throws NullPointerException here, after the field has already been
            // assigned.
            for (AdsContentItem c : item) {
                c.setType("index");
                c.setSubType("list");
            }
        }
    }

    /**
     * Crplist and Urplist have the same shape, each holding a list of URL strings; nothing in this
     * file reads their contents.
     */
    public static class Crplist {
        
        private List<String> url;
        
        public void setUrl(List<String> url) {
            
            this.url = url;
        }
        
        public List<String> getUrl() {
            
            return url;
        }
    }

    public static class Urplist {
        
        private List<String> url;
        
        public void setUrl(List<String> url) {
            
            this.url = url;
        }
        
        public List<String> getUrl() {
            
            return url;
        }
    }
    
    
    public ListEntity getList() {
        
        return list;
    }
    
    public void setList(ListEntity list) {
        
        this.list = list;
    }
    
    public long getEndTime() {
        
        return endTime;
    }
    
    public void setEndTime(long endTime) {
        
        this.endTime = endTime;
    }
    
    public String getTitle() {
        
        return title;
    }
    
    public void setTitle(String title) {
        
        this.title = title;
    }
    
    public String getType() {
        
        return type;
    }
    
    public void setType(String type) {
        
        this.type = type;
    }
    
    public String getSubType() {
        
        return subType;
    }
    
    public void setSubType(String subType) {
        
        this.subType = subType;
    }
    
    public String getImgUrl() {
        
        return imgUrl;
    }
    
    public void setImgUrl(String imgUrl) {
        
        this.imgUrl = imgUrl;
    }
    
    public String getTargetUrl() {
        
        return targetUrl;
    }
    
    public void setTargetUrl(String targetUrl) {
        
        this.targetUrl = targetUrl;
    }
    
    public String getAdsDesc() {
        
        return adsDesc;
    }
    
    public void setAdsDesc(String adsDesc) {
        
        this.adsDesc = adsDesc;
    }
    
    public int getSort() {
        
        return sort;
    }
    
    public void setSort(int sort) {
        
        this.sort = sort;
    }
    
    public String getHotUrl() {
        
        return hotUrl;
    }
    
    public void setHotUrl(String hotUrl) {
        
        this.hotUrl = hotUrl;
    }
    
    public String getJumpType() {
        
        return jumpType;
    }
    
    public void setJumpType(String jumpType) {
        
        this.jumpType = jumpType;
    }
    
    public String getRightImgUrl() {
        
        return rightImgUrl;
    }
    
    public void setRightImgUrl(String rightImgUrl) {
        
        this.rightImgUrl = rightImgUrl;
        // The right image URL doubles as the APK download URL, so this setter always changes both
        // fields together, while setApkDownLoadUrl alone changes only the download URL.
        setApkDownLoadUrl(rightImgUrl);
    }
    
    public String getRecommendkey() {
        
        return recommendkey;
    }
    
    public void setRecommendkey(String recommendkey) {
        
        this.recommendkey = recommendkey;
        // The recommend key doubles as the APK package name and is copied even when it is null or
        // empty.
        setApkPackageName(recommendkey);
        
        // 根据包名检查安装状态
        if (recommendkey != null && !TextUtils.isEmpty(recommendkey)) {
            AppManager appsManager = AppManager.getInstance();
            setAppState(appsManager.getAppState(recommendkey));
        }
    }
    
    /**
     * 根据时间判断是否过期
     * 
     * @return 返回 是否，过期
     */
    public boolean isExpired() {
        
        // Example: an endTime of 0, as left by a missing endtime key, gives 0 ms, so every current
        // time is later and the entry counts as expired.
        return System.currentTimeMillis() > endTime * 1000;
    }
    
    public String getStyle() {
        
        return style;
    }
    
    public void setStyle(String style) {
        
        this.style = style;
    }
    
    /** 此条目是否 为 子条目 */
    public boolean isSonItem() {
        
        // True only for a style exactly equal to item, matched case-sensitively; a null or empty
        // style gives false without calling equals.
        return TextUtils.isEmpty(style) ? false : getStyle().equals("item");
    }
    
    public Crplist getCrplist() {
        
        return crplist;
    }
    
    public void setCrplist(Crplist crplist) {
        
        this.crplist = crplist;
    }
    
    public Urplist getUrplist() {
        
        return urplist;
    }
    
    public void setUrplist(Urplist urplist) {
        
        this.urplist = urplist;
    }
    
    public String getAppState() {
        
        return appState;
    }
    
    public void setAppState(String appState) {
        
        this.appState = appState;
    }
    
    public String getApkPackageName() {
        
        return apkPackageName;
    }
    
    public void setApkPackageName(String apkPackageName) {
        
        this.apkPackageName = apkPackageName;
    }
    
    public String getApkDownLoadUrl() {
        
        return apkDownLoadUrl;
    }
    
    public void setApkDownLoadUrl(String apkDownLoadUrl) {
        
        this.apkDownLoadUrl = apkDownLoadUrl;
    }
    
    @Override
    public String toString() {
        
        // Leaves out appState, apkPackageName and apkDownLoadUrl, and prints list through
        // ListEntity's default Object toString.
        return "AdsContentItem [type=" + type + ", subType=" + subType + ", imgUrl=" + imgUrl + ", targetUrl=" + targetUrl + ", adsDesc=" + adsDesc + ", style=" + style + ", sort=" + sort + ", title=" + title
                + ", endTime=" + endTime + ", hotUrl=" + hotUrl + ", rightImgUrl=" + rightImgUrl + ", recommendkey=" + recommendkey + ", jumpType=" + jumpType + ", list=" + list + ", crplist=" + crplist + ", urplist="
                + urplist + "]";
    }
    
}
