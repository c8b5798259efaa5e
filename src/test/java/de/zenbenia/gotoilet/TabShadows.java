/*
 * Replaces Robolectric's shadows for the tab classes with ones that add little or nothing. As a
 * result, the framework's real TabHost, TabSpec and TabActivity code runs, and each tab's activity
 * is really started. ParentActivity is the one shadow with behaviour. Group and Tabs extend it so
 * that ActivityGroup and TabActivity get the same getParent, and Sandbox answers a check made on
 * the real start path.
 */
package de.zenbenia.gotoilet;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shadows (robolectric.properties) that let the framework's own TabActivity code start the tabs'
 * activities, as on a device: Robolectric's own never start a tab's intent.
 */
public final class TabShadows {

    /** a tab's child reads its parent from the real field */
    @Implements(Activity.class)
    public static class ParentActivity extends ShadowActivity {
        @Implementation
        @Override
        protected Activity getParent() {
            Activity parent = super.getParent();
            // When the shadow has no parent recorded, the field set during the framework's attach
            // gives the activity that hosts this tab's child.
            return parent != null ? parent : ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    @Implements(ActivityGroup.class)
    public static class Group extends ParentActivity {
    }

    @Implements(TabActivity.class)
    public static class Tabs extends Group {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    /** ActivityThread.startActivityNow asks this with a null system context */
    @Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
    public static class Sandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Returning false sends every intent down the ordinary start path, so the null context
            // is never used.
            return false;
        }
    }
}
