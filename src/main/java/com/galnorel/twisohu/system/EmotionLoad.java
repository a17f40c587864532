/*
 * Loads the app's emoticon set and keeps it up to date. initEmotion reads the version stored in
 * shared preferences and picks one of two sources: the set bundled in assets, or a downloaded set
 * under the app's data directory. It then fills two caches keyed by each mark's description: a map
 * of full-size image locations and an LRU cache of small scaled bitmaps. updateInTask sends a
 * network request with this object as the handler. parseResult reads the reply and, for a
 * numerically newer version, has updateNewVersion fill a new version directory by copying files
 * already on hand or downloading the rest; it then switches the fields and stored version,
 * broadcasts, and deletes the old directory. Emotion lists are kept on disk as Base64 text of a
 * Java-serialized object, and the update methods do nothing until initEmotion has succeeded.
 */
package com.galnorel.twisohu.system;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.net.physics.Http;
import com.galnorel.twisohu.bussiness.net.physics.HttpErrorEnum;
import com.galnorel.twisohu.bussiness.net.physics.HttpWithHttpClient;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.bussiness.task.result.BaseResult;
import com.galnorel.twisohu.config.SharedPrefManager;
import com.galnorel.twisohu.model.pojo.EmotionGroup;
import com.galnorel.twisohu.model.pojo.EmotionList;
import com.galnorel.twisohu.model.pojo.EmotionMark;
import com.galnorel.twisohu.utils.FileUtil;
import com.galnorel.twisohu.utils.ImageUtil;
import com.galnorel.twisohu.utils.LRUCache;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;

/**
 * Single shared instance that also receives the responses to its own emotion-list request.
 */
public class EmotionLoad implements HttpDataResponse {
	
	/**
	 * Version of the set shipped in assets; it is compared as a long with stored and downloaded
	 * versions.
	 */
	private final String CURRENT_EMOTION_VERSION = "2012050906";
	private final String SZ_EMOTIONS = "emotions";
	/**
	 * Each downloaded version gets a subdirectory named by its version string, holding the images
	 * plus emotions.txt.
	 */
	private final String EMOTIONS_DIR = "/data/data/com.galnorel.twisohu/emotions" + File.separator;
	private final String EMOTION_TXT_FILE_NAME = "emotions.txt";
	private String currentVersion;
	/**
	 * True when the active set lives under EMOTIONS_DIR. It decides how getEmotionOrigin reads
	 * paths and where copyFile reads from.
	 */
	private boolean fromLocal = false;
	/**
	 * Set while updateNewVersion runs, so a second call returns false instead of working on the
	 * same directory.
	 */
	private boolean emotionUpdating = false;
	private boolean initSuccess = false;
	
	private EmotionList emotionList = null;
	private EmotionList updateEmotionList = null;
	
	/**
	 * Values are asset file names when fromLocal is false and absolute file paths when it is true.
	 */
	private HashMap<String, String> emotionFilePathMap = new HashMap<String, String>();
	/**
	 * Holds up to 1000 small bitmaps keyed by description; getEmotion reads only from here.
	 */
	private LRUCache<String, Bitmap> smallEmotionBitmapList = new LRUCache<String, Bitmap>(1000);
	
	private final int EMOTION_IMAGE_SIZE = MobileUtil.dpToPx(19);//表情图片缩小尺寸
	private final int EMOTION_ORIGN_IMAGE_SIZE = MobileUtil.dpToPx(32);//点击放大后的表情图片尺寸
	
	private final String NET_REQUSET_GET_EMOTION_TAG = "GET_EMOTIONS_TAG";
	
	private static EmotionLoad instance = null;
	
	/**
	 * Set by updateNewVersion to the previous version's directory; parseResult deletes it only
	 * after the new version is active.
	 */
	private String lastEmotionFilesDir = null;
	
	public void setInitSuccess(boolean initSuccess) {
		this.initSuccess = initSuccess;
	}
	
	public boolean isInitSuccess() {
		return initSuccess;
	}
	
	/**
	 * Created lazily under the class lock, so concurrent first calls still share one instance.
	 */
	public static synchronized EmotionLoad getInstance() {
		if( instance == null )
			instance = new EmotionLoad();
		return instance;		
	}
	
	private EmotionLoad() {}
	
	/**
	 * Rejects empty or null tag or path with false. A duplicate tag overwrites the earlier entry.
	 */
	private boolean putEmotionFilePathInMapCache(String emoTag, String emoPath) {
		if (emoTag == null || emoTag.equals("") || emoPath == null || emoPath.equals("") || emotionFilePathMap == null) {
			return false;
		} else {
			emotionFilePathMap.put(emoTag, emoPath);
			return true;
		}
	}
	
