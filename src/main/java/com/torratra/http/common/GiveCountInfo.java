package com.torratra.http.common;

import java.io.Serializable;

/**
 * One row of the glass-breaking game ranking (IF2_67).
 */
public class GiveCountInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer userId; // user id
    private String userName; // user name
    private Integer number; // rank, starting at 1
    private Integer giveNum; // times counted for this user

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public Integer getGiveNum() {
        return giveNum;
    }

    public void setGiveNum(Integer giveNum) {
        this.giveNum = giveNum;
    }
}
