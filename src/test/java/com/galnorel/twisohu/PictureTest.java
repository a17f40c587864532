package com.galnorel.twisohu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.ImageProcessActivity;
import com.galnorel.twisohu.ui.WritingActivity;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Pictures (issue 12): taking and processing a picture, picking from the gallery, the picture viewer.
 * One graphics config for the whole class: the native filters load into one sandbox.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest extends AppTest {

	/** The device: its storage mounted (the system's broadcast), its media provider, a camera app. */
	@Before
	public void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(camera);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(camera, new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
		run(100);
	}

	/** 35a: compose → 拍照: the camera's picture, turned, through each filter, saved; its path comes back. */
	@Test
	public void takePhotoProcessAndReturnPath() throws Exception {
		WritingActivity writing = Robolectric.buildActivity(WritingActivity.class, new Intent(app(), WritingActivity.class)).setup().get();
		writing.findViewById(R.id.ib_writing_pic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Activity ip = awaitNext();
		ShadowActivity.IntentForResult camera = shadowOf(ip).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		writeJpeg(app().getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 80, 60);
		shadowOf(ip).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ImageView image = ip.findViewById(R.id.iv_image);
		waitFor(() -> shown(image) != null);
		image.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(60, shown(image).getWidth());
		GridView filters = ip.findViewById(R.id.gridView);
		List<Bitmap> results = new ArrayList<>();
		for (int i = 1; i < 15; i++) {
			Bitmap before = shown(image);
			filters.performItemClick(null, i, i);
			waitFor(() -> shown(image) != before);
			results.add(shown(image));
		}
		filters.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap original = shown(image);
		for (Bitmap result : results) {
			assertEquals(60, result.getWidth());
			assertFalse(original.sameAs(result));
		}
		ip.findViewById(R.id.btn_ok).performClick();
		waitFor(ip::isFinishing);
		String path = shadowOf(ip).getResultIntent().getStringExtra("IP_IMAGE_PATH");
		assertEquals(60, BitmapFactory.decodeFile(path).getWidth());
		returnResult(ip, writing);
		assertEquals(Uri.parse("file://" + path), Application.getInstance().getMultiImgUri().get(0));
	}

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static Bitmap shown(ImageView v) {
		return v.getDrawable() == null ? null : ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	/** Hands a finished screen's result to the screen that started it for one, as the host does. */
	private static void returnResult(Activity from, Activity to) {
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadowOf(from).getResultCode(),
				shadowOf(from).getResultIntent());
	}

	/** A w×h photo-like picture (colour gradients) as JPEG. */
	private static void writeJpeg(OutputStream out, int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				b.setPixel(x, y, Color.rgb(x * 255 / w, y * 255 / h, 128));
		try (out) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