	/**
	 * Reads emotions/emotions.txt from assets and decodes it. It returns null on a read error, on
	 * empty text, or when decoding fails.
	 */
	private EmotionList getEmotionListFromAssetConfigPath() {

		EmotionList list = null;
		String byteSrc = null;
		
		try {
		    byteSrc = FileUtil.read(Application.getInstance().getAssets().open(SZ_EMOTIONS + File.separator + EMOTION_TXT_FILE_NAME));
		} catch (IOException e1) {
		    e1.printStackTrace();
		    return null;
		}
		
		if (byteSrc == null || byteSrc.equals("")) {
			list = null;
		} else {
			try {
				list = getObjectFromBytes(byteSrc);
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
		}
	
		return list;
	}
	
	/**
	 * Same decoding as the asset variant, but reads EMOTIONS_DIR/<version>/emotions.txt; a missing
	 * or empty file yields null.
	 */
	private EmotionList getEmotionListFromLocalConfigPath(String version) {

		EmotionList list = null;
		String emoDir = EMOTIONS_DIR + version + File.separator;
		String byteSrc = FileUtil.file2Json(emoDir + EMOTION_TXT_FILE_NAME);
		
		if (byteSrc == null || byteSrc.equals("")) {
			list = null;
		} else {
			try {
				list = getObjectFromBytes(byteSrc);
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
		}
	
		return list;
	}
	
	/**
	 * The name is relative to the emotions asset folder. A read failure is logged and null is
	 * returned.
	 */
	private Bitmap getEmotionBitmapFromAsset(String emoName) {
		Bitmap returnBitMap = null;
		
		if (emoName == null || emoName.equals("")) {
			return returnBitMap;
		}
		
		try {
			returnBitMap = ImageUtil.FromStreamToBitmap(Application.getInstance().getAssets().open(SZ_EMOTIONS + File.separator + emoName), Bitmap.Config.ARGB_4444);
		} catch (IOException e) {
			SLog.e(e.getMessage(), e);
		}
		
		return returnBitMap;													 
	}
	
	private Bitmap getEmotionBitmapFromLocal(String path) {
		if (path == null || path.equals("")) {
			return null;
		} else {	
			return ImageUtil.FromFileToBitmap(path, Bitmap.Config.ARGB_4444);
		}
	}
	
	/**
	 * Scales the bitmap to an EMOTION_IMAGE_SIZE square. A null bitmap gives false, which makes
	 * the loaders abort the whole set.
	 */
	private boolean putSmallEmoBitmapInCache(Bitmap smallBitmap, String emoTag) {
		if (emoTag == null || emoTag.equals("") || smallBitmap == null || smallEmotionBitmapList == null) {
			SLog.noOpLog("小表情" + emoTag + "载入失败!");
			return false;
		} else {
			smallEmotionBitmapList.put(emoTag, ImageUtil.resizeBitmapSmooth(smallBitmap, EMOTION_IMAGE_SIZE, EMOTION_IMAGE_SIZE));
			SLog.noOpLog("小表情" + emoTag + "已添加到内存中!");
			return true;
		}
	}

	/**
	 * Resets to the built-in set only if the preference commit succeeds, then deletes every
	 * downloaded version directory.
	 */
	private boolean goBackToFactoryVersion() {
		boolean result = true;
		if (commitSettingVersion(CURRENT_EMOTION_VERSION)) {
			fromLocal = false;
			currentVersion = CURRENT_EMOTION_VERSION;
			if (new File(EMOTIONS_DIR).exists()) {
				FileUtil.delete(new File(EMOTIONS_DIR), true);
			}
		} else {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Returns true only when one source loaded completely; on success initSuccess is set, which
	 * enables the update path.
	 */
	public boolean initEmotion() {
		boolean result = false;
		initSuccess = false;
		
		currentVersion = getSettingVersion();
		
		// Short-circuit: the factory reset runs only for an empty or null stored version, and it
		// also sets currentVersion, so the equals below never sees null.
		if ((currentVersion == null || currentVersion.equals("")) && 
				!goBackToFactoryVersion()) {
			return result;
		}
		
		if (currentVersion.equals(CURRENT_EMOTION_VERSION)) {
			fromLocal = false;
		} else {
			try {
				// Example: stored "12" against built-in "10" gives 12 > 10, so the downloaded set
				// is used. Stored "8" gives 10 >= 8, so downloads are discarded.
				long currentVersionValue = Long.parseLong(currentVersion);
				long factoryVersionValue = Long.parseLong(CURRENT_EMOTION_VERSION);			
				if (currentVersionValue == 0 || factoryVersionValue == 0 ) {
					if (!goBackToFactoryVersion()) {
						return result;
					}
				} else {
					if (factoryVersionValue >= currentVersionValue) {
						if (!goBackToFactoryVersion()) {
							return result;
						}
					} else {
						fromLocal = true;
					}
				}
			} catch (NumberFormatException e) {
				SLog.e(e.getMessage(), e);
				if (!goBackToFactoryVersion()) {
					return result;
				}
			}
		}		
		
		// If the local set fails to load, the code falls back to a factory reset followed by an
		// asset load; init fails only if that fallback also fails.
		if ((!fromLocal && !loadEmotionSysFromAssets()) || (fromLocal && !loadEmotionSysFromLocalData() && 
			(	!goBackToFactoryVersion() || !loadEmotionSysFromAssets())		
			)) {
			return result;
		}
	
		initSuccess = true;
		result = true;
		
		return result;
	}
	
	/**
	 * Any mark whose image file cannot be decoded fails the whole load. Caches may by then hold
	 * entries from marks already processed.
	 */
	private boolean loadEmotionSysFromLocalData() {
		emotionList = getEmotionListFromLocalConfigPath(currentVersion);
		if (emotionList == null || emotionList.getVersion() == null || emotionList.getGroups() == null || emotionList.getGroups().length == 0
				 || emotionList.getPrefix() == null || emotionList.getSuffix() == null) {
			return false;
		} else {
			for (EmotionGroup eg : emotionList.getGroups()) {
				for (EmotionMark em : eg.getMarks()) {
					String emoTag = em.getDesc();
					String emoDir = EMOTIONS_DIR + currentVersion + File.separator;
					// File names are built as ser-ver.suffix; for example ser "a", ver "1" and
					// suffix "png" give "a-1.png".
					String emoName = em.getSer() + "-" + em.getVer() + "." + emotionList.getSuffix();
					String emoPath = emoDir + emoName;
					
					Bitmap bm = getEmotionBitmapFromLocal(emoPath);
					if (!putSmallEmoBitmapInCache(bm, emoTag))
						return false;
					
					if (!putEmotionFilePathInMapCache(emoTag, emoPath))
						return false;
				}
			}
		}
		
		return true;
	}
	
	private boolean loadEmotionSysFromAssets() {
		boolean result = false;
		emotionList = getEmotionListFromAssetConfigPath();
		if (emotionList == null || emotionList.getVersion() == null || emotionList.getGroups() == null || emotionList.getGroups().length == 0
				 || emotionList.getPrefix() == null || emotionList.getSuffix() == null) {
			return result;
		} else {
			
			for (EmotionGroup eg : emotionList.getGroups()) {
				for (EmotionMark em : eg.getMarks()) {
					String emoTag = em.getDesc();
					String emoName = em.getSer() + "-" + em.getVer() + "." + emotionList.getSuffix();
					Bitmap bm = getEmotionBitmapFromAsset(emoName);
					
					if (!putSmallEmoBitmapInCache(bm, emoTag))
						return result;
					
					// Stores the bare asset name rather than a path; getEmotionOrigin opens it
					// from assets while fromLocal is false.
					if (!putEmotionFilePathInMapCache(emoTag, emoName))
						return result;
				}
			}
		}
		
		result = true;
		return result;
	}
	
	/**
	 * Asynchronous: the reply reaches parseResult through this object, filtered by the request
	 * tag.
	 */
	public void updateInTask() {
		if (initSuccess) {
			SLog.noOpLog("开始表情版本更新...................");
			HttpDataRequest request = MBlog.getInstance().getEmotionList(currentVersion);
			request.setTag(NET_REQUSET_GET_EMOTION_TAG);
			TaskManager.startHttpDataRequset(request, this);
		}		
	}
	
	/**
	 * Builds and verifies the new version directory and refreshes the caches. It leaves
	 * currentVersion, emotionList and the stored version to parseResult.
	 */
	public boolean updateNewVersion(EmotionList updateList) {
		if (emotionUpdating || !initSuccess) {
			return false;
		}
		
		// A list with missing parts, or one with the current version, is rejected before any file
		// work.
		if (updateList == null || updateList.getVersion() == null || updateList.getGroups() == null || updateList.getGroups().length == 0
				 || updateList.getPrefix() == null || updateList.getSuffix() == null || currentVersion.equals(updateList.getVersion())) {
			SLog.noOpLog("表情更新出错，返回的数据可能为空");
			emotionUpdating = false;
			return false;
		}
		
		SLog.noOpLog("开始从网络更新表情");
		
		emotionUpdating = true;
		
		String prePath = null;
		String updatePath = EMOTIONS_DIR + updateList.getVersion() + File.separator;
		File updateDirFile = new File(updatePath);
		// The version string comes from the network and becomes a path. A value that resolves
		// outside EMOTIONS_DIR, such as one containing "..", stops the update.
		if (!isInsideDir(new File(EMOTIONS_DIR), updateDirFile)) {
			emotionUpdating = false;
			return false;
		}
		if (!updateDirFile.exists()) {
			updateDirFile.mkdirs();
		}
		
		String[] emoArray = null;
		ArrayList<String> assetsList = new ArrayList<String>();
		
		// Files already present (assets or the previous local version) are copied instead of downloaded
		if (!fromLocal) {		
			try {
				emoArray = Application.getInstance().getAssets().list(SZ_EMOTIONS);
			} catch (IOException e) {
				SLog.e(e.toString(), e);
				emotionUpdating = false;
				return false;
			}
		} else {
			prePath = EMOTIONS_DIR + currentVersion + File.separator;
			File preFiles = new File(prePath);
			// Lists the previous downloaded version's directory; its files serve as copy sources.
			emoArray = preFiles.list();
		}

		// When the source listing is null, the code reverts to the built-in set, reloads it, and
		// uses the asset listing as the copy source instead.
		if (emoArray == null) {
			SLog.e("warning : 表情文件夹为空，当前的配置文件和表情的版本不匹配,还原Apk中默认表情.");
			commitSettingVersion(CURRENT_EMOTION_VERSION);
			currentVersion = CURRENT_EMOTION_VERSION;
			fromLocal = false;
			if (new File(EMOTIONS_DIR).exists()) {
				FileUtil.delete(new File(EMOTIONS_DIR), true);
			}
			
			if (!loadEmotionSysFromAssets()) {
				emotionUpdating = false;
				return false;
			}
			
			try {
				emoArray = Application.getInstance().getAssets().list(SZ_EMOTIONS);
			} catch (IOException e) {
				SLog.e(e.toString(), e);
				emotionUpdating = false;
				return false;
			}
			if (emoArray == null) {
				emotionUpdating = false;
				return false;
			}
			// The delete of EMOTIONS_DIR above also removed the update directory, so it is created
			// again.
			if (!updateDirFile.exists()) {
				updateDirFile.mkdirs();
			}
		}
		
		for (String asset : emoArray) {
			assetsList.add(asset);
		}
		
		for (EmotionGroup eg : updateList.getGroups()) {
			for (EmotionMark em : eg.getMarks()) {
				String fileName = em.getSer() + "-" + em.getVer() + "." + updateList.getSuffix();
				String dstPath = updatePath + fileName;
				File dstFile = new File(dstPath);
				if (!isInsideDir(updateDirFile, dstFile)) {
					emotionUpdating = false;
					return false;
				}
				
				// Files already present and decodable are kept, so rerunning an interrupted update
				// only fetches what is missing.
				if (dstFile.exists() && ImageUtil.FromFileToBitmap(dstPath, Bitmap.Config.ARGB_4444) != null) {
					continue;
				}
				
				// Copying is tried only when the source listing holds the same file name. copyFile
				// reads from assets or from currentVersion's directory according to fromLocal.
				if (assetsList.contains(fileName) && copyFile(currentVersion, fileName, dstPath)) {				
					SLog.noOpLog("表情" + em.getDesc() + "复制更新成功!");
				} else {
					// The download URL is the list's prefix joined directly with the file name.
					String pngUrl = updateList.getPrefix() + fileName;
					
					Http http = new HttpWithHttpClient();
					// One attempt per file. Any failure aborts the whole update, and files already
					// written stay for the next run.
					http.setRetry(false);
					HttpDataRequest request = new HttpDataRequest();
					request.setUrl(pngUrl);
					BaseResult httpResult = http.doGet(request);
					if (httpResult.getResultCode() != HttpErrorEnum.NET_STATUS_OK || httpResult == null || httpResult.getData() == null) {				    
						emotionUpdating = false;
						return false;				
					}
					if (!FileUtil.writeByteArray2File(dstPath, httpResult.getData())) {
						emotionUpdating = false;
						return false;
					}
					// Downloaded bytes must decode as a bitmap; otherwise the file is deleted so a
					// later run will not skip it.
					if (!bitmapFileCheck(dstPath)) {
						File tmp = new File(dstPath);
						if (tmp.exists()) {
							FileUtil.delete(tmp, false);
						}
						emotionUpdating = false;
						return false;
					}
					
					SLog.noOpLog("表情" + em.getDesc() + "已更新，并添加到本地数据!");
				}
			}
		}
		
		// The list is written only after every image is in place, so a version directory with
		// emotions.txt has all its images.
		if (!FileUtil.json2File(updatePath + EMOTION_TXT_FILE_NAME, getEmotionListSeriString(updateList))) {
			emotionUpdating = false;
			return false;
		}
		
		// Refreshes both caches with the new paths; return values are ignored here, so a failed
		// entry keeps any older value.
		for (EmotionGroup eg : updateList.getGroups()) {
			for (EmotionMark em : eg.getMarks()) {
				String fileName = em.getSer() + "-" + em.getVer() + "." + updateList.getSuffix();
				String dstPath = updatePath + fileName;
				String emoTag = em.getDesc();
				
				Bitmap bm = getEmotionBitmapFromLocal(dstPath);
				putSmallEmoBitmapInCache(bm, emoTag);
				putEmotionFilePathInMapCache(emoTag, dstPath);
			}
		}
		
		// Only a downloaded previous version is recorded for deletion; the asset set is never
		// removed.
		if (fromLocal) {
			SLog.noOpLog("删除表情本地缓存文件");
			if (prePath != null && new File(prePath).exists()) {
				lastEmotionFilesDir = prePath;
			} else {
				lastEmotionFilesDir = null;
			}
		}
		
		emotionUpdating = false;
		return true;
	}
	
	/**
	 * Canonical paths resolve ".." and links. Appending the separator stops a sibling such as
	 * "emotions2" from passing as inside "emotions". Errors give false.
	 */
	private boolean isInsideDir(File baseDir, File file) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			SLog.e(e.toString(), e);
			return false;
		}
	}
	
	private boolean bitmapFileCheck(String dstPath) {
		Bitmap bm = getEmotionBitmapFromLocal(dstPath);
		if (bm == null) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * preVersion is used only when fromLocal is true; otherwise the source is the asset of the
	 * same name.
	 */
	private boolean copyFile(String preVersion, String srcFileName, String destFilePath) {
		boolean result = false;
		
	    if (!fromLocal) {
			try {
				if (!FileUtil.copy(Application.getInstance().getAssets().open(SZ_EMOTIONS + File.separator + srcFileName), new File(destFilePath))) {
					return result;
				} 
				
			} catch (IOException e) {
				SLog.e(e.toString(), e);
				return result;
			}		
		} else {
			String srcFilePath = EMOTIONS_DIR + preVersion + File.separator + srcFileName;
			
			if (!FileUtil.copy(new File(srcFilePath), new File(destFilePath))) {
				return result;
			} 
		}
	    
	    result = true;
	    return result;
		
	}
	
	/**
	 * Reads key config_emotion_version, falling back to the built-in version when the key is
	 * absent.
	 */
	private String getSettingVersion() {
		SharedPrefManager sm=SharedPrefManager.getInstance();
		SharedPreferences prefs = sm.getConfigSharedPref();
		String ver = prefs.getString("config_emotion_version", CURRENT_EMOTION_VERSION);

		return ver;
	}
	
	/**
	 * commit writes synchronously and returns whether the value was stored, which
	 * goBackToFactoryVersion relies on.
	 */
	private boolean commitSettingVersion(String version) {
		
		boolean result = false;
		
		SharedPrefManager sm=SharedPrefManager.getInstance();
		SharedPreferences prefs = sm.getConfigSharedPref();
		result = prefs
				.edit()
				.putString("config_emotion_version",
								version).commit();
	
		return result;
	}
	
	/**
	 * Serializes the list with Java object streams and Base64-encodes the bytes; this is the
	 * on-disk format read back by getObjectFromBytes.
	 */
	private String getEmotionListSeriString(EmotionList list) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(list);
			oos.close();
		} catch (IOException e) {

			SLog.e(e.toString(), e);
		}

		String productBase64 = new String(Base64.encodeBase64(baos
				.toByteArray()));

		return productBase64;
	}

	/**
	 * Inverse of getEmotionListSeriString. Decoding and stream errors propagate, and both callers
	 * turn them into null.
	 */
	private EmotionList getObjectFromBytes(String data) throws Exception {

		byte[] objectData = Base64.decodeBase64(data.getBytes());
		if (objectData == null || objectData.length == 0)
			return null;

		ByteArrayInputStream bi = new ByteArrayInputStream(objectData);
		ObjectInputStream oi = null;

		EmotionList list;

		oi = new ObjectInputStream(bi);
		list = (EmotionList) oi.readObject();

		return list;
	}
	
	public String getVersion() {
		return currentVersion;
	}
	
	public EmotionList getEmotionList() {
		return emotionList;	
	}
	
	/**
	 * Returns only a cached small bitmap, or null when the tag is not in the cache.
	 */
	public Bitmap getEmotion(String emoTag) {
		Bitmap ret = null;
		if (smallEmotionBitmapList != null) {
			ret = smallEmotionBitmapList.get(emoTag);
		}
		
		return ret;
	}
	
	/**
	 * Decodes the full image on each call and scales it to an EMOTION_ORIGN_IMAGE_SIZE square;
	 * null when the tag or image is missing.
	 */
	public Bitmap getEmotionOrigin(String emoTag) {
		Bitmap orgBitmap = null;
		
		if (emoTag == null || emoTag.equals("") || currentVersion == null)
			return orgBitmap;
		
		String emoPath = emotionFilePathMap.get(emoTag);
		
		// The stored value is an asset name or a file path depending on fromLocal, so the reader
		// must match the source.
		if (!fromLocal) {
			orgBitmap = getEmotionBitmapFromAsset(emoPath);
		} else {
			orgBitmap = getEmotionBitmapFromLocal(emoPath);
		}
		
		if (orgBitmap != null) {
			orgBitmap = ImageUtil.resizeBitmapSmooth(orgBitmap, EMOTION_ORIGN_IMAGE_SIZE, EMOTION_ORIGN_IMAGE_SIZE);
		}
		
		return orgBitmap;
	}

	@Override
	public void onRefreshUi(String tag, int httpReturnCode) {}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		return false;
	}

