package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanrarex.onekeyrom.R;
import com.lanrarex.onekeyrom.activitys.MainActivity;
import com.lanrarex.onekeyrom.activitys.WelcomeActivity;

import java.io.File;
import java.time.Duration;

import server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app in its host (Robolectric) as the launcher would, lets the splash
 * hand over, and prints the four tabs and what the home tab shows, against the stand-in service
 * (stubs/server, data folder from -Ddata=..., else the sample) and the sample phone (stubs/phone.properties).
 * Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0, new File(System.getProperty("data", "stubs/server/data"))).useAsProxy();
        Phone.setUp(ConnectivityManager.TYPE_WIFI);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the plan lookup runs in the background and ends with the machine log
        for (int i = 0; i < 100 && server.records().isEmpty(); i++) {
            Thread.sleep(100);
        }
        System.out.println("== service records: " + server.records());
        // the home tab shows the plan's name once the plan is there: the app opened again
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the root check answers after 3 s
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        ViewFlipper flipper = main.findViewById(R.id.view_flipper);
        System.out.println("== " + main.getClass().getSimpleName() + ", tab shown: " + flipper.getDisplayedChild()
                + ", active downloads badge: " + text(main, R.id.downloading_num));
        String[] names = { "首页", "ROM中心", "下载", "更多" };
        for (int i = 0; i < 4; i++) {
            ActivityGroup group = (ActivityGroup) main.getLocalActivityManager().getActivity(String.valueOf(i));
            System.out.println("tab " + i + " " + names[i] + ": " + group.getClass().getSimpleName() + " > "
                    + group.getCurrentActivity().getClass().getSimpleName());
        }
        Activity home = ((ActivityGroup) main.getLocalActivityManager().getActivity("0")).getCurrentActivity();
        int[] ids = { R.id.mobileName, R.id.romName, R.id.version, R.id.mobileVolume, R.id.mobileFreeVolume,
                R.id.mobileUsedVolume, R.id.sdVolume, R.id.sdFreeVolume, R.id.sdUsedVolume, R.id.battery,
                R.id.baseVersion };
        String[] labels = { "model", "ROM build", "Android", "phone storage GB", "phone free GB", "phone used GB",
                "SD card GB", "SD free GB", "SD used GB", "battery", "root" };
        System.out.println("== home tab");
        for (int i = 0; i < ids.length; i++) {
            System.out.println(labels[i] + ": " + text(home, ids[i]));
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
