package com.torratra.http.common;

import java.io.Serializable;

/**
 * The other user of a "had the glass broken" entry in the action flow.
 */
public class ReGiveInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userName; // name of the user who broke the glass

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
