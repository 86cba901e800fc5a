package com.torratra.http.common;

import java.io.Serializable;

/**
 * The other user of a "broke a neighbour's glass" entry in the action flow.
 */
public class GiveInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userName; // name of the user whose glass was broken

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
