/*
 * A JDK HttpServer on a free local port answers every request with the status and body last stored
 * in httpStatus and reply. send sets those fields, dispatches an account login and waits for its
 * result. The tests cover how the reply envelope decides success and code, and which codes
 * transport failures produce. They also check that a login against a stopped server retries and
 * then reports once, and that a hash computed by hand matches HashUtils.encryptPassword.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules every request rests on: the reply envelope, the transport status, retries, password hashing. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {
	private HttpServer http;
	private int httpStatus;
	private String reply;

	@Before
	public void startServer() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler reads httpStatus and reply when each request arrives, so send must set them
		// before it dispatches.
		http.createContext("/", exchange -> {
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count. An empty body gives length 0, which HttpServer
			// sends as a chunked reply with no data.
			exchange.sendResponseHeaders(httpStatus, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		BaseServerConfig.setBaseUrl("http://127.0.0.1:" + http.getAddress().getPort() + "/Website/");
	}

	@After
	public void stopServer() {
		http.stop(0);
	}

	private AccountLoginRequest send(int status, String body) throws Exception {
		httpStatus = status;
		reply = body;
		AccountLoginRequest request = new AccountLoginRequest(null);
		request.setCredentials("fan", "secret");
		request.dispatch();
		// The request is asynchronous. A non-null API result marks that it has finished.
		GuestEntryTest.waitFor(() -> request.getApiResult() != null);
		return request;
	}

	@Test
	public void envelopeDecidesSuccessAndCode() throws Exception {
		// Text before and after the JSON does not prevent parsing, and the user id is read from
		// the same object.
		AccountLoginRequest ok = send(200, "junk {\"status\":\"success\",\"code\":0,\"userid\":7,\"username\":\"fan\"} junk");
		assertTrue(ok.getApiResult().isSuccess());
		assertEquals(7, ok.getUser().userId);

		// A reply without a code still counts as success.
		AccountLoginRequest noCode = send(200, "{\"status\":\"success\",\"userid\":8}");
		assertTrue(noCode.getApiResult().isSuccess());
		assertEquals(8, noCode.getUser().userId);

		// The transport succeeded but the API refused. The code comes from the reply, and no user
		// is built.
		AccountLoginRequest refused = send(200, "{\"status\":\"failed\",\"code\":31,\"reason\":\"no\",\"userid\":9}");
		assertTrue(refused.getStatus().isSuccess());
		assertFalse(refused.getApiResult().isSuccess());
		assertEquals(31, refused.getApiResult().getCode());
		assertNull(refused.getUser());
	}

	@Test
	public void transportFailuresGiveTheirStatus() throws Exception {
		// HTTP 500 gives the API code -9999, a non-JSON body gives status code 4, and a stopped
		// server gives status code 2.
		assertEquals(-9999, send(500, "{}").getApiResult().getCode());
		assertEquals(4, send(200, "<html>not json</html>").getStatus().getCode());
		http.stop(0);
		AccountLoginRequest down = send(200, "");
		assertEquals(2, down.getStatus().getCode());
		assertFalse(down.getStatus().isSuccess());
	}

	@Test
	public void networkFailureRetriesThenReportsOnce() throws Exception {
		http.stop(0);
		List<Integer> results = new ArrayList<>();
		// The anonymous handler ignores login results and starts the login as soon as the account
		// is ready. The callback then records every code reported.
		LoginHandler handler = new LoginHandler(null) {
			@Override
			protected void onLoginResult(int resultCode) {
			}

			@Override
			protected void onOtherAccountLoginResult(LoginOtherAccountApi request) {
			}

			@Override
			public void onAccountReady(UserInfo user) {
				startWellatroLogin(user);
			}
		};
		handler.setCallback(results::add);
		UserInfo account = new UserInfo();
		account.username = "fan";
		account.password = "secret";
		// With the server stopped, the login retries until accountLoginRetriesLeft reaches 0. It
		// then reports exactly once, with a negative code.
		handler.onAccountReady(account);
		GuestEntryTest.waitFor(() -> !results.isEmpty());

		assertEquals(0, handler.accountLoginRetriesLeft);
		assertEquals(1, results.size());
		assertTrue(results.get(0) < 0);
	}

	@Test
	public void passwordHashIsNameAndMd5ThroughAThousandSha1Rounds() throws Exception {
		// The expected value is the name followed by the hex MD5 of the password, then hex SHA-1
		// applied 1000 times. The getBytes() calls use the platform default charset.
		String s = "fan" + HashUtils.toHex(MessageDigest.getInstance("MD5").digest("secret".getBytes()));
		for (int i = 0; i < 1000; i++) {
			s = HashUtils.toHex(MessageDigest.getInstance("SHA-1").digest(s.getBytes()));
		}
		assertEquals(s, HashUtils.encryptPassword("fan", "secret"));
	}
}
