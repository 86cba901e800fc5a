/*
 * Uploads a few bytes through QiNiuUtil to the backend started for the test and waits for the
 * completion handler. It then checks the returned key and status, and that fetching the URL built
 * from the key gives back the same bytes.
 */
package com.torratra.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.torratra.Harness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** QiNiuUtil fetches a token (IF2_26), uploads, and the file comes back at prefix URL + key. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Harness.startBackend();
    }

    @After
    public void stopBackend() throws Exception {
        Harness.stop(server);
    }

    @Test
    public void uploadedBytesComeBackAtTheirUrl() throws Exception {
        final byte[] data = "a small picture".getBytes("UTF-8");
        // The handler fills these one-element arrays; the wait below ends once a key has been
        // recorded.
        final String[] done = new String[1];
        final ResponseInfo[] info = new ResponseInfo[1];
        QiNiuUtil.getInstance(RuntimeEnvironment.getApplication()).upload(data, "cast/1.png",
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
                        done[0] = key;
                        info[0] = responseInfo;
                    }
                });
        Harness.waitFor("the upload", () -> done[0] != null);
        assertEquals("cast/1.png", done[0]);
        assertTrue(info[0].isOK());
        String url = QiNiuUtil.getUrlByKey("cast/1.png");
        // The URL must start with the test server's base URL, so the fetch below reads from this
        // server; the URL itself serves as the assertion message.
        assertTrue(url, url.startsWith(server.baseUrl()));
        assertArrayEquals(data, Harness.fetch(url));
    }
}
