/*
 * The stream helpers pipe and readAll underlie every read, write and copy: pipe copies in 8 KB
 * chunks and closes both streams, and openOutput creates missing parent directories before
 * writing. Public methods mostly catch IOException and report failure as null, false or 0 instead
 * of throwing, logging through SLog where they catch it. Paths for per-user data are built from
 * the user that UserObservable holds.
 */
package com.galnorel.twisohu.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 文件读写工具类. 写文件时先建好所在的目录.
 */
public class FileUtil {

	/** 打开文件写入, 所在目录不存在时先建目录 */
	static FileOutputStream openOutput(String path) throws IOException {
		makeParentDir(new File(path));
		return new FileOutputStream(path);
	}

	private static void makeParentDir(File file) {
		File parent = file.getParentFile();
		// Only a missing parent is created; a null parent means a bare relative file name.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				SLog.e(e.toString(), e);
			}
		}
	}

	/** 把输入流全部写到输出流, 两个流都关闭 */
	private static void pipe(InputStream in, OutputStream out) throws IOException {
		// Both streams are closed in finally, so callers never close them, even when reading or
		// writing fails.
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			close(in);
			close(out);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		pipe(in, out);
		// ByteArrayOutputStream keeps its bytes after pipe has closed it.
		return out.toByteArray();
	}

	public static void saveSerObjectToFile(Object obj, String path) {
		ObjectOutputStream oos = null;
		try {
			// If openOutput throws, oos stays null and close skips it.
			oos = new ObjectOutputStream(openOutput(path));
			oos.writeObject(obj);
		} catch (IOException e) {
			SLog.e(e.toString(), e);
		} finally {
			close(oos);
		}
	}

	/**
	 * @return 文件中的对象; 文件不存在或读不出时为 null
	 */
	public static Object readSerObjectFromFile(String path) {
		if (!new File(path).exists()) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(path));
			return ois.readObject();
		} catch (Exception e) {
			SLog.e(e.toString(), e);
			return null;
		} finally {
			close(ois);
		}
	}

	public static void makeDIRAndCreateFile(String path) throws IOException {
		File file = new File(path);
		makeParentDir(file);
		file.createNewFile();
	}

	/** 当前用户的数据目录 (存储卡上, 按用户 id 分开), 以分隔符结尾 */
	public static String getUserDataDir() {
		User user = UserObservable.getInstance().getData();
		// With no current user the root info path itself is returned; otherwise user id 42 gives
		// USER_INFO_PATH followed by 42 and a separator.
		return Constants.USER_INFO_PATH + (user == null ? "" : user.getId() + File.separator);
	}

	/** 当前用户最近联系人的目录, 以分隔符结尾 */
	public static String getRecentAtDataDir() {
		return getUserDataDir() + "recent" + File.separator;
	}

	/** @return 文件中记下的时间 (毫秒); 没有或读不出时为 0 */
	public static long getSystemTimeFromFile(String path) {
		String text = file2Json(path);
		try {
			// A file holding 1500 and a newline reads as 1500; empty or non-numeric text gives 0.
			return text == null ? 0 : Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void writeSystemTimeToFile(String path) {
		json2File(path, String.valueOf(System.currentTimeMillis()));
	}

	/** @return 文件的全部文字; 文件不存在或读不出时为 null */
	public static String file2Json(String path) {
		try {
			// A missing file throws FileNotFoundException, which is an IOException, so it also
			// yields null.
			return read(new FileInputStream(path));
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean json2File(String path, String text) {
		try {
			return writeByteArray2File(path, text.getBytes(Constants.UTF8));
		} catch (IOException e) {
			return false;
		}
	}

	public static String read(InputStream in) throws IOException {
		return new String(readAll(in), Constants.UTF8);
	}

	public static boolean copy(File src, File dst) {
		try {
			return copy(new FileInputStream(src), dst);
		} catch (IOException e) {
			SLog.e(e.toString(), e);
			return false;
		}
	}

	public static boolean copy(InputStream in, File dst) {
		try {
			// Existing contents of dst are overwritten, since FileOutputStream opens without
			// append.
			pipe(in, openOutput(dst.getPath()));
			return true;
		} catch (IOException e) {
			SLog.e(e.toString(), e);
			return false;
		}
	}

	public static boolean writeByteArray2File(String path, byte[] data) {
		return copy(new ByteArrayInputStream(data), new File(path));
	}

	public static void writeString(String path, String text) {
		json2File(path, text);
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * @param recursive 为 true 时连同目录下的全部内容一起删除
	 */
	public static void delete(File file, boolean recursive) {
		// listFiles is null for a plain file, so files are deleted directly; a directory's
		// contents go first because a non-empty directory cannot be deleted.
		File[] children = recursive ? file.listFiles() : null;
		if (children != null) {
			for (File child : children) {
				delete(child, true);
			}
		}
		file.delete();
	}

	/**
	 * 把目录下 (含子目录) 的全部文件加到 files 中
	 *
	 * @return 这些文件的总字节数
	 */
	public static long getDirFiles(List<File> files, File dir) {
		long size = 0;
		File[] children = dir.listFiles();
		if (children != null) {
			// Example: a.txt of 10 bytes and sub/b.txt of 5 add both files and return 15; the
			// order is whatever listFiles gives.
			for (File child : children) {
				if (child.isDirectory()) {
					size += getDirFiles(files, child);
				} else {
					files.add(child);
					size += child.length();
				}
			}
		}
		return size;
	}

	/** 清除缓存目录 Constants.CACHE_FILE (nodelete 目录保留) */
	public static void clearFileCache(Context context) {
		delete(new File(Constants.CACHE_FILE), true);
	}

	/** 图片 Uri (file: 或媒体库的 content:) 对应的文件路径 */
	public static String uriToPathForImg(Uri uri) {
		// Any scheme other than content, including none, is read as a plain path.
		if (!"content".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = Application.getInstance().getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			// Null when the provider returns no cursor or no row.
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/** @return 解压后的数据; 不是 gzip 数据时为 null */
	public static byte[] gzipDecoder(byte[] data) {
		try {
			// Data that is not gzip makes GZIPInputStream throw an IOException, which gives null.
			return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
		} catch (IOException e) {
			SLog.e(e.toString(), e);
			return null;
		}
	}

	/** 把文件内容追加到 buffer 后面 */
	public static ByteArrayBuffer readBytesFromFile(ByteArrayBuffer buffer, File file) {
		try {
			// The whole file is read before appending, so a read failure leaves buffer unchanged.
			byte[] data = readAll(new FileInputStream(file));
			buffer.append(data, 0, data.length);
		} catch (IOException e) {
			SLog.e(e.toString(), e);
		}
		return buffer;
	}
}
