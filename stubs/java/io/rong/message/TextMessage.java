// Stand-in for the Rong IM SDK's text message: in-process replacement, not the vendor's code.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Plain text. Encoded as {"content": ...}. */
@MessageTag("RC:TxtMsg")
public class TextMessage extends MessageContent {

    private static final long serialVersionUID = 1L;

    private String content;

    public TextMessage(String content) {
        this.content = content;
    }

    public TextMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = json.isNull("content") ? null : json.getString("content");
        } catch (JSONException e) {
            content = null;
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            // This stub encodes only the text; the SDK's text message also carries an extra field,
            // which is dropped here.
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
