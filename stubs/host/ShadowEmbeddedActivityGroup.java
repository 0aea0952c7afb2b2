package host;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part (Robolectric): as ShadowEmbeddedActivity, the real parent, and the current
 * activity as the group's LocalActivityManager has it.
 */
@Implements(ActivityGroup.class)
public class ShadowEmbeddedActivityGroup extends ShadowActivityGroup {
    @RealObject
    private ActivityGroup group;

    @Implementation
    protected Activity getParent() {
        return ReflectionHelpers.getField(group, "mParent");
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return group.getLocalActivityManager().getCurrentActivity();
    }
}
