/*
 * Gets one image from the camera, the gallery or a path passed in the starting intent, optionally
 * through a 1:1 crop, and lets the user rotate it by tapping and apply one of fifteen filters
 * before returning the saved result. After a source is picked, onActivityResult works out a file
 * path, URI or cropped bitmap, and a displayPicture worker scales, orients and caches it in one
 * fixed file before posting a display message. Filter and original selections reload that cached
 * file and reapply rotateTime, so filter effects do not stack on each other. Worker threads write
 * displayBitmap and the other shared fields, then post codes to handler, which updates views and
 * hides the progress dialog on the main thread. The OK button saves displayBitmap and returns its
 * path under "IP_IMAGE_PATH".
 */
package com.galnorel.twisohu.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.system.ExternalStorageReceiver;
import com.galnorel.twisohu.ui.api.BitmapFilter;
import com.galnorel.twisohu.ui.view.SImageView;
import com.galnorel.twisohu.utils.FileUtil;
import com.galnorel.twisohu.utils.ImageCacheNameUtil;
import com.galnorel.twisohu.utils.ImageUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;

import java.io.File;
import java.util.List;

public class ImageProcessActivity extends BaseActivity implements ViewSwitcher.ViewFactory {
	private Button btnOk = null;
	private ImageView imageView = null;
	private GridView gridView = null;
	private LinearLayout maskPanel = null;
	private HorizontalScrollView hScrollview = null;

	// 图像旋转次数，为90的正整数倍
	private int rotateTime = 0;
	// 当前选中的活动位置
	private int lastSelectedPosition = 0;
	/**
	 * Index into mImageIds and mMethodNames, and also the filter ID given to BitmapFilter; 0 is
	 * the unfiltered original.
	 */
	private int selectedPosition = 0;
	// 开启照相机的request code
	private int REQUEST_CODE_CAMERA = 100;
	// 开启图库的request code
	private int REQUEST_CODE_GALLERY = 101;

	/**
	 * Both crop request codes end in startPhotoZoom, whose result comes back under
	 * REQUEST_CODE_PHOTORESULT.
	 */
	private int REQUEST_CODE_CAMERA_CROP = 102;
	// 开启图库的request code
	private int REQUEST_CODE_GALLERY_CROP = 103;
	private int REQUEST_CODE_PHOTORESULT = 104;

	private String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * File path of the chosen image. When it is null, both displayPicture overloads fall back to
	 * the cropped bitmap in photo.
	 */
	private String srcImgPath = null;
	private String draftId;
	private String filePath;
	// 缓存的原始文件
	private final String FILE_ADJ = "IP_ORIGINAL";
	/**
	 * Joined with FILE_ADJ into one fixed cache file name, so each newly loaded image overwrites
	 * the previous cached original.
	 */
	private final String FILE_EXT = ".sip";

	// 当前处理的bitmap，是上次处理的结果
	private Bitmap displayBitmap = null;
	/**
	 * Last bitmap that rotated or reloaded without error; displayBitmap is set back to it when
	 * rotateBitmap or a reload returns null.
	 */
	private Bitmap afterDisplayBitmap = null;

	private final int WRITE_IP_EXIT_DIALOG = 1000;
	// 显示处理中的弹出框
	private final int DIALOG_PROCESSING = 1001;

	private ProgressDialog mProgressDialog;
	/**
	 * Bitmap returned inline by the crop activity under the "data" extra. It is used only when
	 * srcImgPath is null and is recycled in recycleAndFinish.
	 */
	private Bitmap photo = null;

	// 用户从相册或照相机获取的图片的剪切参数
	final String CROP_ACTION = "com.android.camera.action.CROP";
	/**
	 * Crop result intent, kept in the instance state so photo can be taken from it again after the
	 * activity is recreated.
	 */
	private Intent tempIntent;

	private Uri galleryImgUri;

