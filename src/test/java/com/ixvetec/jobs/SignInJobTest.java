/*
 * Walks one user through guest entry, a refused password, a sign in, a token renewal and sign out,
 * using only the Login and Home screens. Each step clicks through the UI and then checks the
 * authenticator from ServicesManager and the account button's label. The renewal step expires
 * every server token before Home opens, so Home's first list has rows only after a new token is
 * obtained.
 */
package com.ixvetec.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.ixvetec.R;
import com.ixvetec.activity.HomeActivity;
import com.ixvetec.activity.Login;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.forumserver.AccountArea;
import com.ixvetec.util.ServicesManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 2 through Login and home: guest, wrong password, sign in, token renewal, sign out. */
public class SignInJobTest extends JobsTestSupport {

	@Test
	public void guestThenWrongPasswordThenSignInRenewalAndSignOut() {
		// The forum is configured before Login is built, so Login starts with a server to talk to.
		configureForum();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		click(viewWithText(login, R.string.guest_button));
		HomeActivity guestHome = open(waitForStarted(login));
		// Entering as a guest must leave the authenticator anonymous.
		assertTrue(auth().isAnonymous());
		waitUntil(() -> guestHome.getListView().getCount() > 0);
		Button account = (Button) guestHome.findViewById(R.id.account_button);
		// A guest's account button offers sign in.
		assertEquals(guestHome.getString(R.string.login_button), account.getText().toString());

		click(account);
		login = open(waitForStarted(guestHome));
		type(login, R.id.username_edittext, "alice");
		type(login, R.id.password_edittext, "wrong");
		click(viewWithText(login, R.string.login_button));
		String badLogin = login.getString(R.string.badlogin_error_message);
		waitUntil(() -> badLogin.equals(latestAlertMessage()));
		// The refused password leaves no user signed in.
		assertFalse(auth().isUserLogged());

		// Only the password is retyped; the username field still holds "alice".
		type(login, R.id.password_edittext, "alice123");
		click(viewWithText(login, R.string.login_button));
		// Home's intent is captured but not opened until the tokens have been expired.
		Intent toHome = waitForStarted(login);
		assertEquals("2", auth().getUserId());

		// The server forgets every token: home's stream request is refused, renewed and sent again.
		String oldToken = auth().getAuthenticationInfo().getApiAccessToken();
		server.area(AccountArea.class).expireTokens();
		HomeActivity home = open(toHome);
		waitUntil(() -> home.getListView().getCount() > 0);
		// Home's list must fill and the token must have changed, so a refused request was renewed
		// rather than failing.
		assertFalse(oldToken.equals(auth().getAuthenticationInfo().getApiAccessToken()));
		assertTrue(auth().isUserLogged());

		account = (Button) home.findViewById(R.id.account_button);
		// A signed-in user's account button offers sign out.
		assertEquals(home.getString(R.string.logout_button), account.getText().toString());
		click(account);
		assertEquals(Login.class.getName(), waitForStarted(home).getComponent().getClassName());
		assertTrue(auth().isAnonymous());
		// After sign out the user is anonymous again, with user id "0".
		assertEquals("0", auth().getUserId());
	}

	/** Login wires the services again when it opens, so the authenticator is looked up each time. */
	private static IAuthenticator auth() {
		return ServicesManager.getAuthenticator();
	}
}
