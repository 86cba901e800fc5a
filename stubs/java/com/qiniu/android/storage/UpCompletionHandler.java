// Stand-in for the Qiniu SDK's upload completion handler: plain stand-in, not the vendor's code.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/** Told on the main looper how an upload went; response is the server's JSON reply or null. */
public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
