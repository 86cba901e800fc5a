/*
 * Handles taps in the chat screen. A tap on a user's portrait looks that user up on the server,
 * sending the chat user id as a telephone number, and opens their profile page once the answer
 * arrives. A tap on an image message opens a preview of that one picture. Long clicks and link
 * clicks are left alone, and every callback returns false, including the portrait tap, which
 * returns before its request completes.
 */
package com.torratra.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.gson.internal.StringMap;
import com.torratra.SanlimiApplication;
import com.torratra.activity.PhotoPicPreviewActivity;
import com.torratra.activity.me.UserIndexActivity;
import com.torratra.bean.photopic.PhotoPicPreview;
import com.torratra.http.HttpHelp;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_60GetUserByTelRequest;
import com.torratra.http.response.CommonResponse;
import com.torratra.http.response.IF2_60GetUserByTelResponse;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.List;

class RongConversationBehaviorListener implements RongIM.ConversationBehaviorListener {
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onUserPortraitClick(final Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        //根据电话号码获取villageUserId
        IF2_60GetUserByTelRequest requestData = new IF2_60GetUserByTelRequest();
        // The chat user id is sent as the telephone number, so the lookup can only match when chat
        // ids are phone numbers.
        requestData.setTelenetNum(userInfo.getUserId());
        final Context curContext = context;
        // The request is asynchronous and the profile page opens later from this callback. Nothing
        // happens if the response is null, the result code is not "0", there is no data, or
        // parsing yields null.
        IF2Client.send(SanlimiApplication.getInstance(), requestData, new HttpHelp.HttpResponseListener() {
            @Override
            public void onHttpResponse(CommonResponse response, int flag) {
                if (response != null) {
                    if ("0".equals(response.getResultCode())
                            && response.getResponseData() != null) {
                        IF2_60GetUserByTelResponse resp = CommonUtil.parseResponseData((StringMap) response.getResponseData(), IF2_60GetUserByTelResponse.class);
                        if (resp != null) {
                            Bundle paramsUser = new Bundle();
                            paramsUser.putInt("villageUserId", resp.getUserId());
                            // The profile page is opened at its first page.
                            paramsUser.putInt("pageIndex", 1);
                            ActivityUtil.startActivity(curContext,
                                    UserIndexActivity.class, paramsUser);
                        }
                    }
                }
            }
        });
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }

    @Override
    public boolean onMessageClick(final Context context, View view, Message message) {
        // Only image messages are handled; any other content, or a null message, does nothing.
        if (message != null && message.getContent() instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            // The remote image URI is preferred, and the thumbnail URI is used only when the
            // remote one is null.
            Uri IMAGE_URI = imageMessage.getRemoteUri();
            Uri thumImageUri = imageMessage.getThumUri();
            PhotoPicPreview photoPicPreview = new PhotoPicPreview();
            // The list holds exactly one picture, and the index is set to 1 for it.
            photoPicPreview.setCurIndex(1);
            List<String> pictures = new ArrayList<>();
            if (IMAGE_URI != null) {
                pictures.add(IMAGE_URI.toString());
            } else {
                pictures.add(thumImageUri.toString());
            }
            photoPicPreview.setPictures(pictures);
            Bundle bundleCopy = new Bundle();
            bundleCopy.putSerializable("photoPicPreview", photoPicPreview);
            ActivityUtil.startActivity(context,
                    PhotoPicPreviewActivity.class, bundleCopy);
        }
        return false;
    }
}
