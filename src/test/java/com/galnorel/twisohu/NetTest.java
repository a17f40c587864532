/*
 * These tests send MBlog requests through TaskManager and read the HttpDataResponse callbacks.
 * send tags a request and starts it with an Answer as the callback. It then blocks in waitFor
 * until onRefreshUi or onRefreshUiError has set done. The tests check the code, the message and
 * the raw JSON. The cases are a signed GET and POST, a failure the server reports, an HTTP error
 * after the token is changed, a request with no one signed in, and a multipart upload whose bytes
 * are read back from the returned URL.
 */
package com.galnorel.twisohu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.HttpReturnCode;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.model.pojo.Status;
import com.galnorel.twisohu.pattern.observable.UserObservable;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The network layer's rules (issue 4): MBlog's requests through TaskManager, the pool and the client, against the server replacement. */
public class NetTest extends AppTest {

	/** What the pool hands the caller. */
	private static class Answer implements HttpDataResponse {
		/**
		 * Only parseResult sets json, so json stays null when a request fails, as the failure
		 * tests assert.
		 */
		String json, msg;
		int code;
		/**
		 * done is written by a callback and read by waitFor's polling, which may run on different
		 * threads; volatile makes the write visible.
		 */
		volatile boolean done;

		@Override
		public void parseResult(String json, String tag) {
			this.json = json;
		}

		@Override
		public void onRefreshUi(String tag, int code) {
			this.code = code;
			done = true;
		}

		@Override
		public boolean onRefreshUiError(String tag, int code, String msg) {
			this.code = code;
			this.msg = msg;
			done = true;
			return true;
		}
	}

	private static Answer send(HttpDataRequest request) {
		Answer a = new Answer();
		// Every request uses the same tag, and the callbacks ignore it.
		request.setTag("net");
		TaskManager.startHttpDataRequset(request, a);
		waitFor(() -> a.done);
		return a;
	}

	@Test
	public void signedGetAndPostAreAnsweredAndParsed() throws Exception {
		signIn("alice@example.com", "alice123");
		Answer get = send(MBlog.getInstance().getUserInfoByNickName("鲍勃"));
		assertEquals(HttpReturnCode.STATUS_OK, get.code);
		assertEquals("10002", JsonParser.parseUser(get.json).getId());

		// The text holds &, =, + and %, so it only comes back unchanged if the POST body encodes
		// them correctly.
		Answer post = send(MBlog.getInstance().uploadText("散步 a&b=c+d 100%", "", ""));
		assertEquals(HttpReturnCode.STATUS_OK, post.code);
		Status s = JsonParser.parseStatus(post.json);
		assertEquals("散步 a&b=c+d 100%", s.getText());
		assertEquals("10001", s.getUser().getId());
	}

	@Test
	public void failAnswerAndHttpErrorReachTheCaller() throws Exception {
		signIn("alice@example.com", "alice123");
		Answer fail = send(MBlog.getInstance().getAddFollow("10001"));
		assertEquals(HttpReturnCode.ERROR_SERVICE_FAIL, fail.code);
		assertEquals("不能关注自己", fail.msg);
		assertNull(fail.json);

		// Changing the stored token makes the server refuse the request at the HTTP level, which
		// reaches the caller as ERROR_NET_ACCESS with the unstable-network message.
		UserObservable.getInstance().getData().setAuthToken("revoked");
		Answer http = send(MBlog.getInstance().getUserInfo("10002"));
		assertEquals(HttpReturnCode.ERROR_NET_ACCESS, http.code);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.string_http_data_notstablenet), http.msg);
		assertNull(http.json);
	}

	@Test
	public void guestSignedRequestIsRefusedBeforeSending() throws Exception {
		// No signIn here, so the request is refused before anything is sent.
		Answer a = send(MBlog.getInstance().uploadText("游客", "", ""));
		assertEquals(HttpReturnCode.ERROR_NET_ACCESS, a.code);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.string_http_data_user_nocheck), a.msg);
	}

	@Test
	public void multipartPictureArrivesWhole() throws Exception {
		signIn("alice@example.com", "alice123");
		byte[] picture = new byte[5000];
		// Seed 7 makes the same bytes on every run.
		new Random(7).nextBytes(picture);
		picture[0] = (byte) 0x89;
		picture[1] = 'P';
		// At offset 2000 the data holds CRLF and two dashes, the sequence that starts a multipart
		// boundary line, so a body split on it would arrive cut short.
		System.arraycopy("\r\n--".getBytes(), 0, picture, 2000, 4);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.png");
		Files.write(f.toPath(), picture);
		Answer a = send(MBlog.getInstance().uploadImage(f.getPath()));
		assertEquals(HttpReturnCode.STATUS_OK, a.code);
		// The JSON's url field points at the stored upload, whose bytes must match the file
		// exactly.
		try (InputStream in = new URL(new JSONObject(a.json).getString("url")).openStream()) {
			assertArrayEquals(picture, in.readAllBytes());
		}
	}
}
