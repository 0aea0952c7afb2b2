/*
 * Robolectric tests of the ROM center tab, run against a StubServer that setUp builds over
 * stubs/server/data and tearDown stops after each test. Every test goes through romCenter(), which
 * builds MainActivity and takes its second tab as the RomActivity. Each then waits with
 * Fresh.until for the background list load before reading rows through the adapter. The download
 * test also reads the shared main field, both as the DAO's context and for the badge.
 */
package com.lanrarex.onekeyrom.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanrarex.onekeyrom.Fresh;
import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.download.DownloadDao;
import com.lanrarex.onekeyrom.download.DownloadManager;
import com.lanrarex.onekeyrom.download.DownloadTask;
import com.lanrarex.onekeyrom.util.CommonUtil;
import com.lanrarex.onekeyrom.util.ServiceUrls;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RomCenterTest {
    private StubServer server;
    /**
     * Rewritten by every romCenter() call, so the download test always sees the MainActivity built
     * last.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Fresh.appOnWifi();
        // The icon test also reads this data folder directly, comparing the cached icon's length
        // with the served file's length.
        server = new StubServer(0, new File("stubs/server/data")).useAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsPagesOfRomsAndStopsAfterTheLastPage() throws Exception {
        RomActivity rom = romCenter();
        // Fresh.until's result is asserted, so a load that never reaches 10 rows fails here rather
        // than at a later check.
        assertTrue(Fresh.until(() -> rom.romList.size() == 10));
        ListView list = rom.findViewById(R.id.softall_listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Sample ROM 1", text(row, R.id.soft_item_app_name));
        assertEquals("101.5MB", text(row, R.id.soft_item_app_size));
        // The date is expected with the 日期: prefix in front of the value.
        assertEquals("日期:2026-11-01", text(row, R.id.soft_item_app_vervison));
        assertEquals("37", text(row, R.id.soft_item_app_freetype));
        // A delta of 0 means the rating must be exactly 2.0.
        assertEquals(2.0f, ((RatingBar) row.findViewById(R.id.soft_item_app_level)).getRating(), 0);

        // This should fetch the second page.
        scrollToEnd(rom, list);
        // 12 rows are the 10 of the first page plus 2 more. isRequesting must also be false, so
        // that noMoreData is read only after the request has ended.
        assertTrue(Fresh.until(() -> rom.romList.size() == 12 && !rom.isRequesting));
        assertTrue(rom.noMoreData);
        // past the last page, reaching the end loads nothing more
        scrollToEnd(rom, list);
        assertEquals(View.INVISIBLE, rom.footerView.getVisibility());
        // The pause gives any request the second scroll might start time to set isRequesting
        // before the wait below checks it. Without the pause, the count could be read before such
        // a request began.
        Thread.sleep(300);
        // The result is not asserted: this wait only holds the count check back until no request
        // is running.
        Fresh.until(() -> false == rom.isRequesting);
        assertEquals(12, rom.romList.size());
    }

    @Test
    public void iconsShowTheDefaultUntilTheFileCacheHasThem() throws Exception {
        RomActivity rom = romCenter();
        assertTrue(Fresh.until(() -> rom.romList.size() == 10));
        ListView list = rom.findViewById(R.id.softall_listview);
        // The cache file name comes from the full URL, including the server's base, so it must be
        // computed from server.base().
        String url = server.base() + "/files/icon2.png";
        ApkolApplication app = ApkolApplication.getInstance();
        File cached = new File(app.getFilesDir(), CommonUtil.md5Hex(url.getBytes()) + ".jpg");
        // assertSame compares identity: right after loading, the row must carry the very Bitmap
        // object of the default drawable.
        assertSame(((BitmapDrawable) app.getDefaultDrawable()).getBitmap(), iconOf(list).getBitmap());

        assertTrue(Fresh.until(cached::exists));
        // The cached file must have as many bytes as the served PNG, so an incomplete write fails
        // here even though the file exists.
        assertEquals(new File("stubs/server/data/files/icon2.png").length(), cached.length());
        // iconOf builds a fresh row on each call, so these two checks show which bitmap the
        // adapter binds now: no longer the default, but the same object app.getBitmap returns for
        // the URL.
        assertNotSame(((BitmapDrawable) app.getDefaultDrawable()).getBitmap(), iconOf(list).getBitmap());
        assertSame(app.getBitmap(url), iconOf(list).getBitmap());
    }

    @Test
    public void aFailingServiceGivesTheToast() throws Exception {
        // The server is stopped before the activity exists, so the very first list request finds
        // no server.
        server.stop();
        RomActivity rom = romCenter();
        assertTrue(Fresh.until(() -> "网络连接较缓慢，请重新进入本页面!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, rom.romList.size());
    }

    @Test
    public void aListAddressNotPlainHttpOrAWapPageLeadingBackGivesTheToast() throws Exception {
        // The count is incremented on the HttpServer's handler thread and read on the test thread,
        // hence an AtomicInteger.
        AtomicInteger fetches = new AtomicInteger();
        HttpServer wap = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        wap.createContext("/", exchange -> {
            fetches.incrementAndGet();
            byte[] page = "<wml><card><p>no link</p></card></wml>".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/vnd.wap.wml");
            // The length is the byte count of the UTF-8 page, so the response goes out with a
            // fixed Content-Length.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        wap.start();
        int closedPort;
        // The port is bound by a new ServerSocket and closed again by try-with-resources before
        // use, so nothing of this test listens there when the https request is made.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // romListUrl is a mutable static that every test shares. The finally block puts the saved
        // value back so that later tests get their usual list address.
        String listUrl = ServiceUrls.romListUrl;
        try {
            ServiceUrls.romListUrl = "https://127.0.0.1:" + closedPort + "/RomList.aspx";
            romCenter();
            assertTrue(Fresh.until(() -> "网络连接较缓慢，请重新进入本页面!".equals(ShadowToast.getTextOfLatestToast())));

            // a WML page that does not name the list leads back to it: fetched again once, then given up
            ShadowToast.reset();
            ServiceUrls.romListUrl = "http://127.0.0.1:" + wap.getAddress().getPort() + "/RomList.aspx";
            romCenter();
            assertTrue(Fresh.until(() -> "网络连接较缓慢，请重新进入本页面!".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(2, fetches.get());
        } finally {
            ServiceUrls.romListUrl = listUrl;
            // stop(0) shuts the local server without waiting for open exchanges to finish.
            wap.stop(0);
        }
    }

    @Test
    public void aRowOpensItsDetailWithPicturesAndPageDots() throws Exception {
        RomActivity rom = romCenter();
        assertTrue(Fresh.until(() -> rom.romList.size() == 10));
        ListView list = rom.findViewById(R.id.softall_listview);
        // Row 1 is clicked with id 0, and the started intent must carry the second ROM's id as the
        // string "1002".
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent intent = shadowOf(rom).getNextStartedActivity();
        assertEquals("1002", intent.getStringExtra("appId"));

        // The detail is built from the very intent the list started, so it shows the ROM of row 1.
        RomDetailActivity detail = Robolectric.buildActivity(RomDetailActivity.class, intent).setup().get();
        assertTrue(Fresh.until(() -> "Sample ROM 2".equals(detail.appNameText.getText().toString())));
        assertEquals("作者：Sample Team", detail.authorText.getText().toString());
        assertEquals("日期：2026-11-02", detail.dateText.getText().toString());
        assertEquals("版本：1.2", detail.versionText.getText().toString());
        assertEquals("大小：102.5MB", detail.sizeText.getText().toString());
        assertEquals("74", detail.downloadsText.getText().toString());
        assertEquals("\tSample ROM 2 for Sample X1: faster and cleaner.", detail.infoText.getText().toString());
        assertEquals(7, RomDetailActivity.imageUrls.size());
        // the gallery opens on the fourth picture and fetches the pictures it shows
        assertTrue(Fresh.until(() -> RomDetailActivity.imageCache.get(server.base() + "/files/pic4.png") != null));

        Gallery gallery = detail.findViewById(R.id.rom_gallery);
        // The gallery's selection listener is called directly for position 1. The page indicator's
        // private selectedIndex, read by reflection, must follow it.
        gallery.getOnItemSelectedListener().onItemSelected(gallery, null, 1, 1);
        assertEquals(1, (int) ReflectionHelpers.getField(detail.pageIndicator, "selectedIndex"));
    }

    @Test
    public void downloadButtonsQueueARomOnceAndOnlyWithAnSdCard() throws Exception {
        RomActivity rom = romCenter();
        assertTrue(Fresh.until(() -> rom.romList.size() == 10));
        ListView list = rom.findViewById(R.id.softall_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.download).performClick();
        assertEquals("已添加下载任务列表中", ShadowToast.getTextOfLatestToast());
        // The result is ignored and the condition never holds, so this call matters only for the
        // time it takes before the task is read.
        Fresh.until(() -> false);
        DownloadTask task = DownloadManager.getInstance().findTask(1001);
        // Status 3 is the state that the downloads tab below shows with downloadbutton visible and
        // stopbutton gone.
        assertEquals(3, task.status);
        assertEquals(server.base() + "/files/rom_a.zip", task.url);
        assertTrue(DownloadDao.taskExists(1001, main));
        assertEquals("1", ((TextView) main.findViewById(R.id.downloading_num)).getText().toString());
        DownLoadActivity downloads = (DownLoadActivity) Fresh.tab(main, 2);
        assertEquals(1, downloads.downloadingAdapter.getCount());
        View paused = downloads.downloadingAdapter.getView(0, null, downloads.downloadingListView);
        assertEquals(View.VISIBLE, paused.findViewById(R.id.downloadbutton).getVisibility());
        assertEquals(View.GONE, paused.findViewById(R.id.stopbutton).getVisibility());

        // the same ROM again
        list.getAdapter().getView(0, null, list).findViewById(R.id.download).performClick();
        assertEquals("下载的ROM已经存在!", ShadowToast.getTextOfLatestToast());
        // Still one active task: the repeated click is answered with a toast and queues nothing.
        assertEquals(1, DownloadManager.getInstance().getActiveTasks().size());

        // from the detail screen
        Intent intent = new Intent().putExtra("appId", "1002").putExtra("imgurl", server.base() + "/files/icon3.png");
        RomDetailActivity detail = Robolectric.buildActivity(RomDetailActivity.class, intent).setup().get();
        // The button is clicked only once romInfo has tags, that is, after the detail has loaded.
        assertTrue(Fresh.until(() -> detail.romInfo.getTags() != null));
        detail.findViewById(R.id.downBtn1).performClick();
        assertEquals("已添加下载任务列表中", ShadowToast.getTextOfLatestToast());
        assertEquals("Sample ROM 2", DownloadManager.getInstance().findTask(1002).name);

        // no SD card: nothing is queued
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        list.getAdapter().getView(2, null, list).findViewById(R.id.download).performClick();
        assertEquals("SD卡不存在，请不要开启U盘模式", ShadowToast.getTextOfLatestToast());
        assertNull(DownloadManager.getInstance().findTask(1003));
        List<?> all = DownloadDao.queryAllTasks(main);
        // The two stored tasks are 1001 and 1002; the refused 1003 was not written to the DAO
        // either.
        assertEquals(2, all.size());
    }

    /**
     * setup() takes MainActivity through create, start and resume and makes it visible.
     * Fresh.tab(main, 1) must then give a RomActivity.
     */
    private RomActivity romCenter() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (RomActivity) Fresh.tab(main, 1);
    }

    /**
     * Calls the activity's scroll callbacks directly. The first call reports item 0 as the first
     * visible one, with as many visible items as the adapter count, so the last row counts as
     * shown. The second reports the idle state that ends a scroll.
     */
    private static void scrollToEnd(RomActivity rom, ListView list) {
        rom.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
        rom.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * A fresh row for position 0 is made on each call. The icon is the view's background, which
     * must be a BitmapDrawable.
     */
    private static BitmapDrawable iconOf(ListView list) {
        View row = list.getAdapter().getView(0, null, list);
        return (BitmapDrawable) row.findViewById(R.id.soft_item_app_icon).getBackground();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
