/*
 * Exercises the picture features in a Robolectric sandbox, with native graphics, so that real
 * bitmaps are decoded, turned and filtered. device() runs before each test and prepares the
 * sandbox: the app's task on top, mounted storage, a media provider, and a camera that resolves
 * both capture and crop intents. Each test then starts screens with the intents the app uses,
 * gives them pictures from writeJpeg and addPicture, and hands results between activities with
 * returnResult. The touch helpers build screen coordinates from view sizes, so a tap lands where a
 * finger would. Outcomes are read from the shown bitmaps, saved files, toasts and Application's
 * list of picked URIs.
 */
package com.galnorel.twisohu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galnorel.twisohu.camera.Config;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.Images;
import com.galnorel.twisohu.model.pojo.ImagesParcel;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.DetailImageActivity;
import com.galnorel.twisohu.ui.FinalStatusActivity;
import com.galnorel.twisohu.ui.HelpActivity;
import com.galnorel.twisohu.ui.HomePreviewActivity;
import com.galnorel.twisohu.ui.ImageProcessActivity;
import com.galnorel.twisohu.ui.MainActivity;
import com.galnorel.twisohu.ui.WritingActivity;
import com.galnorel.twisohu.ui.view.DetailSalePicLayout;
import com.galnorel.twisohu.utils.DefaulImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Pictures (issue 12): taking or sharing in a picture and processing it, picking from the gallery, the
 * picture viewer, the preview and help pagers. One graphics config for the whole class: the native
 * filters load into one sandbox.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest extends AppTest {

	/** The device: the app's task in front, its storage mounted (the system's broadcast), its media provider, a camera and a cropper. */
	@Before
	public void device() throws Exception {
		// A query of running tasks will now find the app's task, with a component named main on
		// top.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), "main");
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The storage is set to mounted in two ways: through its state, and through the broadcast
		// that receivers in the app listen for.
		storage(Intent.ACTION_MEDIA_MOUNTED);
		// The media provider is registered under MediaStore's authority, so inserts and queries on
		// media URIs go to it.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(camera);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(camera, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(camera, new IntentFilter("com.android.camera.action.CROP", "image/*"));
	}

	/** 35a: compose → 拍照: the camera's picture, turned, through each filter, saved; its path comes back. */
	@Test
	public void takePhotoProcessAndReturnPath() throws Exception {
		WritingActivity writing = compose();
		writing.findViewById(R.id.ib_writing_pic).performClick();
		// Item 0 of the picture dialog is the camera. It opens the processing screen, which then
		// asks the camera for a photo.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Activity ip = awaitNext();
		ShadowActivity.IntentForResult camera = shadowOf(ip).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The test writes an 80×60 JPEG to the URI in EXTRA_OUTPUT, playing the camera's part, and
		// then returns RESULT_OK.
		writeJpeg(app().getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		shadowOf(ip).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ImageView image = ip.findViewById(R.id.iv_image);
		waitFor(() -> shown(image) != null);
		// Tapping the picture gives it a quarter turn, so the 80×60 photo becomes 60 wide.
		image.performClick();
		idle();
		assertEquals(60, shown(image).getWidth());
		List<Bitmap> results = new ArrayList<>();
		// n % 15 runs through 1 to 14 and ends on 0. That taps the 14 filters first and cell 0
		// (the original) last, which is why index 14 of results is the original.
		for (int n = 1; n <= 15; n++) { // each filter, then 原图 (the original)
			Bitmap before = shown(image);
			tapFilter(ip, n % 15);
			// Each filter shows a new Bitmap object, so the wait ends once the reference is no
			// longer the one seen before the tap.
			waitFor(() -> shown(image) != before);
			results.add(shown(image));
		}
		Bitmap original = results.remove(14);
		for (Bitmap result : results) {
			assertEquals(60, result.getWidth());
			assertFalse(original.sameAs(result));
		}
		String path = ok(ip);
		// The saved file keeps the turn: its width is 60, not 80.
		assertEquals(60, BitmapFactory.decodeFile(path).getWidth());
		returnResult(ip, writing);
		assertEquals(Uri.parse("file://" + path), Application.getInstance().getMultiImgUri().get(0));
	}

	/** 35a: another app shares a gallery picture into compose; it is processed and comes back as a path. */
	@Test
	public void shareInAPicture() throws Exception {
		Uri picture = addPicture("DCIM/Camera/shared.jpg");
		Intent send = new Intent(Intent.ACTION_SEND).setClass(app(), WritingActivity.class).setType("image/jpeg")
				.putExtra(Intent.EXTRA_STREAM, picture);
		WritingActivity writing = Robolectric.buildActivity(WritingActivity.class, send).setup().get();
		Activity ip = awaitNext();
		ImageView image = ip.findViewById(R.id.iv_image);
		waitFor(() -> shown(image) != null);
		// A shared picture is shown as it is, not turned, so it keeps its 80-pixel width.
		assertEquals(80, shown(image).getWidth());
		String path = ok(ip);
		returnResult(ip, writing);
		assertEquals(Uri.parse("file://" + path), Application.getInstance().getMultiImgUri().get(0));
	}

	/** A shared picture that the media store no longer holds (deleted since): the compose screen still opens and hands it on. */
	@Test
	public void shareInAPictureTheStoreNoLongerHolds() throws Exception {
		Intent send = new Intent(Intent.ACTION_SEND).setClass(app(), WritingActivity.class).setType("image/jpeg")
				.putExtra(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999"));
		Robolectric.buildActivity(WritingActivity.class, send).setup();
		assertEquals(ImageProcessActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	/** 50, the avatar's picture: ImageProcessActivity as the avatar dialog starts it, from the camera through the cropper. */
	@Test
	public void avatarFromCameraCropped() throws Exception {
		Intent intent = new Intent(app(), ImageProcessActivity.class).putExtra("com.galnorel.twisohu.img.src.TYPE", "FROM_CAMERA")
				.putExtra("intent_src_type", "modify_head");
		Activity ip = Robolectric.buildActivity(ImageProcessActivity.class, intent).setup().get();
		ShadowActivity.IntentForResult camera = shadowOf(ip).getNextStartedActivityForResult();
		writeJpeg(app().getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		shadowOf(ip).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// After the camera returns, the avatar flow asks the cropper for a 300-pixel-wide output.
		ShadowActivity.IntentForResult crop = shadowOf(ip).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(300, crop.intent.getIntExtra("outputX", 0));
		Bitmap square = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.BLUE);
		// The crop result carries its bitmap in the "data" extra. Here it is a solid blue 300×300
		// square.
		shadowOf(ip).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", square));
		ImageView image = ip.findViewById(R.id.iv_image);
		waitFor(() -> shown(image) != null);
		Bitmap saved = BitmapFactory.decodeFile(ok(ip));
		assertEquals(saved.getWidth(), saved.getHeight());
		// The saved avatar is square, and its centre pixel at (150, 150) is still blue, so the
		// crop's bitmap is the one that was stored.
		assertTrue(Color.blue(saved.getPixel(150, 150)) > 200 && Color.red(saved.getPixel(150, 150)) < 50);
	}

	/** 35b: compose → 从相册选择: the folders, larger first; up to six pictures of one; a seventh is refused. */
	@Test
	public void pickSixFromGallery() throws Exception {
		// Seven pictures in Camera and one in Screenshots make two folders. Camera has the most,
		// so it is listed first.
		for (int i = 0; i < 7; i++)
			addPicture("DCIM/Camera/p" + i + ".jpg");
		addPicture("Pictures/Screenshots/s.jpg");
		WritingActivity writing = compose();
		writing.findViewById(R.id.ib_writing_pic).performClick();
		// Item 1 of the picture dialog opens the gallery's folder list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Activity library = awaitNext();
		AdapterView<?> folders = library.findViewById(R.id.listView);
		waitFor(() -> folders.getAdapter() != null);
		assertEquals(2, folders.getCount());
		// Idling lets the list lay out its rows before the first row's label is read.
		idle();
		assertEquals("Camera(7)", ((TextView) folders.getChildAt(0).findViewById(R.id.textView)).getText().toString());
		folders.performItemClick(null, 0, 0);
		Activity gallery = awaitNext();
		View grid = gallery.findViewById(R.id.grid);
		// The seventh tap is refused with the limit toast, and the picked strip stays at six.
		for (int i = 0; i < 7; i++)
			tap(grid, i);
		assertEquals("最多可选择6张", ShadowToast.getTextOfLatestToast());
		assertEquals(6, ((ViewGroup) gallery.findViewById(R.id.local_images_picked_container)).getChildCount());
		gallery.findViewById(R.id.picket_finish).performClick();
		// The results are passed back in the same order the screens started each other: from the
		// grid to the folder list, then from the folder list to compose.
		returnResult(gallery, library);
		assertTrue(library.isFinishing());
		returnResult(library, writing);
		run(500);
		assertEquals(6, Application.getInstance().getMultiImgUri().size());
		assertEquals(View.VISIBLE, writing.findViewById(R.id.lay_img_panel).getVisibility());
		GridView panel = writing.findViewById(R.id.gv_abswriting_activity_multiimgpanel);
		// Tapping a thumbnail in the compose panel removes that pick, taking the count from 6 down
		// to 5.
		panel.performItemClick(panel.getChildAt(0), 0, 0);
		assertEquals(5, Application.getInstance().getMultiImgUri().size());
	}

	/** The camera part's settings: its sign-in header, and its version prompt only when asked for. */
	@Test
	public void cameraConfigAuthorizationAndUpToDatePrompt() throws Exception {
		// The header is "Basic " followed by the Base64 of the URL-encoded name, a colon and the
		// password. Here "@" becomes "%40" before encoding.
		assertEquals("Basic " + java.util.Base64.getEncoder().encodeToString("alice%40example.com:alice123".getBytes()),
				Config.getAuthorization("alice@example.com", "alice123"));
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The update dialog appears only when the flag is true. With false, no dialog is created
		// at all.
		Config.showNeedUpdateDialog(a, false);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Config.showNeedUpdateDialog(a, true);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * 35a/35b rules: without storage no picture source and no saving; a bad picture is refused; no picks,
	 * no next; a tap on a pick drops it.
	 */
	@Test
	public void pickingRules() throws Exception {
		addPicture("DCIM/Camera/good.jpg");
		File bad = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/bad.jpg");
		try (OutputStream out = new FileOutputStream(bad)) {
			// bad.jpg holds text bytes, not image data, yet it is listed in the media store like
			// any other picture.
			out.write("not a picture".getBytes());
		}
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, bad.getPath());
		app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		WritingActivity writing = compose();
		// With storage unmounted, both the camera (item 0) and the gallery (item 1) are refused
		// with the same toast, and no activity is started.
		storage(Intent.ACTION_MEDIA_UNMOUNTED);
		for (int item = 0; item < 2; item++) {
			writing.findViewById(R.id.ib_writing_pic).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			assertEquals("请插入SD卡!", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(app()).getNextStartedActivity());
		}
		// The picture is shared by path and decodes while storage is unmounted, but saving it
		// fails. The screen stays open with the storage toast.
		Activity ip = Robolectric.buildActivity(ImageProcessActivity.class, new Intent().putExtra("com.galnorel.twisohu.img.src.TYPE", "FROM_SHARE")
				.putExtra("com.galnorel.twisohu.img.src.PATH", bad.getParent() + "/good.jpg")).setup().get();
		waitFor(() -> shown(ip.findViewById(R.id.iv_image)) != null);
		ip.findViewById(R.id.btn_ok).performClick();
		waitFor(() -> "图片存储失败,请检查SD卡链接".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ip.isFinishing());
		storage(Intent.ACTION_MEDIA_MOUNTED);
		// The gallery is given the folder as bucket_id: the decimal text of the hashCode of the
		// folder's lowercased path.
		String bucket = "" + bad.getParent().toLowerCase().hashCode();
		Activity gallery = Robolectric.buildActivity(com.galnorel.twisohu.camera.ImageGalleryActivity.class,
				new Intent().putExtra("bucket_id", bucket)).setup().get();
		View grid = gallery.findViewById(R.id.grid);
		// The grid lists the newest picture first, so cell 0 is bad.jpg and cell 1 is good.jpg.
		tap(grid, 0); // the newest: the bad one
		assertEquals(app().getString(R.string.error_image_info), ShadowToast.getTextOfLatestToast());
		gallery.findViewById(R.id.picket_finish).performClick();
		// Finishing with nothing picked is refused.
		assertEquals("没有选择图片", ShadowToast.getTextOfLatestToast());
		tap(grid, 1);
		ViewGroup picked = gallery.findViewById(R.id.local_images_picked_container);
		// Picking good.jpg adds one URI to Application's list. Tapping its thumbnail removes it
		// again, from the strip and from the list.
		assertEquals(1, Application.getInstance().getMultiImgUri().size());
		picked.getChildAt(0).performClick();
		assertEquals(0, picked.getChildCount());
		assertEquals(0, Application.getInstance().getMultiImgUri().size());
	}

	/** 39: a status's pictures full screen from its page: paged, turned, saved. */
	@Test
	public void viewStatusPictures() throws Exception {
		AdapterView<?> pictures = statusPictures("20002");
		// Tapping item 1 opens the viewer on its second page of three.
		pictures.performItemClick(null, 1, 1);
		DetailImageActivity viewer = (DetailImageActivity) awaitNext();
		ViewPager pager = viewer.findViewById(R.id.vPager);
		waitFor(() -> shown(page(pager, 1)) != null);
		// The current-page view includes the slash, so the two texts together read "2/3".
		assertEquals("2/3", text(viewer, R.id.detail_curscreen_count_text) + text(viewer, R.id.detail_total_count_text));
		pager.setCurrentItem(2);
		waitFor(() -> shown(page(pager, 2)) != null);
		assertEquals("3/", text(viewer, R.id.detail_curscreen_count_text));
		// The third picture is wider than it is tall. After a turn to the right it is taller than
		// it is wide.
		assertTrue(shown(page(pager, 2)).getWidth() > shown(page(pager, 2)).getHeight());
		viewer.findViewById(R.id.photo_btn_right).performClick();
		Bitmap turned = shown(page(pager, 2));
		assertTrue(turned.getWidth() < turned.getHeight());
		viewer.findViewById(R.id.photo_download_btn).performClick();
		assertEquals(app().getString(R.string.download_image_succeed), ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Constants.SOHU_IMAG_CACHE).listFiles();
		assertEquals(1, saved.length);
		// Exactly one file is saved to the image cache, and its height matches the turned bitmap,
		// which shows the turned version was the one saved.
		assertEquals(turned.getHeight(), BitmapFactory.decodeFile(saved[0].getPath()).getHeight());
		// With the storage removed, downloading again reports that the card is not connected.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		viewer.findViewById(R.id.photo_download_btn).performClick();
		assertEquals(app().getString(R.string.sd_card_not_connected), ShadowToast.getTextOfLatestToast());
	}

	/** 39: a status's video asks the server for its address and plays it; its GIF plays in the web view. */
	@Test
	public void videoAndGifOfAStatus() throws Exception {
		signIn("alice@example.com", "alice123");
		// The queue of activities started by the sign-in is drained, so the next awaitNext returns
		// the viewer.
		while (shadowOf(app()).getNextStartedActivity() != null)
			;
		AdapterView<?> media = statusPictures("20010"); // a video, a GIF, a picture
		media.performItemClick(null, 0, 0);
		Activity viewer = awaitNext();
		VideoView video = viewer.findViewById(R.id.detail_video_view);
		waitFor(() -> shadowOf(video).getVideoPath() != null);
		// The video's address comes from the server and is handed to the VideoView as its path.
		assertEquals(server.address() + "/video/metro.mp4", shadowOf(video).getVideoPath());
		media.performItemClick(null, 1, 1);
		Activity gif = awaitNext();
		// The GIF is not loaded from a URL. It is placed in an HTML page loaded with
		// loadDataWithBaseURL, and the test reads that page's data.
		String page = shadowOf((android.webkit.WebView) gif.findViewById(R.id.detail_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("src=\"" + server.address() + "/pic/metro_gate.gif\""));
	}

	/** HomePreviewActivity: its pages at the tapped one, swiped; the bottom button opens the viewer; a video there has no address. */
	@Test
	public void homePreviewPages() throws Exception {
		ArrayList<ImagesParcel> list = new ArrayList<>();
		// A null name marks the third entry: it gets metro.jpg's URL and type 3, and the screen
		// treats it as a video. The first two entries are pictures of type 1.
		for (String name : new String[] { "lake1.jpg", "lake2.jpg", null }) {
			Images img = new Images();
			img.setLargeImageUrl(server.address() + "/pic/" + (name != null ? name : "metro.jpg"));
			img.setImageType(name != null ? 1 : 3);
			list.add(ImagesParcel.image2Parcel(img));
		}
		Intent intent = new Intent(app(), HomePreviewActivity.class).putParcelableArrayListExtra("com.galnorel.twisohu.home.image.preview", list)
				.putExtra("com.galnorel.twisohu.home.image.preview.index", 1);
		Activity preview = Robolectric.buildActivity(HomePreviewActivity.class, intent).setup().get();
		ViewGroup pages = preview.findViewById(R.id.home_pic_scrollview);
		assertEquals(3, pages.getChildCount());
		assertEquals("2/3", text(preview, R.id.curscreen_count_text) + text(preview, R.id.total_count_text));
		View progress = pages.getChildAt(1).findViewById(R.id.home_preview_progress_bar);
		// The progress bar disappears once loading has finished. The picture shown must then be
		// neither the placeholder nor the failure image.
		waitFor(() -> progress.getVisibility() == View.GONE);
		Bitmap picture = shown(pages.getChildAt(1).findViewById(R.id.home_preview_pic));
		assertTrue(picture != DefaulImageUtil.getDefaultPreviewImage() && picture != DefaulImageUtil.getDefaultFailImage());
		// A swipe moves to the third page, where the button offers to play the video.
		swipe(pages);
		assertEquals("3", text(preview, R.id.curscreen_count_text));
		assertEquals("播放视频", text(preview, R.id.check_pic_click_btn));
		// The click closes the preview and opens the viewer. Because the entry has no video
		// information, the viewer shows the toast and closes too.
		preview.findViewById(R.id.check_pic_click_btn).performClick();
		assertTrue(preview.isFinishing());
		Activity viewer = next();
		assertEquals("没有找到视频信息", ShadowToast.getTextOfLatestToast());
		assertTrue(viewer.isFinishing());
	}

	/** HelpActivity: its four pages; a swipe past the last goes on to the main screen. */
	@Test
	public void helpPages() throws Exception {
		Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ViewGroup screens = help.findViewById(R.id.gallery_big_img_scroll);
		assertEquals(4, screens.getChildCount());
		// The help screen stays open for the first three swipes. The fourth swipe, past the last
		// page, closes it and starts the main screen.
		for (int i = 0; i < 4; i++) {
			assertFalse(help.isFinishing());
			swipe(screens);
		}
		assertTrue(help.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void idle() {
		// Runs every task queued on the main looper, so posted work and broadcasts are finished
		// before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The system's word on the storage card. */
	private static void storage(String action) {
		// The intent's data is a file URI for the storage root. The idle() that follows lets
		// receivers handle it before this method returns.
		app().sendBroadcast(new Intent(action, Uri.fromFile(Environment.getExternalStorageDirectory())));
		idle();
	}

	/** The compose screen, as its button starts it. */
	private static WritingActivity compose() {
		return Robolectric.buildActivity(WritingActivity.class, new Intent(app(), WritingActivity.class)).setup().get();
	}

	/** A status's page, as its row opens it, once its pictures are there. */
	private static AdapterView<?> statusPictures(String id) {
		// The status is passed as JSON that holds only its id. The page fetches the rest from the
		// server.
		Intent intent = new Intent(app(), FinalStatusActivity.class).putExtra("status", "{\"id\":\"" + id + "\"}");
		Activity page = Robolectric.buildActivity(FinalStatusActivity.class, intent).setup().get();
		AdapterView<?> pictures = page.findViewById(R.id.gallery_final_status_pictures);
		// Each status used here has three media items, so the count reaching 3 means loading is
		// complete.
		waitFor(() -> pictures.getCount() == 3);
		return pictures;
	}

	private static ImageView page(ViewPager pager, int index) {
		// Viewer pages are tagged with their index. A page that has not been created yet gives
		// null, so shown() returns null and waitFor keeps polling.
		DetailSalePicLayout page = pager.findViewWithTag(index);
		return page == null ? null : page.getDetialPicView();
	}

	private static Bitmap shown(ImageView v) {
		// Returns null when there is no view or no drawable. Otherwise the drawable must be a
		// BitmapDrawable, or the cast throws.
		return v == null || v.getDrawable() == null ? null : ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	/** OK on the processing screen: it saves and finishes; the saved path. */
	private static String ok(Activity ip) {
		ip.findViewById(R.id.btn_ok).performClick();
		waitFor(ip::isFinishing);
		// The saved file's path is the IP_IMAGE_PATH string in the result intent.
		return shadowOf(ip).getResultIntent().getStringExtra("IP_IMAGE_PATH");
	}

	/** Hands a finished screen's result to the screen that started it for one, as the host does. */
	private static void returnResult(Activity from, Activity to) {
		// Takes the oldest pending for-result start of to, so each pending start needs exactly one
		// call, made in the order the starts happened.
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadowOf(from).getResultCode(),
				shadowOf(from).getResultIntent());
	}

	/** A tap on the picker grid's cell i (4 cells a row, 4dp apart), as a finger gives it. */
	private static void tap(View grid, int i) {
		// For example, in a grid 480 px wide at density 1.5, gap = 6 and cell = (480 − 30) / 4 =
		// 112.5. For i = 5 (column 1, row 1) the tap lands at x = y = 6 + 118.5 + 56.25 = 180.75.
		float gap = grid.getResources().getDisplayMetrics().density * 4, cell = (grid.getWidth() - 5 * gap) / 4;
		touch(grid, gap + i % 4 * (cell + gap) + cell / 2, gap + i / 4 * (cell + gap) + cell / 2, 0);
	}

	/** A finger's tap on filter i of the processing screen's strip, scrolled into view first. */
	private static void tapFilter(Activity ip, int i) {
		HorizontalScrollView strip = ip.findViewById(R.id.hscrollview);
		View item = ((GridView) ip.findViewById(R.id.gridView)).getChildAt(i);
		Rect r = new Rect(0, 0, item.getWidth(), item.getHeight());
		// The item's bounds are mapped into the strip's content coordinates. The strip is then
		// scrolled so the item's left edge is at the view's left edge, and scrollX is subtracted
		// so that x is measured from what is visible.
		strip.offsetDescendantRectToMyCoords(item, r);
		strip.scrollTo(r.left, 0);
		touch(strip, r.centerX() - strip.getScrollX(), r.centerY(), 0);
	}

	/** A swipe to the next page, a third of the pager's width. */
	private static void swipe(View pager) {
		// The swipe starts two thirds of the way across and moves left by a third of the width.
		// For a width of 480 that is from 320 to 160.
		touch(pager, pager.getWidth() * 2 / 3f, pager.getHeight() / 2f, -pager.getWidth() / 3f);
	}

	private static void touch(View v, float x, float y, float dx) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A tap (dx = 0) is just DOWN and then UP at the same point 100 ms later. A swipe adds
		// four MOVE events, 20 ms apart, each covering a quarter of dx.
		for (int i = 1; dx != 0 && i <= 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
		idle();
	}

	/** An 80×60 picture on the device's storage, listed by its media provider. */
	private static Uri addPicture(String name) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		// Parent folders are created first, because FileOutputStream does not create them.
		f.getParentFile().mkdirs();
		writeJpeg(new FileOutputStream(f));
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, f.getPath());
		// Returns the content URI of the new media row. That URI is what a share intent carries.
		return app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	/** An 80×60 photo-like picture (colour gradients) as JPEG. */
	private static void writeJpeg(OutputStream out) throws Exception {
		Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		// Red is x·3 (0 to 237), green is y·4 (0 to 236) and blue is a constant 128, so every
		// pixel differs from its neighbours.
		for (int y = 0; y < 60; y++)
			for (int x = 0; x < 80; x++)
				b.setPixel(x, y, Color.rgb(x * 3, y * 4, 128));
		// The stream passed in is the resource here, so it is closed after compress, even when the
		// stream comes from the content resolver.
		try (out) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
