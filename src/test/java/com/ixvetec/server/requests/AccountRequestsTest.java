/*
 * Exercises the authenticator and request scheduler directly against the test server, with no
 * screens. It covers the guest session, sign in, a bad password, a bad signature key, token
 * renewal after the server forgets tokens, cancelling urgent requests queued behind busy slots,
 * and sign out to a guest. Results come from authenticate, which gives the error or null, and run,
 * which gives a request's result.
 */
package com.ixvetec.server.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ixvetec.ServerTestSupport;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.forumserver.AccountArea;
import com.ixvetec.server.requests.apimethods.ApiGetSessionHashRequest;

import org.junit.Test;

public class AccountRequestsTest extends ServerTestSupport {

	@Test
	public void apiInitThenLoginYieldsUserIdAndSession() {
		// The guest session is captured before sign in so the new one can be told apart from it.
		String guestSession = authenticator.getAuthenticationInfo().getSession();
		signIn("alice", "alice123");
		assertEquals("2", authenticator.getUserId());
		assertNotNull(authenticator.getAuthenticationInfo().getSession());
		assertFalse(authenticator.getAuthenticationInfo().getSession().equals(guestSession));
	}

	@Test
	public void wrongPasswordIsBadLogin() {
		// authenticate gives back the error reported to the listener, and a wrong password reports
		// BADLOGIN.
		assertEquals(ErrorCodes.BADLOGIN_ERROR_CODE,
				authenticate(listener -> authenticator.login(listener, "alice", "wrong")).getCode());
		assertFalse(authenticator.isUserLogged());
	}

	@Test
	public void wrongSignatureIsRefused() {
		// Configuring a different key makes every request signature wrong, so even correct
		// credentials are refused.
		configure("WrongKey");
		assertEquals(ErrorCodes.INVALID_API_SIGNATURE,
				authenticate(listener -> authenticator.login(listener, "alice", "alice123")).getCode());
	}

	@Test
	public void refusedTokenIsRenewedAndTheRequestRetried() {
		signIn("alice", "alice123");
		String oldToken = authenticator.getAuthenticationInfo().getApiAccessToken();
		server.area(AccountArea.class).expireTokens();
		// The request is refused with the expired token, then renewed and retried, and its result
		// is the current session hash.
		String session = run(new ApiGetSessionHashRequest(), null);
		assertFalse(oldToken.equals(authenticator.getAuthenticationInfo().getApiAccessToken()));
		assertEquals(authenticator.getAuthenticationInfo().getSession(), session);
	}

	@Test
	public void cancelledUrgentRequestsWaitingForASlotHoldNoRequestBack() {
		String session = authenticator.getAuthenticationInfo().getSession();
		IServerRequestScheduler scheduler = RequestServicesManager.getServerRequestScheduler();
		// Every concurrent slot is filled with async requests that have no listener, so the urgent
		// requests below must wait for a slot.
		for (int i = 0; i < scheduler.getMaxConcurrentTasks(); i++) {
			new ApiGetSessionHashRequest().asyncExecute(null, null);
		}
		Object screen = new Object();
		// Queued under the `screen` object as listener and cancelled through that listener.
		scheduler.enqueueRequest(new ApiGetSessionHashRequest(), null, null, screen, IServerRequestScheduler.Priority.URGENT);
		ServerRequest.cancelRequestsForListener(screen);
		// Queued with a null listener, so only cancelAllRequests reaches it.
		scheduler.enqueueRequest(new ApiGetSessionHashRequest(), null, null, null, IServerRequestScheduler.Priority.URGENT);
		ServerRequest.cancelAllRequests();
		// A fresh request must still run and return the unchanged session after both
		// cancellations.
		assertEquals(session, run(new ApiGetSessionHashRequest(), null));
	}

	@Test
	public void logoutLeavesAGuestWithANewToken() {
		signIn("alice", "alice123");
		String oldToken = authenticator.getAuthenticationInfo().getApiAccessToken();
		// A null error means logout succeeded.
		assertNull(authenticate(listener -> authenticator.logout(listener)));
		assertEquals("0", authenticator.getUserId());
		assertFalse(oldToken.equals(authenticator.getAuthenticationInfo().getApiAccessToken()));
		// The guest's new token must work: a request returns the current session hash.
		assertEquals(authenticator.getAuthenticationInfo().getSession(), run(new ApiGetSessionHashRequest(), null));
	}
}
