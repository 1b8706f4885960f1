/*
 * Holds one user id and one signDataStr value as a plain mutable object. Both fields start null
 * and change only through the two-argument constructor or the setters.
 */
package com.selnono.yunnanuc.testprojecttwo.others.database;

/**
 * 用于存放用户Id和电子签名的字段
 */
public class UserProfile {

    private String userId = null;
    private String signDataStr = null;

    public UserProfile() {
    }

    public UserProfile(String userId, String signDataStr) {
        this.userId = userId;
        this.signDataStr = signDataStr;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSignDataStr() {
        return signDataStr;
    }

    public void setSignDataStr(String signDataStr) {
        this.signDataStr = signDataStr;
    }
}
