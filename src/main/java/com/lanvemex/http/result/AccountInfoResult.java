/*
 * Holds the uid, number and name of an account on top of BaseResult's status fields; the fields
 * are reached only through getUid, getNumber and getName and their setters.
 */
package com.lanvemex.http.result;

/** 此类是用来接收后台返回的账户信息的 */
public class AccountInfoResult extends BaseResult {
    private String strUid;
    private String strNumber;
    private String strName;
    
    public String getUid() {
        return strUid;
    }
    
    public void setUid(String strUid) {
        this.strUid = strUid;
    }
    
    public String getNumber() {
        return strNumber;
    }
    
    public void setNumber(String strNumber) {
        this.strNumber = strNumber;
    }
    
    public String getName() {
        return strName;
    }
    
    public void setName(String strName) {
        this.strName = strName;
    }
    
    @Override
    public String toString() {
        // Lists each value twice, once from the field and once from its getter. It ends with
        // super.toString(), which BaseResult does not override, so that part prints Object's
        // class-and-hash form.
        return "AccountInfoResult [strUid=" + strUid + ", strNumber=" + strNumber + ", strName=" + strName + ", getUid()=" + getUid() + ", getNumber()=" + getNumber() + ", getName()=" + getName() + ", getDesc()="
                + getDesc() + ", getErrorDesc()=" + getErrorDesc() + ", getResult()=" + getResult() + ", isViald()=" + isValid() + ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + ", toString()="
                + super.toString() + "]";
    }
    
}
