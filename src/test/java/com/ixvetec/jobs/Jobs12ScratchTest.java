package com.ixvetec.jobs;

import com.ixvetec.ServerTestSupport;
import org.junit.Test;

public class Jobs12ScratchTest extends ServerTestSupport {
	@Test
	public void twoUsers() {
		signIn("alice", "alice123");
		System.out.println("alice " + authenticator.getUserId());
		signIn("bob", "bob123");
		System.out.println("bob " + authenticator.getUserId());
	}
}
