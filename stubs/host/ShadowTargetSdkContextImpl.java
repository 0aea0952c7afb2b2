package host;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part (Robolectric): Robolectric refuses every implicit service intent on its device;
 * Android refuses them only for apps that target Lollipop or later, as its ContextImpl does.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowTargetSdkContextImpl extends ShadowContextImpl {
    @RealObject
    private Context context;

    @Implementation
    protected void validateServiceIntent(Intent service) {
        // For targets below Lollipop this returns silently, whereas Android's ContextImpl still
        // logs a warning about the implicit intent.
        if (service.getComponent() == null && service.getPackage() == null
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            throw new IllegalArgumentException("Service Intent must be explicit: " + service);
        }
    }
}