	/**
	 * initActivity starts no picker when a saved state exists, so the image is loaded again here.
	 * The URI overload is preferred because copeGalleryData set galleryImgUri only for gallery
	 * picks.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		srcImgPath = savedInstanceState.getString("srcImgPath");
		tempIntent = savedInstanceState.getParcelable("tempIntent");
		galleryImgUri = savedInstanceState.getParcelable("galleryImgUri");
		SLog.d("tempIntent: " + tempIntent);
		if (tempIntent != null) {
			Bundle bundle = tempIntent.getExtras();
			if (bundle != null) {
				photo = bundle.getParcelable("data");
			}
		}
		maskPanel.setVisibility(View.GONE);
		if (galleryImgUri != null) {
			displayPicture(galleryImgUri);
		} else {
			displayPicture(srcImgPath);
		}
	}

	/**
	 * Null fields are not written; on restore the missing keys come back as null, which leads to
	 * the same branches as before.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("srcImgPath", srcImgPath);
		if (tempIntent != null) {
			outState.putParcelable("tempIntent", tempIntent);
		}

		if (galleryImgUri != null) {
			outState.putParcelable("galleryImgUri", galleryImgUri);
		}

	}

	/**
	 * True when at least one activity resolves the intent; callers check it so
	 * startActivityForResult is not given an intent no app can handle.
	 */
	private boolean isIntentAvailable(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		return list.size() != 0;
	}

