package com.torratra.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 砸玻璃消息
 * The glass-breaking gift sent in a private chat. It travels as {"content": ...}; RongUtil
 * registers the type before anything is sent or shown.
 */
@MessageTag("JL:MogicMsg")
public class MogicMessage extends MessageContent {

    private static final long serialVersionUID = 1L;

    private String content;

    public MogicMessage(String content) {
        this.content = content;
    }

    /** Read back from what encode() wrote; unreadable bytes give an empty content. */
    public MogicMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = json.optString("content", "");
        } catch (JSONException e) {
            content = "";
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }
}
