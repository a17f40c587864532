/*
 * Builds the storage paths for the app's cached images, drafts and image-processing output. Most
 * methods join the SD card path from MobileUtil, Android/data/, the package name and a
 * subdirectory. For a per-image name they then append the MD5 hex of the source URL and a suffix
 * for that kind of image, so a given URL always maps to the same file. The name and
 * cache-directory methods only build paths. The image-processing, draft and camera helpers also
 * create their directories when these are missing.
 */
package com.galnorel.twisohu.utils;

import android.content.Context;
import android.os.Environment;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.system.Application;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.codec.digest.DigestUtils;

public class ImageCacheNameUtil {
	/**
	 * Every cache subdirectory below sits under this cache/ folder, which getImageDeleteCacheDir
	 * returns as a whole.
	 */
	private static final String CACHE_DIRECTION = "cache/";
	private static final String CHARACTER_ANDROID = "Android/data/";
	private static final String CHARACTER_DIVIDER = "/";
	private static final String LOADING_IMG="load_img";
	
	private static final String LOADING_IMAGE_DIRECTION = "loading-image-cache/";
	private static final String SMALL_IMAGE_DIRECTION = "small-image-cache/";
	private static final String MIDDLE_IMAGE_DIRECTION = "middle-image-cache/";
	private static final String LARGE_IMAGE_DIRECTION = "large-image-cache/";
	private static final String GIF_DATA_DIRECTION = "gif_cache/";
	private static final String ICON_IMAGE_DIRECTION = "icon-image-cache/";
	
	/**
	 * The suffixes mark the kind of cached image. md5Hex yields 32 lowercase hex characters, so a
	 * small-image name ends in that hash followed by .sic.
	 */
	private static final String LARGE_IMAGE_SUFFIX = ".lic";
	private static final String SMALL_IMAGE_SUFFIX = ".sic";
	private static final String MIDDLE_IMAGE_SUFFIX = ".mic";
	private static final String GIF_DATA_SUFFIX = ".gic";
	private static final String ICON_IMAGE_SUFFIX = ".iic";
	
	private static final String DRAFT_DIR = "draft/";
	private static final String DRAFT_IMAGE = "image/";

	private static final String IP_IMAGE_DIRECTION = "ip-image-cache/";

