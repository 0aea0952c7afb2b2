package host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part (Robolectric): Robolectric's Activity shadow answers getParent() from a field of
 * its own that nothing sets; an activity embedded by an ActivityGroup has its real parent.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
    @RealObject
    private Activity embedded;

    @Implementation
    protected Activity getParent() {
        return ReflectionHelpers.getField(embedded, "mParent");
    }
}
