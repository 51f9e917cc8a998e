/*
 * Single advertisement entry inside an ad list response: fastjson maps each JSON key named in
 * @JSONField to a field. It implements Serializable, so Java serialization can write an entry as a
 * whole. Several keys differ from their field names, so renaming a Java field leaves the wire key
 * unchanged, while changing a JSONField name changes which key is read.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 广告实体
 */
public class MediaTip implements Serializable {


    /**
     * Fixed version id for Java serialization; changing it makes previously serialized entries
     * fail to load.
     */
    private static final long serialVersionUID = 1L;
    @JSONField(name = "title")
    private String title;
    @JSONField(name = "desc")
    private String desc;
    @JSONField(name = "mediaurl")
    private String mediaurl;
    @JSONField(name = "code")
    private String code;
    @JSONField(name = "url")
    private String url;
    @JSONField(name = "show_time")
    private int show_time;
    /**
     * The JSON key endtime binds to the long field end_time, reached through getEnd_time and
     * setEnd_time.
     */
    @JSONField(name = "endtime")
    private long end_time;
    /**
     * Ordering value stored as sent; nothing in this class sorts by it.
     */
    @JSONField(name = "sort")
    private int sort;
    /**
     * The key jumptype binds to jumpType, and hot_imgurl below binds to hotUrl.
     */
    @JSONField(name = "jumptype")
    private String jumpType;
    @JSONField(name = "hot_imgurl")
    private String hotUrl;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getHotUrl() {
        return hotUrl;
    }

    public void setHotUrl(String hotUrl) {
        this.hotUrl = hotUrl;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMediaurl() {
        return mediaurl;
    }

    public void setMediaurl(String mediaurl) {
        this.mediaurl = mediaurl;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getShow_time() {
        return show_time;
    }

    public void setShow_time(int show_time) {
        this.show_time = show_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Lists all ten fields, wrapping the string values in single quotes.
        return "MediaTip{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", mediaurl='" + mediaurl + '\'' +
                ", code='" + code + '\'' +
                ", url='" + url + '\'' +
                ", show_time=" + show_time +
                ", end_time=" + end_time +
                ", sort=" + sort +
                ", jumpType='" + jumpType + '\'' +
                ", hotUrl='" + hotUrl + '\'' +
                '}';
    }
}
