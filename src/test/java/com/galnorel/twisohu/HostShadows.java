/*
 * Robolectric loads these shadow classes in place of its defaults for Activity, TabActivity,
 * TabHost, TabSpec and the SDK sandbox authority. The empty shadows have no @Implementation
 * methods, so calls on those classes fall through to the platform's own code. EmbeddedActivity
 * reads the platform's mParent field. It sends the managed-dialog calls through the ManagedDialogs
 * reflector, whose @Direct methods run Activity's real code instead of coming back into the
 * shadow. RealTabActivity extends EmbeddedActivity, so a tab host activity gets the same parent
 * and dialog handling.
 */
package com.galnorel.twisohu;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host side: lets Robolectric host a TabActivity as Android does, so that MainActivity's tabs run their
 * embedded activities. Robolectric's own shadows of TabActivity, TabHost and TabSpec only record the tabs;
 * these empty ones let the platform's code run instead; an embedded activity's parent is the one the
 * platform attached it to; an activity's managed dialogs (showDialog) are kept by the platform's code, which
 * prepares a dialog again each time it is shown; and SDK 35's check against the SDK sandbox (a
 * service this host lacks) answers "not a sandbox activity".
 */
public class HostShadows {

	@Implements(Activity.class)
	public static class EmbeddedActivity extends ShadowActivity {
		/**
		 * Robolectric injects this activity into the shadow; the field read and the reflector
		 * calls below act on it.
		 */
		@RealObject
		private Activity activity;

		@Implementation
		@Override
		protected Activity getParent() {
			// The field is read by reflection; for an activity with no parent it is null, and
			// ShadowActivity's own answer is used instead.
			Activity parent = ReflectionHelpers.getField(activity, "mParent");
			return parent != null ? parent : super.getParent();
		}

		// Managed dialogs as Android keeps them: each showDialog prepares the dialog again (onPrepareDialog),
		// and one that removeDialog dropped is created anew by the next showDialog.
		@Implementation
		@Override
		protected void showDialog(int id) {
			// A @Direct call runs Activity's real showDialog; calling activity.showDialog here
			// would come back into this same shadow method.
			reflector(ManagedDialogs.class, activity).showDialog(id);
		}

		@Implementation
		@Override
		protected boolean showDialog(int id, Bundle args) {
			return reflector(ManagedDialogs.class, activity).showDialog(id, args);
		}

		@Implementation
		@Override
		protected void dismissDialog(int id) {
			reflector(ManagedDialogs.class, activity).dismissDialog(id);
		}

		@Implementation
		@Override
		protected void removeDialog(int id) {
			reflector(ManagedDialogs.class, activity).removeDialog(id);
		}
	}

	@ForType(Activity.class)
	interface ManagedDialogs {
		@Direct
		void showDialog(int id);

		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends EmbeddedActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * isInAndroidSdk = false lets Robolectric shadow a class it does not find in the public SDK,
	 * named here by string.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so every intent is treated as an ordinary activity start.
			return false;
		}
	}
}
