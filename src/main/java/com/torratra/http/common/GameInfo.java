/*
 * Holds one game's details as a mutable bean: id, title, status, separate pc and app pictures, min
 * pictures and URLs, begin and end times, a type, a user count and a note. Accessors only store
 * and return their field. Nothing checks that the end time follows the begin time or that a pc
 * value has an app counterpart. It does not implement Serializable, unlike CastInfo.
 */
package com.torratra.http.common;

public class GameInfo {

	/**
	 * 比赛基本信息
	 */
	private Integer	gameId;
	
	
	private String 	gameTitle;

	/**
	 * Boxed Integer, so status, gameType and userNum stay null until set and must be null-checked
	 * before unboxing.
	 */
	private Integer	status;

	private String 	pcGamePic;

	private String 	appGamePic;

	private String 	pcGameMinPic;

	private String 	appGameMinPic;

	private String 	pcGameUrl;

	private String 	appGameUrl;

	/**
	 * Begin and end times are plain Strings; nothing here parses them, so any ordering check has
	 * to convert them first.
	 */
	private String 	gameBeginTime;

	private String 	gameEndTime;

	private Integer	gameType;

	private Integer userNum;
	
	private String	 note;
	
	

	public Integer getGameId() {
		return gameId;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public String getGameTitle() {
		return gameTitle;
	}

	public void setGameTitle(String gameTitle) {
		this.gameTitle = gameTitle;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getPcGamePic() {
		return pcGamePic;
	}

	public void setPcGamePic(String pcGamePic) {
		this.pcGamePic = pcGamePic;
	}

	public String getAppGamePic() {
		return appGamePic;
	}

	public void setAppGamePic(String appGamePic) {
		this.appGamePic = appGamePic;
	}

	public String getPcGameMinPic() {
		return pcGameMinPic;
	}

	public void setPcGameMinPic(String pcGameMinPic) {
		this.pcGameMinPic = pcGameMinPic;
	}

	public String getAppGameMinPic() {
		return appGameMinPic;
	}

	public void setAppGameMinPic(String appGameMinPic) {
		this.appGameMinPic = appGameMinPic;
	}

	public String getPcGameUrl() {
		return pcGameUrl;
	}

	public void setPcGameUrl(String pcGameUrl) {
		this.pcGameUrl = pcGameUrl;
	}

	public String getAppGameUrl() {
		return appGameUrl;
	}

	public void setAppGameUrl(String appGameUrl) {
		this.appGameUrl = appGameUrl;
	}

	public String getGameBeginTime() {
		return gameBeginTime;
	}

	public void setGameBeginTime(String gameBeginTime) {
		this.gameBeginTime = gameBeginTime;
	}

	public String getGameEndTime() {
		return gameEndTime;
	}

	public void setGameEndTime(String gameEndTime) {
		this.gameEndTime = gameEndTime;
	}

	public Integer getGameType() {
		return gameType;
	}

	public void setGameType(Integer gameType) {
		this.gameType = gameType;
	}

	public Integer getUserNum() {
		return userNum;
	}

	public void setUserNum(Integer userNum) {
		this.userNum = userNum;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

}
