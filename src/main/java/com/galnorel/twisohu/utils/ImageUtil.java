/*
 * Decodes bitmaps from files, resources, streams and content URIs, then scales, rotates, rounds,
 * marks or dims them and writes them out as JPEG or PNG. Most methods catch OutOfMemoryError
 * themselves, so callers check for null instead. resizeAndCopy2DraftImage chains these steps: it
 * shrinks a picture, corrects its orientation from EXIF and saves it through the shared temp-file
 * writer. The path and URL helpers derive cache file names and image-service addresses.
 */
package com.galnorel.twisohu.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;

import com.galnorel.twisohu.camera.Util;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.Images;
import com.galnorel.twisohu.system.Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片解码, 变换, 保存和命名的工具类. 解码或变换失败 (含内存不足) 时返回 null.
 */
public class ImageUtil {

	/**
	 * Only the pixel format is set. With ARGB_8888 each pixel costs 4 bytes, so decoding a 1000 x
	 * 1000 image needs about 4 MB.
	 */
	private static BitmapFactory.Options options(Bitmap.Config config) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = config;
		return opts;
	}

	public static Bitmap FromFileToBitmap(String path) {
		return FromFileToBitmap(path, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap FromFileToBitmap(String path, Bitmap.Config config) {
		try {
			return BitmapFactory.decodeFile(path, options(config));
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap FromResToBitmap(Resources res, int id) {
		try {
			return BitmapFactory.decodeResource(res, id);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap FromStreamToBitmap(InputStream in) {
		return FromStreamToBitmap(in, Bitmap.Config.ARGB_8888);
	}

	public static Bitmap FromStreamToBitmap(InputStream in, Bitmap.Config config) {
		try {
			return BitmapFactory.decodeStream(in, null, options(config));
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** 缩放到 width x height */
	public static Bitmap resizeBitmapSmooth(Bitmap bm, int width, int height) {
		try {
			return Bitmap.createScaledBitmap(bm, width, height, true);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** 解码 uri 的图片, 长边超过 maxSide 时缩到 maxSide */
	public static Bitmap reszieBigImage(Uri uri, int maxSide) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first pass reads only the header: it fills outWidth and outHeight without
			// allocating pixels. A side of 0 or less means the image could not be read.
			opts.inJustDecodeBounds = true;
			decode(uri, opts);
			int side = Math.max(opts.outWidth, opts.outHeight);
			if (side <= 0) {
				return null;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;
			// Picks the largest power of two that still leaves the long side at least maxSide.
			// With side 4000 and maxSide 1000 the loop stops at 4, giving about 1000.
			while (side / (opts.inSampleSize * 2) >= maxSide) {
				opts.inSampleSize *= 2;
			}
			Bitmap bm = decode(uri, opts);
			if (bm == null || Math.max(bm.getWidth(), bm.getHeight()) <= maxSide) {
				return bm;
			}
			// Sampling alone can leave the image too large: side 3000 with maxSide 1000 samples by
			// 2 to 1500, which is then scaled by 1000/1500 to exactly 1000.
			float scale = (float) maxSide / Math.max(bm.getWidth(), bm.getHeight());
			// Math.max keeps each side at least 1 px for very thin images.
			return resizeBitmapSmooth(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
					Math.max(1, Math.round(bm.getHeight() * scale)));
		} catch (IOException e) {
			SLog.e(e.toString(), e);
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static Bitmap decode(Uri uri, BitmapFactory.Options opts) throws IOException {
		// Opens a new stream on each call because the bounds pass uses up the first one; the
		// stream is closed even when decoding fails.
		InputStream in = Application.getInstance().getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	/** 顺时针旋转 quarterTurns 个 90 度 */
	public static Bitmap rotateBitmap(Bitmap bm, int quarterTurns) {
		// A multiple of four returns the same instance, not a copy. A negative count such as -1
		// rotates counter-clockwise.
		if (bm == null || quarterTurns % 4 == 0) {
			return bm;
		}
		Matrix m = new Matrix();
		m.postRotate(90 * quarterTurns);
		try {
			// Odd turns swap the width and height of the result.
			return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** 按文件 EXIF 中的方向把图转正; 没有方向信息时原样返回 */
	public static Bitmap correctedOrientation(Bitmap bm, String path) {
		if (path == null) {
			return bm;
		}
		try {
			// Only the three pure rotations are handled. Mirrored orientations, files with no tag
			// and unreadable files all come back unchanged.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return rotateBitmap(bm, 1);
			case ExifInterface.ORIENTATION_ROTATE_180:
				return rotateBitmap(bm, 2);
			case ExifInterface.ORIENTATION_ROTATE_270:
				return rotateBitmap(bm, 3);
			default:
				return bm;
			}
		} catch (IOException e) {
			return bm;
		}
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bm, float radius) {
		if (bm == null) {
			return null;
		}
		try {
			// The output is always ARGB_8888 so that the cut-off corners can be transparent.
			Bitmap out = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
			canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
			// SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn, which
			// cuts off the corners.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bm, rect, rect, paint);
			return out;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** 分享缩略图上加标记: GIF 或视频的角标, 多图时的图片数 */
	public static Bitmap addMarkeicon(Resources res, Bitmap bm, Images img, int count) {
		if (bm == null) {
			return null;
		}
		// The bitmap is copied because drawing needs a mutable bitmap, so the input is left
		// unmarked. If the copy fails, the original is returned without marks.
		Bitmap out = bm.copy(Bitmap.Config.ARGB_8888, true);
		if (out == null) {
			return bm;
		}
		Canvas canvas = new Canvas(out);
		Bitmap tag = img.getImageType() == Images.TYPE_GIF ? DefaulImageUtil.getGifSmallTag()
				: img.getImageType() == Images.TYPE_VIDEO ? DefaulImageUtil.getVideoSmallTag() : null;
		if (tag != null) {
			// The tag goes in the bottom-right corner.
			canvas.drawBitmap(tag, out.getWidth() - tag.getWidth(), out.getHeight() - tag.getHeight(), null);
		}
		if (count > 1) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setShadowLayer(2, 1, 1, Color.BLACK);
			// The text is 14 dp, which is 28 px at density 2, drawn with its baseline 4 px above
			// the bottom-left corner.
			paint.setTextSize(14 * res.getDisplayMetrics().density);
			canvas.drawText(String.valueOf(count), 4, out.getHeight() - 4, paint);
		}
		return out;
	}

	/** 夜间模式的图: 亮度减半 */
	public static Drawable getBlackBitmap(Bitmap bm) {
		BitmapDrawable d = new BitmapDrawable(Application.getInstance().getResources(), bm);
		// Multiplies red, green and blue by 0x80/0xFF and adds nothing; alpha is left as is.
		d.setColorFilter(new LightingColorFilter(0xFF808080, 0));
		return d;
	}

	/** 夜间模式的表情图, 已设好边界, 可直接用于 ImageSpan */
	public static Drawable getBlackBitmapForExpress(Bitmap bm) {
		Drawable d = getBlackBitmap(bm);
		// Without bounds the drawable would draw at zero size inside a span.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}

	/** Written beside the target and renamed into place, so a reader never decodes a half-written picture. */
	private static boolean save(Bitmap bm, String path, Bitmap.CompressFormat format, int quality) {
		if (bm == null) {
			return false;
		}
		// The thread id in the temp name stops two threads that save the same path from sharing
		// one temp file.
		File tmp = new File(path + "." + Thread.currentThread().getId() + ".tmp");
		boolean ok;
		try (FileOutputStream out = FileUtil.openOutput(tmp.getPath())) {
			ok = bm.compress(format, quality, out);
		} catch (IOException e) {
			SLog.e(e.toString(), e);
			return false;
		}
		// The rename happens only after compress reports success; a failed compress returns false
		// and leaves the target untouched.
		return ok && tmp.renameTo(new File(path));
	}

	public static boolean saveBitmap(Bitmap bm, String path, int quality) {
		return save(bm, path, Bitmap.CompressFormat.JPEG, quality);
	}

	public static boolean saveBitmapPng(Bitmap bm, String path) {
		return save(bm, path, Bitmap.CompressFormat.PNG, 100);
	}

	public static byte[] bmpToByteArray(Bitmap bm, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality is fixed at 80. The bitmap is recycled only after compressing, because
		// compressing needs its pixels.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
		if (recycle) {
			bm.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * 把要上传的图片复制到草稿图片目录 Constants.DRAFT_IMAGE_PATH. GIF 和不到 Constants.MIN_IMAGE_SIZE
	 * 字节的图原样复制; 其余在 needResize 时缩到短边不小于 Constants.MIN_IMAGE_WIDTH 的最小 2 的幂分之一,
	 * 按 EXIF 转正后存成 JPEG.
	 *
	 * @return 复制后的路径; 失败时为 null
	 */
	public static String resizeAndCopy2DraftImage(String path, boolean needResize) {
		File src = new File(path);
		if (!src.exists()) {
			return null;
		}
		// The millisecond prefix keeps two copies of one source file from colliding.
		String dst = Constants.DRAFT_IMAGE_PATH + System.currentTimeMillis() + "_" + src.getName();
		// GIFs are copied unchanged so their frames survive. Small files, and calls that don't ask
		// for resizing, skip decoding entirely.
		if (!needResize || src.length() < Constants.MIN_IMAGE_SIZE || path.toLowerCase().endsWith(".gif")) {
			return FileUtil.copy(src, new File(dst)) ? dst : null;
		}
		Bitmap bm;
		try {
			bm = correctedOrientation(Util.getThumbnailByPath(path, Constants.MIN_IMAGE_WIDTH), path);
		} catch (OutOfMemoryError e) {
			return null;
		}
		// A null bitmap from the thumbnail or rotation step makes saveBitmap return false, so the
		// method returns null.
		return saveBitmap(bm, dst, 80) ? dst : null;
	}

	/** 图片缓存文件的路径, 与 ImageCacheNameUtil 的各类命名一致; 本地图 (相册) 就是它自己的路径 */
	public static String getImageFilePath(ImageType type, String url) {
		switch (type) {
		case ICON_IMAGE:
			return ImageCacheNameUtil.getUserIconFilePath(url);
		case SMALL_IMAGE:
			return ImageCacheNameUtil.getSmallImageFileName(url);
		case LARGE_IMAGE:
			return ImageCacheNameUtil.getLargeImageFileName(url);
		default:
			return url;
		}
	}

	/** 图片服务 (generated_pic.jpg) 把 url 的图缩到 width x height 中较长一边的地址 */
	public static String getDealImageUrl(String url, int width, int height) {
		// The longer side becomes the size, so 120 x 200 asks for 200. The valid_key is derived
		// from that same size and the raw url.
		int size = Math.max(width, height);
		return Constants.host("http://pp.mtc.sohu.com/generated_pic.jpg?url=" + url + "&size=" + size
				+ "&valid_key=" + StringUtil.getValidKey(size, url));
	}
}
