/*
 * Checks rules that the drafts store, the newspaper history folder, the LRU cache, directory
 * sizing, time and OAuth strings and update counting must keep. Each test builds its own input,
 * makes one call or builds one view, and asserts on the result, so the tests share no state. The
 * newspaper test first waits through the inherited waitFor until the view reports its data ready.
 */
package com.galnorel.twisohu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnorel.twisohu.AppTest;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.Draft;
import com.galnorel.twisohu.ui.view.HistoryNewsPaperListView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules of the model and utils classes that the jobs rest on, through their callers where one exists. */
public class ModelUtilsTest extends AppTest {

	@Test
	public void draftsSurviveTheirFileAndAreDeletedByValue() {
		Draft first = draft(1), second = draft(2);
		DraftUtil.addOneDraftAndSaveDraftFile(first);
		DraftUtil.addOneDraftAndSaveDraftFile(second);
		// the drafts box hands a draft on as its JSON and deletes the copy parsed back from it
		Draft parsed = new Gson().fromJson(first.toString(), Draft.class);
		// This is a copy parsed back from JSON, not the saved object, so the draft has to be found
		// by value.
		DraftUtil.deleteOneDraftAndSaveDraftFile(parsed, false);
		// Two drafts were saved and one deleted, so only alice's second draft may be left in her
		// file.
		List<Draft> left = DraftUtil.readDraftListFromFile("alice");
		assertEquals(1, left.size());
		assertEquals("second", left.get(0).getText());
	}

	@Test
	public void newspaperCacheKeepsOnlyListedIssues() throws Exception {
		File dir = new File(Constants.NEWSPAPER_PATH);
		dir.mkdirs();
		// Only 20121101 must survive the view's load, and 20110101 must be removed.
		new File(dir, "20121101").createNewFile();
		new File(dir, "20110101").createNewFile();
		HistoryNewsPaperListView list = new HistoryNewsPaperListView(RuntimeEnvironment.getApplication(), (android.util.AttributeSet) null);
		waitFor(list::isDataReady);
		assertTrue(new File(dir, "20121101").exists());
		assertFalse(new File(dir, "20110101").exists());
	}

	@Test
	public void cacheEvictsTheLeastRecentlyUsedAndKeepsNulls() {
		LRUCache<String, String> cache = new LRUCache<String, String>(2);
		cache.put("a", "1");
		cache.put("b", null);
		// Touching a leaves b least recently used, so adding c past the capacity of 2 evicts b.
		cache.get("a");
		cache.put("c", "3");
		assertTrue(cache.containsKey("a"));
		assertFalse(cache.containsKey("b"));
		// The order is now a, c, so adding d evicts a, and d's null value still counts as present.
		cache.put("d", null);
		assertTrue(cache.containsKey("d"));
		assertFalse(cache.containsKey("a"));
	}

	@Test
	public void directorySizeSumsNestedFiles() throws Exception {
		File dir = new File(Constants.CACHE_FILE, "sizes");
		new File(dir, "sub").mkdirs();
		write(new File(dir, "a"), 3);
		write(new File(dir, "sub/b"), 5);
		List<File> files = new ArrayList<File>();
		// 3 + 5 = 8 bytes, the nested file included; the list gets the 2 files but not the sub
		// folder.
		assertEquals(8, FileUtil.getDirFiles(files, dir));
		assertEquals(2, files.size());
	}

	@Test
	public void publishTimeAndOAuthFields() {
		long now = System.currentTimeMillis();
		assertEquals("刚刚", StringUtil.getPublishTime(now - 20000));
		assertEquals("5分钟前", StringUtil.getPublishTime(now - 5 * 60000 - 1000));
		// Month 2 is March, as GregorianCalendar counts months from 0; a time this old is shown as
		// date and minute.
		assertEquals("2011-03-04 05:06", StringUtil.getPublishTime(new java.util.GregorianCalendar(2011, 2, 4, 5, 6).getTimeInMillis()));
		String answer = "oauth_token=t1&oauth_token_secret=s%2B1";
		// %2B is decoded to +, and a key the answer lacks gives null.
		assertEquals("s+1", StringUtil.getOAuthInfo(answer, "oauth_token_secret"));
		assertNull(StringUtil.getOAuthInfo(answer, "user_id"));
	}

	@Test
	public void updateCountIsTheNewIdsOnly() {
		// These are the ids of the second list missing from the first, 4 and 5, so the count is 2.
		assertEquals(2, HttpDataUtil.getUpdateNum(new Vector<String>(Arrays.asList("1", "2", "3")),
				new Vector<String>(Arrays.asList("4", "1", "5"))));
	}

	private static Draft draft(int id) {
		Draft d = new Draft();
		d.setId(id);
		d.setWhoWrite("alice");
		d.setText(id == 1 ? "first" : "second");
		return d;
	}

	private static void write(File f, int bytes) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[bytes]);
		}
	}
}
