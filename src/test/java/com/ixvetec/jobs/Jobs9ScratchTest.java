package com.ixvetec.jobs;

import android.content.Intent;
import com.ixvetec.activity.MyProfileTab;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class Jobs9ScratchTest extends JobsTestSupport {
	@Test
	public void a() {
		signInThroughLogin("alice", "alice123");
		Robolectric.buildActivity(MyProfileTab.class).setup().get();
		System.out.println("PLAIN OK");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyProfileTab.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		open(i);
		System.out.println("OPEN OK");
	}
}
