package com.sankuai.model;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A model request: a cached JSON GET reads the "data" of the stand-in server's answer, stores it,
 * and later loads give the stored copy while it has not expired, with the server gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CachedJsonRequestTest {

    /** The update check of the stand-in server, read as a model. */
    static class UpdateCheck extends CachedJsonRequest<Map<String, Object>> {
        private final String url;

        UpdateCheck(Context context, String url) {
            super(context);
            this.url = url;
        }

        @Override
        protected String getUrl() {
            return url;
        }
    }

    @Test
    public void answerIsParsedStoredAndServedFromTheCache() throws Exception {
        StubServer server = new StubServer(0).start();
        server.data.publishVersion(30300, "新版本", false);
        String url = server.url() + "/api/v1/app/check-update?versionCode=30200";
        Context app = RuntimeEnvironment.getApplication();

        Map<String, Object> fresh = new UpdateCheck(app, url).load(DataRequest.DataSource.NET);
        assertEquals(Boolean.TRUE, fresh.get("isUpdated"));
        assertEquals("新版本", fresh.get("changeLog"));

        server.stop();
        UpdateCheck again = new UpdateCheck(app, url);
        assertFalse(again.isExpired());
        Map<String, Object> cached = again.load(DataRequest.DataSource.UNSPECIFIED);
        assertEquals("新版本", cached.get("changeLog"));
    }
}
