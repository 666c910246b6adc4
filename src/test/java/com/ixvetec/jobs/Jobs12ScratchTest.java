package com.ixvetec.jobs;

import android.content.Intent;
import android.widget.TabHost;
import com.ixvetec.activity.ProfileTab;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class Jobs12ScratchTest extends JobsTestSupport {
	@Test
	public void probe() {
		signInThroughLogin("admin", "admin123");
		try {
			Robolectric.buildActivity(ProfileTab.class, new Intent(RuntimeEnvironment.getApplication(), ProfileTab.class).putExtra(ProfileTab.INTENT_EXTRA_USER_ID, "2")).setup();
		} catch (Throwable t) { t.printStackTrace(System.out); }
		System.out.println("tabhost id " + Integer.toHexString(android.R.id.tabhost) + " tabs " + Integer.toHexString(android.R.id.tabs) + " R " + Integer.toHexString(com.ixvetec.R.layout.profile_tab));
	}
}
