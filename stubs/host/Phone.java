package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part (Robolectric): gives its device what a phone has, a mounted SD card with room,
 * phone storage, an IMEI and IMSI, a connected network and a battery at 80%.
 */
public class Phone {
    public static final String IMEI = "861234567890123";
    public static final String IMSI = "460001234567890";

    /** networkType is ConnectivityManager.TYPE_WIFI or TYPE_MOBILE. */
    public static void setUp(int networkType) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 4 KiB blocks: 16 GB of phone storage with 6 GB free, a 32 GB card with 20 GB free
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4194304, 1572864, 1572864);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8388608, 5242880, 5242880);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(IMEI);
        shadowOf(tm).setSubscriberId(IMSI);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, 0, true, NetworkInfo.State.CONNECTED));
        // Only level and scale are set, whereas a device's ACTION_BATTERY_CHANGED broadcast also
        // carries extras such as status and plugged; here those read as their defaults.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
    }
}
