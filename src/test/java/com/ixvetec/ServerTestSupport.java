package com.ixvetec;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixvetec.authentication.AuthenticatorListener;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.error.AppError;
import com.ixvetec.forumserver.ForumServer;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.util.NetworkConfig;
import com.ixvetec.util.ServicesManager;

import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base class for tests against the forum server replacement. Before each test: a server on a free
 * loopback port, the forum saved as in Demo (NetworkConfig), the app's real start
 * (ForumApplication.start: Authenticator, RequestServicesManager, ServicesManager) and an api init
 * (a guest). signIn(user, password) logs a seeded user in through the Authenticator; run(...)
 * executes a request through the scheduler and returns its result; runForError(...) returns the
 * AppError of a request that must fail. Waiting idles the main looper, where listeners are called.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestSupport {

	/**
	 * The same key is given to the server and saved as the forum's key.
	 */
	public static final String API_KEY = "TestKey1";
	private static final long TIMEOUT_MILLIS = 20000;

	protected ForumServer server;
	protected Context context;
	protected IAuthenticator authenticator;

	@Before
	public void startServer() throws Exception {
		// Port 0 takes a free port; server.getUrl() gives the address to use.
		server = ForumServer.start(0, API_KEY);
		context = RuntimeEnvironment.getApplication();
		configure(API_KEY);
		// Every test starts after a finished api init; a non-null error fails here.
		assertNull(authenticate(listener -> authenticator.appInit(listener)));
	}

	@After
	public void stopServer() {
		// @After runs after failed tests too, so no server stays open into the next test.
		server.stop();
	}

	/** Saves the server with this API key as the forum and starts the app's services for it. */
	protected void configure(String apiKey) {
		NetworkConfig.setDemoForumInfo(context, server.getUrl(), apiKey);
		ForumApplication.start(context);
		authenticator = ServicesManager.getAuthenticator();
	}

	/**
	 * Logs a seeded user in (plain password); fails the test if the login fails. A signed-in user is
	 * signed out first, as the app does (Authenticator.login answers nothing while a user is signed in).
	 */
	protected void signIn(String userName, String password) {
		if (authenticator.isUserLogged()) {
			assertNull(authenticate(listener -> authenticator.logout(listener)));
		}
		AppError error = authenticate(listener -> authenticator.login(listener, userName, password));
		if (error != null) {
			// Only the error code is shown in the failure message.
			fail("Login failed with " + error.getCode());
		}
	}

	/** Runs one Authenticator step to its end; returns its error, or null on success. */
	protected AppError authenticate(Consumer<AuthenticatorListener> step) {
		final Outcome<Void> outcome = new Outcome<Void>();
		step.accept(new AuthenticatorListener() {
			@Override
			public void onSuccess() {
				outcome.done = true;
			}

			@Override
			public void onError(AppError error) {
				outcome.error = error;
				outcome.done = true;
			}

			@Override
			public void onCanceled() {
				// A cancel is reported as an error, so await still ends and the caller gets a
				// non-null error.
				onError(new AppError("canceled"));
			}
		});
		// Null only when onSuccess was called.
		return await(outcome).error;
	}

	/** Runs request through the scheduler and returns its result; fails the test on error or cancel. */
	protected <T> T run(IServerRequest<T> request, ServerRequestParams params) {
		Outcome<T> outcome = execute(request, params);
		if (outcome.error != null) {
			fail("Request failed with " + outcome.error.getCode());
		}
		// Null when the request succeeded with a null response.
		return outcome.result;
	}

	/** Runs request through the scheduler and returns the error it ends with; fails the test if it succeeds. */
	protected <T> AppError runForError(IServerRequest<T> request, ServerRequestParams params) {
		Outcome<T> outcome = execute(request, params);
		assertNotNull("Request was expected to fail", outcome.error);
		return outcome.error;
	}

	private <T> Outcome<T> execute(IServerRequest<T> request, ServerRequestParams params) {
		final Outcome<T> outcome = new Outcome<T>();
		request.asyncExecute(params, new IServerRequest.ServerRequestListener<T>() {
			@Override
			public void onServerRequestSuccess(T response) {
				outcome.result = response;
				outcome.done = true;
			}

			@Override
			public void onServerRequestError(AppError error) {
				outcome.error = error;
				outcome.done = true;
			}

			@Override
			public void onServerRequestCanceled() {
				// Cancel counts as an error, so run fails and runForError returns it.
				onServerRequestError(new AppError("canceled"));
			}
		});
		return await(outcome);
	}

	private static <T> Outcome<T> await(Outcome<T> outcome) {
		// Wall-clock limit of 20 s; fail throws, which ends the loop.
		long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
		while (!outcome.done) {
			if (System.currentTimeMillis() > end) {
				fail("No answer within " + TIMEOUT_MILLIS + " ms");
			}
			// Listeners run on the main looper, so done turns true only while this idles it on the
			// test thread.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// Gives the request's background work time to progress between idles.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		return outcome;
	}

	/**
	 * Written by listeners during idle() on the test thread and read there, so no synchronisation
	 * is used.
	 */
	private static class Outcome<T> {
		T result;
		AppError error;
		boolean done;
	}
}