	/**
	 * Returns a File for the GIF cache entry of a URL; nothing is created on disk here, neither
	 * the file nor cache/gif_cache/.
	 */
	public static File getGifFilePath(String containerUrl) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(MobileUtil.getSdCardPath());
		stringBuilder.append(CHARACTER_ANDROID);
		stringBuilder.append(MobileUtil.getPackageName());
		stringBuilder.append(CHARACTER_DIVIDER);
		stringBuilder.append(CACHE_DIRECTION);
		stringBuilder.append(GIF_DATA_DIRECTION);
		stringBuilder.append(DigestUtils.md5Hex(containerUrl));
		stringBuilder.append(GIF_DATA_SUFFIX);
		File file = new File(stringBuilder.toString());
		return file;
	}
	
	public static String getUserIconFilePath(String containerUrl) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(MobileUtil.getSdCardPath());
		stringBuilder.append(CHARACTER_ANDROID);
		stringBuilder.append(MobileUtil.getPackageName());
		stringBuilder.append(CHARACTER_DIVIDER);
		stringBuilder.append(CACHE_DIRECTION);
		stringBuilder.append(ICON_IMAGE_DIRECTION);
		stringBuilder.append(DigestUtils.md5Hex(containerUrl));
		stringBuilder.append(ICON_IMAGE_SUFFIX);
		String pathStr = stringBuilder.toString();
		return pathStr;
	}
	
	/**
	 * Gives the directory that holds every path from getUserIconFilePath, since both build the
	 * same prefix up to icon-image-cache/.
	 */
	public static File getUserIconFileDir(){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(MobileUtil.getSdCardPath());
		stringBuilder.append(CHARACTER_ANDROID);
		stringBuilder.append(MobileUtil.getPackageName());
		stringBuilder.append(CHARACTER_DIVIDER);
		stringBuilder.append(CACHE_DIRECTION);
		stringBuilder.append(ICON_IMAGE_DIRECTION);
		String pathStr = stringBuilder.toString();
		File userIconFileDir = new File(pathStr);
		return userIconFileDir;
	}

	/**
	 * The small, middle and large names differ only in subdirectory and suffix, so the same URL
	 * can be cached once per size without the names colliding.
	 */
	public static String getSmallImageFileName(String url) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(MobileUtil.getSdCardPath());
		stringBuilder.append(CHARACTER_ANDROID);
		stringBuilder.append(MobileUtil.getPackageName());
		stringBuilder.append(CHARACTER_DIVIDER);
		stringBuilder.append(CACHE_DIRECTION);
		stringBuilder.append(SMALL_IMAGE_DIRECTION);
		stringBuilder.append(DigestUtils.md5Hex(url));
		stringBuilder.append(SMALL_IMAGE_SUFFIX);
		String imageFileName = stringBuilder.toString();
		return imageFileName;
	}
	
	/**
	 * Parent directory of the names from getSmallImageFileName; the middle and large Dir methods
	 * pair with their name methods the same way.
	 */
	public static File getSmallImageFileDir(){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(MobileUtil.getSdCardPath());
		stringBuilder.append(CHARACTER_ANDROID);
		stringBuilder.append(MobileUtil.getPackageName());
		stringBuilder.append(CHARACTER_DIVIDER);
		stringBuilder.append(CACHE_DIRECTION);
		stringBuilder.append(SMALL_IMAGE_DIRECTION);
		String cacheDirPath = stringBuilder.toString();
		File file = new File(cacheDirPath);
		return file;
	}
	

	public static String getMiddleImageFileName(String url) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(MobileUtil.getSdCardPath());
		stringBuilder.append(CHARACTER_ANDROID);
		stringBuilder.append(MobileUtil.getPackageName());
		stringBuilder.append(CHARACTER_DIVIDER);
		stringBuilder.append(CACHE_DIRECTION);
		stringBuilder.append(MIDDLE_IMAGE_DIRECTION);
		stringBuilder.append(DigestUtils.md5Hex(url));
		stringBuilder.append(MIDDLE_IMAGE_SUFFIX);
		String imageFileName = stringBuilder.toString();
		return imageFileName;
	}
	
	public static File getMiddleImageFileDir(){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(MobileUtil.getSdCardPath());
		stringBuilder.append(CHARACTER_ANDROID);
		stringBuilder.append(MobileUtil.getPackageName());
		stringBuilder.append(CHARACTER_DIVIDER);
		stringBuilder.append(CACHE_DIRECTION);
		stringBuilder.append(MIDDLE_IMAGE_DIRECTION);
		String cacheDirPath = stringBuilder.toString();
		File cacheDir = new File(cacheDirPath);
		return cacheDir;
	}

	public static String getLargeImageFileName(String url) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(MobileUtil.getSdCardPath());
		stringBuilder.append(CHARACTER_ANDROID);
		stringBuilder.append(MobileUtil.getPackageName());
		stringBuilder.append(CHARACTER_DIVIDER);
		stringBuilder.append(CACHE_DIRECTION);
		stringBuilder.append(LARGE_IMAGE_DIRECTION);
		stringBuilder.append(DigestUtils.md5Hex(url));
		stringBuilder.append(LARGE_IMAGE_SUFFIX);
		String imageFileName = stringBuilder.toString();
		return imageFileName;
	}
	/**
	 * Uses the fixed name load_img instead of a hash, so there is a single loading image. It
	 * reuses the large suffix .lic inside loading-image-cache/.
	 */
	public static String getLoadingImageFileName() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(MobileUtil.getSdCardPath());
		stringBuilder.append(CHARACTER_ANDROID);
		stringBuilder.append(MobileUtil.getPackageName());
		stringBuilder.append(CHARACTER_DIVIDER);
		stringBuilder.append(CACHE_DIRECTION);
		stringBuilder.append(LOADING_IMAGE_DIRECTION);
		stringBuilder.append(LOADING_IMG);
		stringBuilder.append(LARGE_IMAGE_SUFFIX);
		String imageFileName = stringBuilder.toString();
		return imageFileName;
	}
	public static File getLargeImageFileDir(){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(MobileUtil.getSdCardPath());
		stringBuilder.append(CHARACTER_ANDROID);
		stringBuilder.append(MobileUtil.getPackageName());
		stringBuilder.append(CHARACTER_DIVIDER);
		stringBuilder.append(CACHE_DIRECTION);
		stringBuilder.append(LARGE_IMAGE_DIRECTION);
		String cacheDirPath = stringBuilder.toString();
		File cacheDir = new File(cacheDirPath);
		return cacheDir;
	}
	
	/**
	 * Returns the cache/ root, the parent of the gif, icon, small, middle, large, loading and
	 * ip-image-cache directories. Removing it therefore covers all of them, but not the draft
	 * folder.
	 */
	public static File getImageDeleteCacheDir(){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(MobileUtil.getSdCardPath());
		stringBuilder.append(CHARACTER_ANDROID);
		stringBuilder.append(MobileUtil.getPackageName());
		stringBuilder.append(CHARACTER_DIVIDER);
		stringBuilder.append(CACHE_DIRECTION);
		String cacheDirPath = stringBuilder.toString();
		File cacheDir = new File(cacheDirPath);
		return cacheDir;
	}
	
	/**
	 * Creates ip-image-cache/ if it is missing before returning. The returned string ends with the
	 * divider, which getImageProcessResultPath relies on when it appends result.ipc.
	 */
	public static String getImageProcessDir(){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(MobileUtil.getSdCardPath());
		stringBuilder.append(CHARACTER_ANDROID);
		stringBuilder.append(MobileUtil.getPackageName());
		stringBuilder.append(CHARACTER_DIVIDER);
		stringBuilder.append(CACHE_DIRECTION);
		stringBuilder.append(IP_IMAGE_DIRECTION);
		String cacheDirPath = stringBuilder.toString();
		File cacheDir = new File(cacheDirPath);
		if (!cacheDir.exists()){
			cacheDir.mkdirs();
		}
		return cacheDirPath;
	}
	
	/**
	 * Gives a per-draft folder ip-image-cache/<draftId>/ and creates it if missing; the trailing
	 * divider lets callers append a file name directly.
	 */
	public static String getCameraPhotoPath(String draftId){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(MobileUtil.getSdCardPath());
		stringBuilder.append(CHARACTER_ANDROID);
		stringBuilder.append(MobileUtil.getPackageName());
		stringBuilder.append(CHARACTER_DIVIDER);
		stringBuilder.append(CACHE_DIRECTION);
		stringBuilder.append(IP_IMAGE_DIRECTION);
		stringBuilder.append(draftId);
		stringBuilder.append(CHARACTER_DIVIDER);
		String cacheDirPath = stringBuilder.toString();
		File cacheDir = new File(cacheDirPath);
		if (!cacheDir.exists()){
			cacheDir.mkdirs();
		}
		return cacheDirPath;
	}
	
	/**
	 * Picks camera.jpg under the external files folder when external storage reports
	 * MEDIA_MOUNTED, and otherwise under a folder inside the context's private files directory.
	 * The context is used only in the second case.
	 */
	public static File getCachedCameraImageFile(Context mContext){
		File imageFile;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			imageFile = new File(getExternalFilesDir(), "camera.jpg");
		}else{
			imageFile = new File(getInternalFilesDir(mContext), "camera.jpg");
		}
		
		return imageFile;
	}
	
	/**
	 * Builds the path from Environment and the Application package name instead of a Context, and
	 * calls mkdirs when the folder is missing or is not a directory.
	 */
	private static File getExternalFilesDir(){
		File externalFilesDir = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+
				Application.getInstance().getPackageName()+"/files");
		if(!externalFilesDir.exists()||!externalFilesDir.isDirectory()){
			externalFilesDir.mkdirs();
		}
		return externalFilesDir;
	}
	
	/**
	 * Nests Android/data/<package>/files inside the app's private files directory, so this path
	 * does not depend on external storage being mounted.
	 */
	private static File getInternalFilesDir(Context context){
		File internalFilesDir = new File(context.getFilesDir()+"/Android/data/"+
				context.getPackageName()+"/files");
		if(!internalFilesDir.exists()||!internalFilesDir.isDirectory()){
			internalFilesDir.mkdirs();
		}
		return internalFilesDir;
	}
	/**
	 * Names a new draft image in draft/image/, outside the cache/ tree, so removing the cache root
	 * leaves drafts alone. The timestamp has one-second resolution and is passed through
	 * String.format into the writing_ip_result_filename resource. Two calls within the same second
	 * therefore return the same name.
	 */
	public static String getImageProcessDraftPath(){
		Calendar cal=Calendar.getInstance();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd_HHmmss");
		String nowTime=sdf.format(cal.getTime());
		
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(MobileUtil.getSdCardPath());
		stringBuilder.append(CHARACTER_ANDROID);
		stringBuilder.append(MobileUtil.getPackageName());
		stringBuilder.append(CHARACTER_DIVIDER);
		stringBuilder.append(DRAFT_DIR);
		stringBuilder.append(DRAFT_IMAGE);
		String cacheDirPath = stringBuilder.toString();
		File cacheDir = new File(cacheDirPath);
		if(!cacheDir.exists()){
			cacheDir.mkdirs();
		}	
		SLog.i(cacheDir.getAbsolutePath());
		String imageFileName = cacheDir.getAbsolutePath()+"/"+String.format(Application.getInstance().getResources()
				.getString(R.string.writing_ip_result_filename), nowTime);
		return imageFileName;
	}
	
	/**
	 * Each call returns the same fixed path, so one result file is reused; calling it also creates
	 * ip-image-cache/ through getImageProcessDir.
	 */
	public static String getImageProcessResultPath(){
		String pathDir = getImageProcessDir();
		String filePath = pathDir+"result.ipc";
		return filePath;
	}
}
