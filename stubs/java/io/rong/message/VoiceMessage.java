// Stand-in for the Rong IM SDK's voice message: in-process replacement, not the vendor's code.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** A voice clip: where the audio is and how many seconds it lasts. */
@MessageTag("RC:VcMsg")
public class VoiceMessage extends MessageContent {

    private static final long serialVersionUID = 1L;

    private String uri;
    private int duration;

    public VoiceMessage(Uri uri, int duration) {
        this.uri = uri == null ? null : uri.toString();
        this.duration = duration;
    }

    public VoiceMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            uri = json.isNull("uri") ? null : json.getString("uri");
            duration = json.optInt("duration", 0);
        } catch (JSONException e) {
            uri = null;
            duration = 0;
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("uri", uri);
            json.put("duration", duration);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Length in seconds. */
    public int getDuration() {
        return duration;
    }
}
