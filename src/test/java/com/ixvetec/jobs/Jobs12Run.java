package com.ixvetec.jobs;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;

public class Jobs12Run {
	public static void main(String[] args) throws Exception {
		Result r = new JUnitCore().run(Request.method(Class.forName(args[0]), args[1]));
		for (org.junit.runner.notification.Failure f : r.getFailures()) { System.out.println("FAIL " + f.getTestHeader()); f.getException().printStackTrace(System.out); }
		System.out.println("RESULT run=" + r.getRunCount() + " failed=" + r.getFailureCount());
		System.exit(0);
	}
}
