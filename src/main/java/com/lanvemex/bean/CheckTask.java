/*
 * Holds one task-check result parsed from JSON by fastjson, whose annotations bind the keys code,
 * isgive and feeminute to the fields of the same names.
 */
package com.lanvemex.bean;

import com.alibaba.fastjson.annotation.JSONField;

/** 检查任务结果的数据类 <br>
 *       code:任务标识; isgive:是否已赠送; feeminute:赠送时长（分钟） <br> */
public class CheckTask {
    
    @JSONField(name = "code")
    String code;
    
    @JSONField(name = "isgive")
    int isgive;
    
    @JSONField(name = "feeminute")
    int feeminute;
    
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIsgive() {
        return isgive;
    }

    public void setIsgive(int isgive) {
        this.isgive = isgive;
    }

    public int getFeeminute() {
        return feeminute;
    }

    public void setFeeminute(int feeminute) {
        this.feeminute = feeminute;
    }

    @Override
    public String toString() {
        // Labels the class checkTaskResult and the field isGive, so log text does not exactly
        // match the class or JSON key names.
        return "checkTaskResult [code=" + code + ", isGive=" + isgive + ", feeminute=" + feeminute + "]";
    }
    
}