	/**
	 * EXTRA_OUTPUT makes the camera write the full image to the cached camera file, which
	 * copeCameraData or the crop step later read by that path.
	 */
	private void startCamera(boolean crop) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ImageCacheNameUtil.getCachedCameraImageFile(this)));
		if (isIntentAvailable(this, intent)) {
			if (crop) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ImageCacheNameUtil.getCachedCameraImageFile(this)));
				startActivityForResult(intent, REQUEST_CODE_CAMERA_CROP);
			} else {
				startActivityForResult(intent, REQUEST_CODE_CAMERA);
			}
		}
	}

	/**
	 * Crop mode picks from MediaStore with ACTION_PICK and hands the URI to the crop step. Plain
	 * mode uses an ACTION_GET_CONTENT chooser titled with the app name. When no app resolves the
	 * intent, noAlbum shows a toast and closes the screen.
	 */
	private void startAlbum(boolean crop) {
		if (crop) {
			Intent intentGallery = new Intent(Intent.ACTION_PICK, null);  
			intentGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
			        IMAGE_UNSPECIFIED);
			if (isIntentAvailable(this, intentGallery)) {
				startActivityForResult(intentGallery, REQUEST_CODE_GALLERY_CROP);
			}else{
				noAlbum();
			}
		} else {
			Intent intentGallery = new Intent(Intent.ACTION_GET_CONTENT);
			intentGallery.setType("image/*");
			if (isIntentAvailable(this, intentGallery)) {
				startActivityForResult(Intent.createChooser(intentGallery, getResources().getText(R.string.app_name)), REQUEST_CODE_GALLERY);
			}else{
				noAlbum();
			}
		}
	}
	private void noAlbum()
	{
		SToast.ToastShort("您的手机缺少系统相册");
		this.finish();
	}

	/**
	 * Asks the system crop activity for a square 300x300 crop returned inline as a Bitmap in the
	 * "data" extra, because return-data is true, rather than written to a file.
	 */
	private Intent getCropIntent(Uri uri) {
		Intent intent = new Intent(CROP_ACTION);
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true"); // crop=true 有这句才能出现裁剪页面
		intent.putExtra("aspectX", 1); // 这两项为裁剪框的比例
		intent.putExtra("aspectY", 1); // x:y=1:1
		intent.putExtra("outputX", 300); // 输出图片大小
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		return intent;
	}
	/**
	 * Returns false when no crop activity exists, so callers can fall back to the uncropped image.
	 */
	private boolean startPhotoZoom(Uri uri) {
		Intent intent = getCropIntent(uri);
		boolean result = false;
		if (isIntentAvailable(this, intent)) {
			startActivityForResult(intent, REQUEST_CODE_PHOTORESULT);
			result = true;
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SLog.d("ImageProcessActivity onActivityResult : resultCode = " + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_CAMERA) {
				copeCameraData(data);
			} else if (requestCode == REQUEST_CODE_GALLERY) {
				// copeGalleryData has already shown a toast and called finish when it returns
				// false.
				if (!copeGalleryData(data)) {
					return;
				}
			} else if(requestCode == REQUEST_CODE_CAMERA_CROP){
				final File cameraFile = ImageCacheNameUtil.getCachedCameraImageFile(ImageProcessActivity.this);
				if(startPhotoZoom(Uri.fromFile(cameraFile))){
					return;
				} else{
					copeCameraData(data);
				}
			} else if (requestCode == REQUEST_CODE_GALLERY_CROP) {
				if (data != null) {
					if(startPhotoZoom(data.getData())){
						return;
					} else if (!copeGalleryData(data)) {
						return;
					}
				}
			} else if (requestCode == REQUEST_CODE_PHOTORESULT) {
				// Stored so onSaveInstanceState can keep the cropped bitmap's source intent.
				tempIntent = data;
				Bundle extras = data.getExtras();
				if (extras != null) {
					photo = extras.getParcelable("data");
					photo = ImageUtil.resizeBitmapSmooth(photo, 640, 640);//先将图片缩小一下，减少性能开销
				}
			}
			maskPanel.setVisibility(View.GONE);
			// Shown before the background load starts; every outcome posts a handler code that
			// calls hideProcessDialog.
			showDialog(DIALOG_PROCESSING);
			// Only a plain gallery pick is decoded through its URI, because content URIs are read
			// through the resolver rather than the resolved path; every other case goes through
			// srcImgPath or photo.
			if (requestCode == REQUEST_CODE_GALLERY) {
				displayPicture(data.getData());
			} else {
				displayPicture(srcImgPath);
			}
		} else {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Runs on a TaskManager worker. The branch tests srcImgPath rather than imgUri: the URI is
	 * decoded to at most 640 pixels, and srcImgPath is handed to correctedOrientation. Each null
	 * result, and any OutOfMemoryError, posts SHOW_PICTURE_ERROR so the dialog is dismissed.
	 */
	private void displayPicture(final Uri imgUri) {
		TaskManager.startRunnableRequest(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				SLog.d("ImageProcessActivity displayPicture : srcImgPath = " + srcImgPath);
				try {
					if (srcImgPath != null) {
						Bitmap bm = ImageUtil.reszieBigImage(imgUri, 640);
						if (bm!=null) {
							bm = ImageUtil.correctedOrientation(bm, srcImgPath);
							if (bm != null) {
								saveOriginalCache(bm);
								showSourceImage(bm);
							} else {
								handler.sendMessage(Message.obtain(handler, SHOW_PICTURE_ERROR));
							}
						} else {
							handler.sendMessage(Message.obtain(handler, SHOW_PICTURE_ERROR));
						}
					} else if (photo != null) {
						saveOriginalCache(photo);
						showSourceImage(photo);
					} else {
						Application.getInstance().runOnUIThread(new Runnable() {

							@Override
							public void run() {
								SToast.ToastShort("获取图片失败，请重试");
							}
						});
						handler.sendMessage(Message.obtain(handler, SHOW_PICTURE_ERROR));
					}

				} catch (OutOfMemoryError e) {
					handler.sendMessage(Message.obtain(handler, SHOW_PICTURE_ERROR));
				}
			}
		});
	}

	private void displayPicture(final String imgPath) {
		TaskManager.startRunnableRequest(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				SLog.d("ImageProcessActivity displayPicture : srcImgPath = " + imgPath);
				try {
					if (imgPath != null) {
						Bitmap bm = ImageUtil.reszieBigImage(Uri.parse("file://" + imgPath), 640);
						if (bm!=null) {
							bm = ImageUtil.correctedOrientation(bm, imgPath);
							if (bm != null) {
								saveOriginalCache(bm);
								showSourceImage(bm);
							} else {
								handler.sendMessage(Message.obtain(handler, SHOW_PICTURE_ERROR));
							}
						} else {
							handler.sendMessage(Message.obtain(handler, SHOW_PICTURE_ERROR));
						}
					} else if (photo != null) {
						saveOriginalCache(photo);
						showSourceImage(photo);
					} else {
						Application.getInstance().runOnUIThread(new Runnable() {

							@Override
							public void run() {
								SToast.ToastShort("获取图片失败，请重试");
							}
						});
						handler.sendMessage(Message.obtain(handler, SHOW_PICTURE_ERROR));
					}

				} catch (OutOfMemoryError e) {
					handler.sendMessage(Message.obtain(handler, SHOW_PICTURE_ERROR));
				}
			}
		});
	}

	/**
	 * If the camera returned a "data" extra, the path is taken from the MediaStore image row with
	 * the highest _ID; the rows are sorted ascending and the cursor moves to the last one.
	 * Otherwise it is the EXTRA_OUTPUT file set in startCamera. An empty query leaves srcImgPath
	 * unchanged.
	 */
	public void copeCameraData(Intent data) {
		SLog.d("ImageProcessActivity copeCameraData : data = " + data);
		if (data != null && data.hasExtra("data")) {
			ContentResolver resolver = Application.getInstance().getContentResolver();
			Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media._ID + " ASC");
			if (cursor.getCount() > 0) {
				cursor.moveToLast();
				srcImgPath = cursor.getString(cursor.getColumnIndex("_data"));
				SLog.d("从相机(类型1)返回的文件地址是：" + srcImgPath);
			}
			cursor.close();

		} else {
			srcImgPath = ImageCacheNameUtil.getCachedCameraImageFile(this).getAbsolutePath();
			SLog.d("从相机(类型2)返回的文件地址是：" + srcImgPath);
		}
	}

	/**
	 * Content URIs are resolved through their _data column, and other URIs use their path. A
	 * 50-pixel probe decode rejects unreadable files, then the extension check accepts only jpeg,
	 * jpg, png and bmp. Example: "/sdcard/A.GIF" lowercases to ".gif" and is refused. A content
	 * URI with no _data value leaves srcImgPath as it was, and a null path becomes "", which fails
	 * the check. Every false return has already shown a toast and called finish.
	 */
	public boolean copeGalleryData(Intent data) {
		boolean result = true;
		if (data.getData() != null) {
			galleryImgUri = data.getData();
			if (data.getData().toString().contains("content")) {
				String[] proj = { MediaStore.Images.Media.DATA };
				ContentResolver resolver = Application.getInstance().getContentResolver();
				Cursor cursor = resolver.query(data.getData(), proj, null, null, null);
				if (cursor != null) {
					int column = cursor.getColumnIndex("_data");
					if (column != -1 && cursor.getCount() > 0) {
						cursor.moveToFirst();
						srcImgPath = cursor.getString(column);
						SLog.d("从图库(类型1)返回的文件地址是：" + srcImgPath);
					}
					cursor.close();
				}
			} else {
				srcImgPath = data.getData().getPath();
				SLog.d("从图库(类型2)返回的文件地址是：" + srcImgPath);
			}

			// 检查文件是否已经损坏
			Bitmap bmCheck = null;
			try {
				bmCheck = ImageUtil.reszieBigImage(data.getData(), 50);
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
			}
			if (bmCheck == null) {
				SToast.ToastIgnoreRunning(getString(R.string.writing_ip_iamge_fail));
				finish();
				result = false;
			} else {
				// 检查文件类型，支持jpeg、png、bmp
				String tmpPath = srcImgPath == null ? "" : srcImgPath.toLowerCase();
				// The empty branch means the type is accepted.
				if (tmpPath.endsWith(".jpeg") || tmpPath.endsWith(".jpg")
						|| tmpPath.endsWith(".png") || tmpPath.endsWith(".bmp")) {
				} else {
					SToast.ToastIgnoreRunning(getString(R.string.writing_ip_not_supported_type));
					finish();
					result = false;
				}
			}
		} else {
			SToast.ToastIgnoreRunning(getString(R.string.writing_ip_iamge_fail));
			finish();
			result = false;
		}
		return result;
	}

	/**
	 * Reloads the cached original from disk and reapplies the current rotation, so the display
	 * matches what filters would start from. It runs on the main thread for grid position 0 and on
	 * a worker in the FROM_SHARE path. If the file cannot be read, it restores afterDisplayBitmap
	 * and reports a filter error.
	 */
	private void showSourceImage() {
		displayBitmap = ImageUtil.FromFileToBitmap(getSrcBitmapPath(), Bitmap.Config.ARGB_8888);
		if (displayBitmap != null) {
			if (rotateTime != 0) {
				displayBitmap = ImageUtil.rotateBitmap(displayBitmap, rotateTime);
			}
			afterDisplayBitmap = displayBitmap;
			handler.sendMessage(Message.obtain(handler, MSG_IMAGE_DISPLAY));
		} else {
			displayBitmap = afterDisplayBitmap;
			handler.sendMessage(Message.obtain(handler, FILTER_IMAGE_ERROR));
		}
	}

	/**
	 * Shows the freshly loaded bitmap as it is, without reapplying rotateTime or updating
	 * afterDisplayBitmap.
	 */
	private void showSourceImage(Bitmap bm) {
		if (bm != null) {
			displayBitmap = bm;
			handler.sendMessage(Message.obtain(handler, MSG_IMAGE_DISPLAY));
		}
	}

	/**
	 * Writes the cache file read by the filter path and by showSourceImage() at quality 80; a null
	 * bitmap leaves the previous file in place.
	 */
	private void saveOriginalCache(Bitmap bm) {
		if (bm != null) {
			ImageUtil.saveBitmap(bm, getSrcBitmapPath(), 80);
		}
	}

	/**
	 * With a draft ID the file is named by the current millisecond inside the draft's photo
	 * folder; without one it goes to the single result path. Null comes back only for a null
	 * bitmap, so the caller also checks that the file exists.
	 */
	private String saveImageResultImage(Bitmap bm) {
		String filePath;
		if (bm == null) {
			filePath = null;
		} else {
			if (draftId != null) {
				String dirPath = ImageCacheNameUtil.getCameraPhotoPath(draftId);
				filePath = dirPath + System.currentTimeMillis();
			} else {
				filePath = ImageCacheNameUtil.getImageProcessResultPath();
			}
			ImageUtil.saveBitmap(bm, filePath, 80);
		}

		return filePath;
	}

	private String getSrcBitmapPath() {
		String path = ImageCacheNameUtil.getImageProcessDir() + FILE_ADJ + FILE_EXT;
		return path;
	}

	/**
	 * A tap rotates whatever is shown by one step, filtered or not, and advances rotateTime by one
	 * (3 wraps to 0). Later reloads of the original then come out in the same orientation.
	 */
	private void initImageView() {
		imageView = (SImageView) findViewById(R.id.iv_image);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rotateTime = (rotateTime + 1) % 4;
				displayBitmap = ImageUtil.rotateBitmap(displayBitmap, 1);
				if (displayBitmap == null) {
					displayBitmap = afterDisplayBitmap;
					handler.sendMessage(Message.obtain(handler, MSG_IMAGE_ROTATE_ERROR));
				} else {
					afterDisplayBitmap = displayBitmap;
					handler.sendMessage(Message.obtain(handler, MSG_IMAGE_DISPLAY));
				}
			}
		});
	}

	/**
	 * The handler is built as a field during construction on the main thread, so its messages run
	 * there; that is why worker threads post these codes instead of touching views.
	 */
	private final int MSG_IMAGE_DISPLAY = 0x101;
	private final int SAVE_IMAGE_ERROR = 0x102;
	private final int FILTER_IMAGE_ERROR = 0x103;
	private final int MSG_IMAGE_ROTATE_ERROR = 0x104;
	private final int SHOW_PICTURE_ERROR = 0x105;
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_IMAGE_DISPLAY:
				BitmapDrawable bd = new BitmapDrawable(displayBitmap);
				imageView.setImageDrawable(bd);
				hideProcessDialog();
				break;
			case SAVE_IMAGE_ERROR:
				SToast.ToastIgnoreRunning("图片存储失败,请检查SD卡链接");
				hideProcessDialog();
				break;
			// Re-highlights the previous filter and scrolls the strip back to it, taking each item
			// as 75dp wide. Example: position 3 scrolls to dpToPx(225).
			case FILTER_IMAGE_ERROR:
				// 应该切回之前的图片
				SToast.ToastShort("图片处理出错，请重新操作");
				selectedPosition = lastSelectedPosition;
				gridView.invalidateViews();
				int x = MobileUtil.dpToPx( selectedPosition * 75);
				hScrollview.scrollTo(x, hScrollview.getScrollY());
				hideProcessDialog();
				break;
			case MSG_IMAGE_ROTATE_ERROR:
				SToast.ToastShort("图片旋转处理出错，请重新操作");
				BitmapDrawable bitmapDrawable = new BitmapDrawable(displayBitmap);
				imageView.setImageDrawable(bitmapDrawable);
				hideProcessDialog();
				break;
			case SHOW_PICTURE_ERROR:
				SToast.ToastShort("获得图片出错，请重新操作");
				hideProcessDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Tapping the already selected item does nothing. Position 0 reloads the original at once on
	 * the main thread. Other positions show the dialog, then a worker reloads the cache, reapplies
	 * rotation and runs the filter whose ID equals the position.
	 */
	private void initGridView() {
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setAdapter(new ImageAdapter(this));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (selectedPosition != position) {
					lastSelectedPosition = selectedPosition;
					selectedPosition = position;
					gridView.invalidateViews();
					if (position == 0) {
						showSourceImage();
					} else {
						showDialog(DIALOG_PROCESSING);
						TaskManager.startRunnableRequest(new Runnable() {
							@Override
							public void run() {
								String path = getSrcBitmapPath();
								Bitmap bm = ImageUtil.FromFileToBitmap(path, Bitmap.Config.ARGB_8888);
								if (bm == null) {
									handler.sendMessage(Message.obtain(handler, FILTER_IMAGE_ERROR));
								} else {
									if (rotateTime != 0) {
										bm = ImageUtil.rotateBitmap(bm, rotateTime);
									}
									if (bm != null) {
										// The grid position is used directly as the filter ID, so
										// the order of mImageIds and mMethodNames must match
										// BitmapFilter's IDs.
										bm = getTransBitmap(position, bm);
									} else {
										handler.sendMessage(Message.obtain(handler, FILTER_IMAGE_ERROR));
									}
									if (bm != null) {
										displayBitmap = bm;
										handler.sendMessage(Message.obtain(handler, MSG_IMAGE_DISPLAY));
									} else {
										handler.sendMessage(Message.obtain(handler, FILTER_IMAGE_ERROR));
									}
								}
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Builds one thumbnail and label per filter; the selected item gets the highlighted background
	 * and white text. invalidateViews calls getView again after each selection change.
	 */
	private class ImageAdapter extends BaseAdapter {
		private ViewHolder holder;

		private LayoutInflater mInflater;

		public ImageAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mImageIds.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.ip_gallery_layout, null);

				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.imagallery);
				holder.tv = (TextView) convertView.findViewById(R.id.textview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iv.setImageResource(mImageIds[position]);
			holder.tv.setText(mMethodNames[position]);

			if (selectedPosition == position) {
				holder.iv.setBackgroundResource(R.drawable.imageview_background2);
				holder.tv.setTextColor(Color.WHITE);
			} else {
				holder.iv.setBackgroundResource(R.drawable.imageview_background1);
				holder.tv.setTextColor(Color.GRAY);
			}
			return convertView;
		}

		private class ViewHolder {
			public ImageView iv;
			public TextView tv;
		}
	}

	/**
	 * An OutOfMemoryError inside the filter becomes null, which the caller turns into
	 * FILTER_IMAGE_ERROR.
	 */
	private Bitmap getTransBitmap(int filterID, Bitmap original) {
		Bitmap filterBitmap;
		try {
			filterBitmap = BitmapFilter.getInstance(this).Transform(filterID, original);
		} catch (OutOfMemoryError e) {
			SLog.e("滤镜处理中，出现oom");
			filterBitmap = null;
		}

		return filterBitmap;
	}

	/**
	 * Saving runs on a worker. Success needs a mounted SD card, a non-null path and an existing
	 * file; then the path is returned under "IP_IMAGE_PATH" and the screen closes. Otherwise
	 * SAVE_IMAGE_ERROR re-enables the controls.
	 */
	private void initButton() {
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_PROCESSING);
				TaskManager.startRunnableRequest(new Runnable() {
					@Override
					public void run() {
						filePath = saveImageResultImage(displayBitmap);
						if (ExternalStorageReceiver.isSDCardMounted && filePath != null && new File(filePath).exists()) {
							Intent intent = new Intent();
							intent.putExtra("IP_IMAGE_PATH", filePath);
							setResult(Activity.RESULT_OK, intent);
							recycleAndFinish();
						} else {
							handler.sendEmptyMessage(SAVE_IMAGE_ERROR);
						}
					}
				});
			}
		});
	}

	private void initHorizontalScrollView() {
		hScrollview = (HorizontalScrollView) findViewById(R.id.hscrollview);
	}

	private void quit() {
		showDialog(WRITE_IP_EXIT_DIALOG);
	}

	/**
	 * Back opens the exit confirmation instead of closing the screen at once.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * mProgressDialog is non-null only after onCreateDialog has built it, so dismissDialog is not
	 * called for a dialog that was never created. Also turns back on the controls that
	 * onCreateDialog turned off.
	 */
	private void hideProcessDialog() {
		if (mProgressDialog != null) {
			dismissDialog(DIALOG_PROCESSING);
		}

		gridView.setEnabled(true);
		imageView.setEnabled(true);
		btnOk.setEnabled(true);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case WRITE_IP_EXIT_DIALOG:
			return new AlertDialog.Builder(ImageProcessActivity.this).setTitle(R.string.exit)
					.setMessage(R.string.writing_ip_exit)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (filePath != null && !"".equals(filePath))
								FileUtil.delete(new File(filePath), false);
							dialog.dismiss();
							recycleAndFinish();
						}
					}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create();
		// Turns off every control that can start another load, filter or save while the dialog is
		// up.
		case DIALOG_PROCESSING:
			gridView.setEnabled(false);
			imageView.setEnabled(false);
			btnOk.setEnabled(false);
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.writing_ip_processing));
			mProgressDialog.setCancelable(false);
			return mProgressDialog;
		}
		return super.onCreateDialog(id);

	}

	/**
	 * Recycles only the cropped bitmap; displayBitmap is recycled in onDestroy.
	 */
	private void recycleAndFinish() {
		if (photo != null)
			photo.recycle();
		this.finish();
	}

	@Override
	protected void onDestroy() {
		if (mProgressDialog != null) {
			dismissDialog(DIALOG_PROCESSING);
		}
		if (displayBitmap != null) {
			displayBitmap.recycle();
			displayBitmap = null;
		}
		super.onDestroy();
	}

	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}

	/**
	 * Fifteen thumbnails, parallel to the fifteen names below; getCount uses this array's length,
	 * so both arrays must keep the same size and order.
	 */
	private Integer[] mImageIds = { R.drawable.f0, R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.f5,
			R.drawable.f6, R.drawable.f7, R.drawable.f8, R.drawable.f9, R.drawable.f10, R.drawable.f11, R.drawable.f12,
			R.drawable.f13, R.drawable.f14 };

	private String[] mMethodNames = { "原图", "日系", "负冲", "LOMO", "清新", "锐化", "淡雅", "黑白", "移轴", "阳光", "70~80s", "老照片", "素描",
			"漫画", "牛皮纸" };

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());

		if (savedInstanceState == null) {
			TaskManager.clearImageCache();
		}

		setContentView(R.layout.filter_view_activity);
		// 初始化图片显示控件
		initImageView();
		// 初始化活动显示物件
		initGridView();
		// 初始化确定按鈕
		initButton();
		// 初始化横向滚动控件
		initHorizontalScrollView();
		// 初始化选择按钮面板
		maskPanel = (LinearLayout) findViewById(R.id.maskPanel);
		Intent intent = getIntent();
		if (intent.hasExtra("draft_id")) {
			draftId = intent.getStringExtra("draft_id");
		}
		
		if (savedInstanceState == null) {
			if ((intent != null) && intent.hasExtra("com.galnorel.twisohu.img.src.TYPE")) {
				String val = intent.getStringExtra("com.galnorel.twisohu.img.src.TYPE");
				if (val.equals("FROM_CAMERA")) {
					if("modify_head".equals(intent.getStringExtra("intent_src_type"))){
						startCamera(true);
					} else {
						startCamera(false);
					}
				} else if (val.equals("FROM_ALBUM")) {
					if("modify_head".equals(intent.getStringExtra("intent_src_type"))){
						startAlbum(true);
					} else {
						startAlbum(false);
					}
				} else if (val.equals("FROM_SHARE")) {
					srcImgPath = intent.getStringExtra("com.galnorel.twisohu.img.src.PATH");
					maskPanel.setVisibility(View.GONE);
					showDialog(DIALOG_PROCESSING);
					TaskManager.startRunnableRequest(new Runnable() {

						@Override
						public void run() {
							Bitmap bm = ImageUtil.reszieBigImage(Uri.parse("file://" + srcImgPath), 640);
							bm = ImageUtil.correctedOrientation(bm, srcImgPath);
							saveOriginalCache(bm);
							showSourceImage();
						}
					});
				}
			}
		}
	}
}
