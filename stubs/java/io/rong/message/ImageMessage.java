// Stand-in for the Rong IM SDK's image message: in-process replacement, not the vendor's code.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A picture: where it was uploaded (remote) and a small copy to show first (thumbnail). The
 * URIs are kept as strings so the message stays Serializable.
 */
@MessageTag("RC:ImgMsg")
public class ImageMessage extends MessageContent {

    private static final long serialVersionUID = 1L;

    private String thumUri;
    private String remoteUri;

    public ImageMessage(Uri thumUri, Uri remoteUri) {
        this.thumUri = thumUri == null ? null : thumUri.toString();
        this.remoteUri = remoteUri == null ? null : remoteUri.toString();
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            thumUri = json.isNull("thumUri") ? null : json.getString("thumUri");
            remoteUri = json.isNull("remoteUri") ? null : json.getString("remoteUri");
        } catch (JSONException e) {
            thumUri = null;
            remoteUri = null;
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("thumUri", thumUri);
            json.put("remoteUri", remoteUri);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public Uri getThumUri() {
        return thumUri == null ? null : Uri.parse(thumUri);
    }

    public Uri getRemoteUri() {
        return remoteUri == null ? null : Uri.parse(remoteUri);
    }
}
