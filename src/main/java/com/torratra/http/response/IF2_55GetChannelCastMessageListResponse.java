/*
 * Wraps the list of group-sent messages as UserCastMessage items. The getter returns the stored
 * list reference without copying it.
 */
package com.torratra.http.response;

import com.torratra.http.common.UserCastMessage;

import java.util.List;

public class IF2_55GetChannelCastMessageListResponse {
  // 群发消息列表
  private List<UserCastMessage> userCastMessages;

  public List<UserCastMessage> getUserCastMessages() {
    return userCastMessages;
  }

  public void setUserCastMessages(List<UserCastMessage> userCastMessages) {
    this.userCastMessages = userCastMessages;
  }
}
