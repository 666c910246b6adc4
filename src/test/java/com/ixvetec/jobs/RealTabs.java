package com.ixvetec.jobs;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows for tests of TabActivity screens whose tabs are activities (use with
 * {@code @Config(shadows = {RealTabs.TabActivityShadow.class, RealTabs.TabHostShadow.class,
 * RealTabs.TabSpecShadow.class, RealTabs.EmbeddedActivities.class})}). Robolectric's own TabActivity
 * and TabHost shadows give a detached tab host that clears no tabs and starts no tab activity; with
 * these the real TabActivity, TabHost and TabSpec run, and the one step Robolectric cannot run,
 * LocalActivityManager embedding an activity, builds it with Robolectric and shows its window.
 */
public final class RealTabs {

	private RealTabs() {
	}

	/** TabActivity runs its own code (the layout's tab host, set up with its LocalActivityManager). */
	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowActivityGroup {
	}

	/** TabHost runs its own code (tab widget, indicators, content strategies). */
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	/**
	 * TabSpec runs its own code (indicator and content of each tab).
	 */
	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	/** A tab's activity, built by Robolectric from the tab's intent, resumed and paused with its host. */
	@Implements(LocalActivityManager.class)
	public static class EmbeddedActivities {
		/**
		 * Controllers by tab id. A tab's activity is built once and reused while its tab is
		 * started again with a matching intent.
		 */
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
		private String currentId;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> controller = started.get(id);
			// filterEquals ignores extras, so an intent that differs only in extras reuses the
			// running activity. Any other change builds a new one and replaces the old one in the
			// map.
			if (controller == null || !controller.getIntent().filterEquals(intent)) {
				// Steps run in lifecycle order. postCreate gets null because there is no saved
				// state to restore.
				controller = Robolectric.buildActivity(activityClass(intent), intent).create().start().postCreate(null).resume();
				started.put(id, controller);
			}
			currentId = id;
			// TabHost puts this window's decor view into the tab content. It must therefore be the
			// window of the activity Robolectric built.
			return controller.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> controller = started.get(id);
			return controller == null ? null : controller.get();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// Before any tab has started, currentId is null and this returns null.
			return getActivity(currentId);
		}

		@Implementation
		protected String getCurrentId() {
			return currentId;
		}

		@Implementation
		protected void dispatchResume() {
			// Resuming the host before any tab has started does nothing.
			if (started.containsKey(currentId)) {
				started.get(currentId).resume();
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			// The finishing flag is not used. The current tab's activity is only paused, never
			// finished.
			if (started.containsKey(currentId)) {
				started.get(currentId).pause();
			}
		}

		@SuppressWarnings("unchecked")
		private static Class<? extends Activity> activityClass(Intent intent) {
			try {
				// The intent must name an explicit component. An intent without one fails here
				// with a NullPointerException.
				return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