	/**
	 * Handles only replies tagged for the emotion-list request and ignores anything incomplete.
	 */
	@Override
	public void parseResult(String json, String tag) throws Exception {
		if (json == null || json == null || !tag.equals(NET_REQUSET_GET_EMOTION_TAG)) {
			return;
		}
		
		updateEmotionList = JsonParser.parseEmotionList(json);
		if (updateEmotionList == null || updateEmotionList.getVersion() == null || updateEmotionList.getGroups() == null ||
				updateEmotionList.getGroups().length == 0 || updateEmotionList.getPrefix() == null || updateEmotionList.getSuffix() == null) {
			return;
		}
		
		long newVersion = 0;
		long curVersion = 0;
		
		// A non-numeric new or current version ends processing without an update.
		try {
			newVersion = Long.parseLong(updateEmotionList.getVersion());
			curVersion = Long.parseLong(currentVersion);
		} catch (NumberFormatException e) {
			return;
		}
		
		// Only a strictly newer version triggers an update; for example new 12 against current 10
		// proceeds, while 10 against 10 is ignored.
		if (newVersion != 0 && curVersion != 0 && newVersion > curVersion) {
			if (updateNewVersion(updateEmotionList)) {
				SLog.noOpLog("表情更新成功!!!!!!!!!!!");
				
				emotionList = updateEmotionList;
				currentVersion = updateEmotionList.getVersion();
				commitSettingVersion(currentVersion);
				// The set counts as built-in only when the new version equals
				// CURRENT_EMOTION_VERSION; any other version is read from EMOTIONS_DIR.
				if (currentVersion != null && currentVersion.equals(CURRENT_EMOTION_VERSION)) {
					fromLocal = false;
				} else {
					fromLocal = true;
				}
				
				notifyUpdateFinished();
				
				// Deleting the previous directory comes after the switch, because until then
				// fromLocal reads went to that directory.
				if (lastEmotionFilesDir != null && new File(lastEmotionFilesDir).exists()) {
					FileUtil.delete(new File(lastEmotionFilesDir), true);
				}
			}
		}
			
		
	}
	
	/**
	 * Sends an app-wide broadcast with action emotion_update_finished so listeners can refresh
	 * their emotion images.
	 */
	private void notifyUpdateFinished() {
		Intent intent = new Intent();
		intent.setAction("emotion_update_finished");
		Application.getInstance().sendBroadcast(intent);
	}
	
}
