/*
 * Wraps the banner list; the setter keeps the given list itself, and the getter returns it, or
 * null if never set.
 */
package com.torratra.http.response;

import com.torratra.http.common.GameInfo;

import java.util.List;

/**
 * IF2_34 banner list.
 */
public class IF2_34GetGameInfoResponse {
    private List<GameInfo> gameList; // banners

    public List<GameInfo> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameInfo> gameList) {
        this.gameList = gameList;
    }
}
