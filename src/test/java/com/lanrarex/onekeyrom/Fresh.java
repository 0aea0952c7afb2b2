package com.lanrarex.onekeyrom;

import com.lanrarex.onekeyrom.data.UpdateManager;
import com.lanrarex.onekeyrom.download.DownloadManager;
import com.lanrarex.onekeyrom.text.RequestManager;
import com.lanrarex.onekeyrom.widget.BottomScrollerMenu;

/** Drops the app's singletons, which outlive one test in the host's class loader. */
public class Fresh {
    public static void app() throws Exception {
        for (Class<?> c : new Class<?>[] { UpdateManager.class, DownloadManager.class, RequestManager.class }) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        BottomScrollerMenu.currentPage = 0;
    }
}
