package com.lanrarex.onekeyrom;

import com.lanrarex.onekeyrom.data.UpdateManager;
import com.lanrarex.onekeyrom.download.DownloadManager;
import com.lanrarex.onekeyrom.text.RequestManager;
import com.lanrarex.onekeyrom.widget.BottomScrollerMenu;

import server.StubServer;

/** Drops the app's singletons, which outlive one test in the host's class loader; waits for the service. */
public class Fresh {
    /** Waits up to 10 s for the service to hold n records. */
    public static void awaitRecords(StubServer server, int n) throws InterruptedException {
        for (int i = 0; i < 100 && server.records().size() < n; i++) {
            Thread.sleep(100);
        }
    }

    public static void app() throws Exception {
        for (Class<?> c : new Class<?>[] { UpdateManager.class, DownloadManager.class, RequestManager.class }) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        BottomScrollerMenu.currentPage = 0;
    }
}
