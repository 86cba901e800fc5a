/*
 * Describes one user action as a serializable bean. It records who acted (id, name, head picture,
 * sex, vzLevel), when (actionTime and actionTimeStr), an actionType code, an isPraise flag, and
 * five optional detail objects. The detail fields are independent. Nothing here ties actionType to
 * which detail is set, and assigning one detail does not clear the others.
 */
package com.torratra.http.common;

import java.io.Serializable;

public class UserActionFlow implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer				userId;

	private String				userName;

	private String				headPic;

	private String				actionTime;

	/**
	 * actionTimeStr is stored separately from actionTime and neither setter updates the other, so
	 * code that changes one must set both.
	 */
	private String				actionTimeStr;

	private Integer				actionType;

	private Integer				userSex;

	private Integer				vzLevel;

	private Integer				isPraise;

	/**
	 * Java serialization writes whichever detail objects are non-null, so each of their types must
	 * itself be Serializable or writing this object fails; AddCastInfo is.
	 */
	private AddCastInfo			addCast;

	private CreateChannelInfo	createChannel;

	private SubChannelInfo		subChannel;

	private GiveInfo			give;

	private ReGiveInfo			reGive;

	public Integer getVzLevel() {
		return vzLevel;
	}

	public void setVzLevel(Integer vzLevel) {
		this.vzLevel = vzLevel;
	}

	public Integer getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(Integer isPraise) {
		this.isPraise = isPraise;
	}

	public AddCastInfo getAddCast() {
		return addCast;
	}

	public void setAddCast(AddCastInfo addCast) {
		this.addCast = addCast;
	}

	public CreateChannelInfo getCreateChannel() {
		return createChannel;
	}

	public void setCreateChannel(CreateChannelInfo createChannel) {
		this.createChannel = createChannel;
	}

	public SubChannelInfo getSubChannel() {
		return subChannel;
	}

	public void setSubChannel(SubChannelInfo subChannel) {
		this.subChannel = subChannel;
	}

	public GiveInfo getGive() {
		return give;
	}

	public void setGive(GiveInfo give) {
		this.give = give;
	}

	public ReGiveInfo getReGive() {
		return reGive;
	}

	public void setReGive(ReGiveInfo reGive) {
		this.reGive = reGive;
	}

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

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getActionTime() {
		return actionTime;
	}

	public void setActionTime(String actionTime) {
		this.actionTime = actionTime;
	}

	public String getActionTimeStr() {
		return actionTimeStr;
	}

	public void setActionTimeStr(String actionTimeStr) {
		this.actionTimeStr = actionTimeStr;
	}

	public Integer getActionType() {
		return actionType;
	}

	public void setActionType(Integer actionType) {
		this.actionType = actionType;
	}

	public Integer getUserSex() {
		return userSex;
	}

	public void setUserSex(Integer userSex) {
		this.userSex = userSex;
	}

}
