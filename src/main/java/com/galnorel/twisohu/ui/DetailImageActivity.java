/*
 * Shows media passed in by intent: a swipeable list of images, a single gif in a web view, or a
 * video, plus a preview mode for a local image file. initActivity must run InitView before
 * getIntentDate, which reads the views, and getIntentDate chooses the mode from the extras; for a
 * parcel list, playManager picks Image, Gif or Video from the type of the parcel at nIndex and
 * calls preParation then play. Image pages fetch a large bitmap through TaskManager, and results
 * are matched to pages by an Integer tag and mIndex. The rotate, download and delete buttons act
 * on the shared mBitmap and hyImageView, which page changes swap using the ivMap and bMap caches.
 * A video without a URL gets one by request: parseResult stores it in video, then onRefreshUi
 * plays it.
 */
package com.galnorel.twisohu.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.net.api.JsonParser;
import com.galnorel.twisohu.bussiness.net.api.MBlog;
import com.galnorel.twisohu.bussiness.task.HttpReturnCode;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.requset.GetImageRequest;
import com.galnorel.twisohu.bussiness.task.requset.HttpDataRequest;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.response.HttpDataResponse;
import com.galnorel.twisohu.bussiness.task.result.ImageResult;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.ImageType;
import com.galnorel.twisohu.model.pojo.ImagesParcel;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.adpter.DetailPagerAdapter;
import com.galnorel.twisohu.ui.view.DetailSalePicLayout;
import com.galnorel.twisohu.ui.view.MyWebView;
import com.galnorel.twisohu.ui.view.Sohu_ImageView1;
import com.galnorel.twisohu.utils.DefaulImageUtil;
import com.galnorel.twisohu.utils.DefaulNightImageUtil;
import com.galnorel.twisohu.utils.ImageUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SToast;
import com.galnorel.twisohu.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片详情界面;支持图片浏览,放大缩小,旋转,解析视频,显示动画等
 */
public class DetailImageActivity extends BaseActivity implements
		GetImageResponse, MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		android.content.DialogInterface.OnCancelListener, HttpDataResponse {
	/** 请求视频url的tag */
	private static final String GET_VIDEO_URL = "get_video_url";
	/** 隐藏操作栏的handler.what指定 */
	private static final int HIDE_OPTION = 1;
	/** 视频解析后存放的对象 */
	private com.galnorel.twisohu.model.pojo.Video video;
	/** 底部操作栏 */
	private RelativeLayout mOperation;
	/** 底部操作栏的进入动画 */
	protected Animation InAnimation;
	/** 底部操作栏的显示动画 */
	protected Animation OutAnimation;
	/** 传递图片时传递过来的list */
	private ArrayList<ImagesParcel> mImageDates;
	/** 当前显示图片的view */
	private Sohu_ImageView1 hyImageView;
	/** 图片、动画、视频显示的manager */
	private playManager manager;
	/** 图片显示的用于移动的ViewPager */
	private ViewPager mPager;
	/** 视频显示view */
	private VideoView mVideoView = null;
	/** gif图显示view */
	private MyWebView mWebView = null;
	/** 屏幕宽度 */
	public static int screenWidth;
	/** 屏幕高度 */
	public static int screenHeight;
	/** 图片向左转的按钮 */
	private Button mBtnLeft = null;
	/** 图片向右转的按钮 */
	private Button mBtnRight = null;
	/** 图偏传递进来是需要下载的按钮 */
	private Button mDownLoadBtn = null;
	/** 图片传递进来是需要删除的按钮 */
	private Button mDeleteBtn = null;
	/** 图偏传递进来是需要删除的按钮的layout */
	private FrameLayout mDeleteLayout = null;
	/** 图偏传递进来是需要下载的按钮的layout */
	private FrameLayout mDownLoadLayout = null;
	/** 当前显示的图片 */
	private Bitmap mBitmap = null;
	/** 图片的宽度 */
	private int widthOrig = 0;
	/** 图片的高度度 */
	private int heightOrig = 0;
	/** 缩放的倍数 */
	private int ScaleTimes = 1;
	/** matrix,用来旋转图片 */
	private Matrix matrix = new Matrix();
	/** 视频播放控制条 */
	private android.widget.MediaController mMediaController = null;
	/** 暂停视频时需要用到记录当前位置的变量 */
	private int mPositionWhenPaused = -1;
	/** 传递数据的类型 */
	private PASS_TYPE mType = PASS_TYPE.e_images;
	/** 文件路径 */
	private String mPath = null;
	/** dialog */
	private ProgressDialog dialog = null;
	/**
	 * Activity-wide progress bar; every mode set up in getIntentDate and the play types hides it,
	 * and the gif web client hides it again once the page finishes loading.
	 */
	private ProgressBar progress = null;
	/** 传递进来的图片index */
	private int nIndex = 0;
	/** 滑动到画布的index */
	private int mIndex = 0;
	/** list的size */
	private int nSize = 0;
	/** 图片显示的数据 */
	private ImagesParcel mImageDate;

	/** 当前滑到view的index */
	private TextView detailCurrentCount = null;
	/** view的总数 */
	private TextView detailTotalCount = null;
	/**
	 * 当前页是否使用缓存的图片,为true时不再更新加载结果
	 */
	private boolean isLoadingToBack = false;
	/** 切换操作栏显示的handler */
	private Handler clickHandler = new Handler() {
		// Toggles the bottom operation bar. When it is visible, InAnimation runs and the bar is
		// hidden; otherwise the bar is shown first and OutAnimation runs on it.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_OPTION:
				if (mOperation.getVisibility() == View.VISIBLE) {

					mOperation.startAnimation(InAnimation);
					mOperation.setVisibility(View.GONE);

				} else {
					mOperation.setVisibility(View.VISIBLE);
					mOperation.startAnimation(OutAnimation);
				}
				break;
			default:
				break;
			}
		}
	};

	/** 是否正在拖动翻页 */
	private boolean isPageScrolled;
	/** 是否为gif */
	private boolean type_is_gif = false;
	/** 存储view的key对应 */
	private HashMap<Integer, Sohu_ImageView1> ivMap = new HashMap<Integer, Sohu_ImageView1>();
	/** 存储bitmap的map */
	private HashMap<Integer, Bitmap> bMap = new HashMap<Integer, Bitmap>();
	/** 详情layoutlist */
	private List<View> listViews;
	/** 初始显示页的view */
	private DetailSalePicLayout tempView = null;

	public RelativeLayout getmOperation() {
		return mOperation;
	}

	public void setmOperation(RelativeLayout mOperation) {
		this.mOperation = mOperation;
	}

	/**
	 * The order matters: InitView fills the view fields and listViews, getIntentDate then writes
	 * into them, and bindControl attaches listeners to the buttons InitView found. The screen size
	 * goes into static fields, so each new instance overwrites the values left by an earlier one.
	 */
	protected void initActivity(Bundle save) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());
		setContentView(R.layout.detail_image_layout);
		screenWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();

		screenHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();

		InAnimation = AnimationUtils.loadAnimation(this,
				R.anim.push_bottom_in);

		OutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.push_bottom_out);

		InitView();
		getIntentDate();
		bindControl();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Overridden without calling super, so neither this activity nor its views put any state into
	 * outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onPause() {
		// Only a visible video view records its position; the -1 default tells onResume there is
		// nothing to restore.
		if (mVideoView != null && mVideoView.getVisibility() == View.VISIBLE) {
			mPositionWhenPaused = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Restores playback only after onPause stored a position. Resetting it to -1 means a later
		// resume without a new pause does not seek back again.
		if (mVideoView != null && mVideoView.getVisibility() == View.VISIBLE
				&& mPositionWhenPaused >= 0) {
			mVideoView.seekTo(mPositionWhenPaused);
			mVideoView.start();
			mVideoView.setFocusable(true);
			mVideoView.setFocusableInTouchMode(true);
			mVideoView.requestFocus();
			mPositionWhenPaused = -1;
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web view and video references are released after super.onDestroy; removeVideoView
		// only drops references and the controller's child views.
		if (mWebView != null) {
			mWebView.Clear();
		}
		if (mVideoView != null && mMediaController != null) {
			removeVideoView();
		}
	}

	/**
	 * Three modes are chosen by extra: a parcel list (images, gif or video), a single gif parcel
	 * (sent by showGifOnClick), or a file path for preview. Any other intent takes the preview
	 * branch with whatever path extra it has.
	 */
	private void getIntentDate() {
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("com.galnorel.twisohu.detail_image_viewer")) {
				mType = PASS_TYPE.e_images;
				mImageDates = intent
						.getParcelableArrayListExtra("com.galnorel.twisohu.detail_image_viewer");
				nIndex = intent.getIntExtra(
						"com.galnorel.twisohu.detail_image_viewer_index", -1);

				// Built only after mImageDates and nIndex are set, because its constructor reads
				// the parcel at nIndex to choose the play type.
				manager = new playManager();
				// A video needs a URL before Video.play can run. If the parcel has none, the
				// status id is used to request one, and play runs later from onRefreshUi; with no
				// id the screen closes.
				if (manager.getType() instanceof Video) {
					mOperation.setVisibility(View.GONE);
					ShowProgressDialog(R.string.loading_video);
					String url = mImageDates.get(nIndex).getVideoUrl();
					if (url == null || url.length() <= 0) {
						if (intent
								.hasExtra("com.galnorel.twisohu.detail_image_viewer.status.id")) {
							String id = intent
									.getStringExtra("com.galnorel.twisohu.detail_image_viewer.status.id");
							getVideoUrl(id);
						} else {
							SToast.ToastShort("没有找到视频信息");
							finish();
						}
					} else {
						// Video.play reads mImageDate, so it has to be assigned before
						// manager.play.
						mImageDate = mImageDates.get(nIndex);
						manager.play();
					}
				} else {
					manager.play();
				}
			} else if (intent.hasExtra("DETAIL_GIF_VIEWER")) {
				// On a fresh instance mImageDates is still null here, so the list holds just this
				// parcel; showGifOnClick sends index 0, which matches that one entry when Gif.play
				// reads it.
				ImagesParcel imagesParcel = intent
						.getParcelableExtra("DETAIL_GIF_VIEWER");
				nIndex = intent.getIntExtra("DETAIL_GIF_VIEWER_INDEX", -1);
				if (mImageDates == null) {
					mImageDates = new ArrayList<ImagesParcel>();
					mImageDates.add(imagesParcel);
				} else {
					mImageDates.add(imagesParcel);
				}
				Gif gGif = new Gif();
				gGif.preParation();
				gGif.play();
			} else {

				// File preview: delete is offered instead of download, and only the pager is
				// shown.
				if (mDeleteLayout != null && mDownLoadLayout != null) {
					mDeleteLayout.setVisibility(View.VISIBLE);
					mDownLoadLayout.setVisibility(View.GONE);
					mPager.setVisibility(View.VISIBLE);
					mVideoView.setVisibility(View.GONE);
					mWebView.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
				}

				// e_url makes onKeyDown write the possibly rotated bitmap back to mPath when back
				// is pressed.
				mType = PASS_TYPE.e_url;
				mPath = intent
						.getStringExtra("com.galnorel.twisohu.write_detail_preview");
				// If the file cannot be decoded, no page is added and the pager stays empty, so
				// mBitmap stays null and the rotate buttons do nothing.
				Bitmap bitmap = ImageUtil.FromFileToBitmap(mPath);
				if (bitmap != null) {
					DetailSalePicLayout view = new DetailSalePicLayout(
							DetailImageActivity.this);
					listViews.add(view);
					mPager.setAdapter(new DetailPagerAdapter(listViews));
					hyImageView = view.getDetialPicView();
					view.getDetailProgressBar().setVisibility(View.GONE);
					// setDetailBitmap does not use its view argument, so null is passed here.
					setDetailBitmap(bitmap, null);
				}
			}
		}
	}

	/**
	 * Only looks up views and installs the pager listeners; any view missing from the layout would
	 * stay null and fail later in getIntentDate.
	 */
	private void InitView() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setOnTouchListener(new MyOnTouchListener());
		listViews = new ArrayList<View>();

		mWebView = (MyWebView) findViewById(R.id.detail_webview);
		mVideoView = (VideoView) findViewById(R.id.detail_video_view);

		detailCurrentCount = (TextView) findViewById(R.id.detail_curscreen_count_text);
		detailTotalCount = (TextView) findViewById(R.id.detail_total_count_text);

		mBtnLeft = (Button) findViewById(R.id.photo_btn_left);
		mBtnRight = (Button) findViewById(R.id.photo_btn_right);
		progress = (ProgressBar) findViewById(R.id.detail_progress_bar);
		mDownLoadBtn = (Button) findViewById(R.id.photo_download_btn);
		mDeleteBtn = (Button) findViewById(R.id.photo_delete_btn);
		mDeleteLayout = (FrameLayout) findViewById(R.id.delete_frame_layout);
		mOperation = (RelativeLayout) findViewById(R.id.operation_layout);

		mDownLoadLayout = (FrameLayout) findViewById(R.id.download_frame_layout);
	}

	private void bindControl() {
		mBtnLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Rotation is skipped when there is no bitmap or when the shown bitmap is the
				// shared default preview image, checked by reference.
				if (mBitmap != null
						&& mBitmap != DefaulImageUtil
								.getDefaultPreviewImage()) {
					// rotate returns a new bitmap and updates widthOrig and heightOrig; the view
					// is flagged as rotated before the new base image is set.
					mBitmap = rotate(mBitmap, -90);
					hyImageView.setRotateTag(true);
					hyImageView
							.setImageBitmapResetBase(mBitmap, true);
				}
			}
		});
		mBtnRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (mBitmap != null
						&& mBitmap != DefaulImageUtil
								.getDefaultPreviewImage()) {
					mBitmap = rotate(mBitmap, 90);
					hyImageView.setRotateTag(true);
					hyImageView
							.setImageBitmapResetBase(mBitmap, true);
				}
			}
		});
		mDownLoadBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String fileName = null;

				// The file name comes from the current page's large image URL. In preview mode
				// mImageDates is null, so fileName stays null and the click does nothing.
				if (mImageDates != null && mIndex != -1) {
					mImageDate = mImageDates.get(mIndex);
					fileName = StringUtil.getImageFileName(mImageDate
							.getLargeImageUrl());
				}

				if (mBitmap != null && fileName != null) {
					if (MobileUtil.isSDCardExists()) {
						// Saves the bitmap as shown, including any rotation, at quality 80 into
						// the image cache folder under that name.
						boolean res = ImageUtil.saveBitmap(mBitmap,
								Constants.SOHU_IMAG_CACHE + fileName,
								80);
						if (res) {
							SToast.ToastShort(R.string.download_image_succeed);
							// The media scan broadcast makes the saved file visible to other apps
							// that read the media store.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
									Uri.fromFile(new File(Constants.SOHU_IMAG_CACHE + fileName))));
						} else {
							SToast.ToastShort(R.string.download_image_failed);
						}
					} else
						SToast.ToastShort(R.string.sd_card_not_connected);
				}
			}
		});
		mDeleteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Confirm or cancel; only confirm sets a result and closes the screen, and cancel
				// just dismisses the dialog.
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						DetailImageActivity.this);
				dialog.setTitle("")
						.setMessage("确定删除图片吗?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Result code RESULT_DELETE tells the caller to delete the
										// previewed image. The result carries no extras.
										setResult(Constants.RESULT_DELETE);
										finish();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {

									}
								});
				dialog.show();
			}
		});
	}

	/**
	 * Rotates by degrees around the centre of the tracked size (ScaleTimes is 1, so that is
	 * widthOrig by heightOrig) and then stores the new size, so turns can be chained: an 800x600
	 * bitmap turned 90 degrees becomes 600x800, and the next turn uses that. If widthOrig or
	 * heightOrig is 0 (no bitmap set yet), degrees is 0, or createBitmap runs out of memory, b is
	 * returned unchanged.
	 */
	public Bitmap rotate(Bitmap b, int degrees) {
		if (degrees != 0 && b != null && widthOrig != 0 && heightOrig != 0) {
			int newWidth = widthOrig * ScaleTimes;
			int newHeight = heightOrig * ScaleTimes;
			matrix.setRotate(degrees, (float) newWidth / 2, (float) newHeight / 2);
			try {
				Bitmap b2 = Bitmap
						.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
								matrix, true);
				widthOrig = b2.getWidth();
				heightOrig = b2.getHeight();
				return b2;
			} catch (OutOfMemoryError ex) {
				// Got an OutofMemoryError if the Image is to large.
			}
		}
		return b;
	}

	/**
	 * Only one dialog exists at a time; a second call while one is showing does nothing.
	 * Cancelling it, for example with back, goes to onCancel, which finishes the activity.
	 */
	private void ShowProgressDialog(int resId) {
		if (dialog == null) {
			dialog = ProgressDialog.show(DetailImageActivity.this, "", context
					.getResources().getString(resId));
			dialog.setCancelable(true);
			dialog.setOnCancelListener(DetailImageActivity.this);
			dialog.show();
		}
	}

	/**
	 * Clearing the field lets the next ShowProgressDialog create a new dialog; repeated calls do
	 * nothing.
	 */
	private void DismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 请求大图片任务
	 * 
	 * @param nIndex
	 *            图片在list中的index
	 * @param url
	 *            图片地址
	 * @param view
	 *            传递进来的view
	 */
	private void makeRequestTask(int nIndex, String url,
			DetailSalePicLayout view) {
		// TaskManager returns an ImageResult at once, and three cases follow: OK with a bitmap
		// shows it now; not OK shows the failure image and clears mBitmap; OK without a bitmap
		// shows the page's current-pic view and clears mBitmap, leaving the page to be filled by
		// onRefreshOK when a result with this tag comes in.
		GetImageRequest request = new GetImageRequest();
		StringBuilder sb = new StringBuilder();
		// The request goes through a resize service. The size suffix and a validation key,
		// computed from the source URL with LARGE_IMAGE_TSIZE, are appended to the address.
		sb.append(Constants.host("http://images.example/generated_pic.jpg?url="));
		sb.append(url);
		sb.append(Constants.DEAL_PIC_LARGE_SIZE);
		sb.append("&valid_key=");
		sb.append(StringUtil.getTsizeValidKey(Constants.LARGE_IMAGE_TSIZE, url));
		request.setUrl(sb.toString());
		// The tag is the page index, an Integer; onRefreshOK and onRefreshError compare it with
		// each page's tag and with mIndex.
		request.setTag(nIndex);
		ImageResult imageResult = TaskManager.startLargeImageTask(request,
				this);
		// From here on the rotate buttons and the touch listener act on this page's image view.
		hyImageView = view.getDetialPicView();
		hyImageView.setContext(this);
		if (imageResult.isResultOK() && imageResult.getRetBitmap() != null) {
			// When isLoadingToBack is true, the page was restored from the cache in
			// onPageSelected, so the loaded result is not applied.
			if (!isLoadingToBack) {
				view.getDetailProgressBar().setVisibility(View.GONE);
				view.getDetialCurrentPicView().setVisibility(View.GONE);
				int image = mImageDates.get(nIndex).getImageType();
				// TYPE_IMAGE is a still image and TYPE_GIF a gif. A gif page shows a button that
				// opens the animated version, and zooming is turned off.
				if (image == ImagesParcel.TYPE_IMAGE) {
				} else if (image == ImagesParcel.TYPE_GIF) {
					view.setShow_Gif_pic(true);
					view.getGif_pic().setOnClickListener(new showGifOnClick());
					hyImageView.setScale(false);
				}

				setDetailBitmap(imageResult.getRetBitmap(), view);
			}

		} else if (!imageResult.isResultOK()) {
			if (!isLoadingToBack) {
				view.getDetailProgressBar().setVisibility(View.GONE);
				view.getDetialCurrentPicView().setVisibility(View.VISIBLE);
				view.getDetialCurrentPicView().setImageBitmap(
						DefaulNightImageUtil.getDefaultNightFailFinalSingle());
				// With mBitmap null, the rotate and download buttons do nothing on a page that
				// failed to load.
				mBitmap = null;
			}

		} else {
			view.getDetialCurrentPicView().setVisibility(View.VISIBLE);
			int image = mImageDates.get(nIndex).getImageType();
			if (image == ImagesParcel.TYPE_IMAGE) {
			} else if (image == ImagesParcel.TYPE_GIF) {
				view.setShow_Gif_pic(true);
			}
			mBitmap = null;
		}
	}

	/**
	 * Requires a non-null bitmap, since its size is read at once. The size feeds rotate, and the
	 * rotate flag is reset because this is an unrotated image. The view argument is not used.
	 */
	private void setDetailBitmap(Bitmap bitmap, DetailSalePicLayout view) {
		mBitmap = bitmap;

		widthOrig = mBitmap.getWidth();
		heightOrig = mBitmap.getHeight();
		hyImageView.setContext(this);
		hyImageView.setRotateTag(false);
		hyImageView.setImageBitmapResetBase(mBitmap, true);
	}

	/** get image response inteface call back */
	@Override
	public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap) {
		// Example: with nSize 10 and a pager holding three children, getChildAt returns null for i
		// from 3 to 9, so only the live pages are checked.
		if (!isLoadingToBack) {
			// The ViewPager only keeps a few children, so if the tagged page is not among them, or
			// is no longer the current page, the result is dropped; the page loads again when it
			// is selected.
			for (int i = 0; i < nSize; i++) {
				DetailSalePicLayout layout = (DetailSalePicLayout) mPager
						.getChildAt(i);

				if (layout != null && ((Integer) tag).equals(layout.getTag())
						&& ((Integer) tag).intValue() == mIndex) {
					// The tag has just been checked equal to mIndex, so tagIndex is the current
					// page's index into mImageDates.
					int tagIndex = (Integer) layout.getTag();
					hyImageView = layout.getDetialPicView();
					layout.getDetailProgressBar().setVisibility(View.GONE);
					layout.getDetialCurrentPicView().setVisibility(View.GONE);
					int image = mImageDates.get(tagIndex).getImageType();
					if (image == ImagesParcel.TYPE_IMAGE) {

					} else if (image == ImagesParcel.TYPE_GIF) {

						layout.setShow_Gif_pic(true);
						layout.getGif_pic().setOnClickListener(
								new showGifOnClick());
						hyImageView.setScale(false);
					}
					setDetailBitmap(bitmap, layout);
				}
			}
		}
	}

	@Override
	public void onRefreshError(ImageType imageType, Object tag, int errorCode) {
		// Uses the same page matching as onRefreshOK; a matched page shows the failure image, and
		// clearing mBitmap disables rotate and download.
		if (!isLoadingToBack) {
			for (int i = 0; i < nSize; i++) {
				DetailSalePicLayout layout = (DetailSalePicLayout) mPager
						.getChildAt(i);
				if (layout != null && ((Integer) tag).equals(layout.getTag())
						&& ((Integer) tag).intValue() == mIndex) {
					hyImageView = layout.getDetialPicView();
					layout.getDetailProgressBar().setVisibility(View.GONE);
					layout.getDetialCurrentPicView().setVisibility(View.VISIBLE);
					layout.getDetialCurrentPicView().setImageBitmap(
							DefaulNightImageUtil.getDefaultNightFailFinalSingle());
					mBitmap = null;
				}
			}
		}
	}

	/************************************************ gif begin ******************************************************/
	final class GifJavaScriptInterface {
		/**
		 * Called from the img onerror handler in the HTML built by Gif.play, through the name
		 * "demo" registered in Gif.preParation. The dialog is dismissed before the activity
		 * finishes.
		 */
		public void gifloaderr() {
			DismissDialog();
			DetailImageActivity.this.finish();
			SToast.ToastShort(R.string.loading_failed);
		}
	}

	/************************************************ inteface begin ******************************************************/
	public static interface playType {
		/**
		 * playManager.play calls preParation first, which sets up which views are visible, and
		 * then play, which loads the content.
		 */
		void preParation();

		void play();
	}

	/************************************************ play video begin ******************************************************/

	public void onPrepared(MediaPlayer mp) {

		// Playback is ready, so the loading dialog shown in getIntentDate is dismissed.
		DismissDialog();
	}

	/**
	 * Returning false lets VideoView go on with its own error handling after the loading dialog is
	 * dismissed.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		DismissDialog();
		return false;
	}

	public void onCompletion(MediaPlayer mp) {

	}

	/************************************************ play video end ******************************************************/

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// When going back from a file preview, the possibly rotated bitmap is written over the
		// same path and returned with result code Constants.RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK && mType == PASS_TYPE.e_url) {
			// This runs before super.onKeyDown, which finishes the activity on back, so the file
			// is written and the result set before the caller gets it.
			ImageUtil.saveBitmap(mBitmap, mPath, 80);
			Intent intent = new Intent();
			intent.putExtra("com.galnorel.twisohu.write_detail_preview", mPath);
			setResult(Constants.RESULT_OK, intent);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/** 定义操作时图片类型枚举 */
	private enum PASS_TYPE {
		/**
		 * e_images covers every intent with a parcel list, and the gif branch also keeps this
		 * default; e_url is the local file preview.
		 */
		e_images, e_url
	}

	/**
	 * Touches go to the current image view unless the pager is being dragged. Returning true on a
	 * move where the image reports isScrollOver stops the pager's own touch handling, so that move
	 * does not turn the page.
	 */
	private class MyOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean ret = false;

			if (!isPageScrolled && hyImageView != null) {
				hyImageView.setonTouch(event);
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_MOVE:
				if (hyImageView != null && hyImageView.isScrollOver()) {
					ret = true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			// Releasing a finger or a cancelled gesture ends the drag that
			// onPageScrollStateChanged started.
			case MotionEvent.ACTION_POINTER_2_UP:
				isPageScrolled = false;
				break;
			case MotionEvent.ACTION_UP:
				isPageScrolled = false;
				break;
			}
			return ret;
		}
	}

	private class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			// Set when the user starts dragging; the touch listener clears it on up or cancel.
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				isPageScrolled = true;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Example: leaving loaded page 2 for page 3 stores ivMap[2] and bMap[2] and, with nothing
		 * cached for 3, requests page 3. Going back to 2 restores hyImageView and mBitmap from the
		 * maps and sets isLoadingToBack, so late results for that page are ignored.
		 */
		@Override
		public void onPageSelected(int position) {
			// Before leaving the old page (mIndex), its view and bitmap are cached so coming back
			// does not reload. Only still images (TYPE_IMAGE) are cached.
			int image = mImageDates.get(position).getImageType();
			if (image == ImagesParcel.TYPE_IMAGE) {
			} else if (image == ImagesParcel.TYPE_GIF) {
				// type_is_gif records the kind of the newly selected page.
				type_is_gif = true;
			}
			if (image == ImagesParcel.TYPE_IMAGE) {
				type_is_gif = false;
				if (ivMap.containsKey(mIndex) || bMap.containsKey(mIndex)) {
					if (hyImageView != null && mBitmap != null) {

						ivMap.put(mIndex, hyImageView);
						bMap.put(mIndex, mBitmap);
					}
				} else {
					if (hyImageView != null && mBitmap != null) {

						ivMap.put(mIndex, hyImageView);
						bMap.put(mIndex, mBitmap);
					}
				}
			}

			mIndex = position;
			final Sohu_ImageView1 iv = ivMap.get(mIndex);
			final Bitmap bm = bMap.get(mIndex);
			// Nothing cached for the new page, so its layout is fetched from listViews and loaded;
			// isLoadingToBack is cleared so that result is shown.
			if (iv == null && bm == null) {

				final DetailSalePicLayout selectedLayout = (DetailSalePicLayout) listViews
						.get(position);
				if (mIndex != -1
						&& selectedLayout != null) {
					isLoadingToBack = false;
					makeRequestTask(mIndex, mImageDates.get(mIndex)
							.getLargeImageUrl(), selectedLayout);
				}
			} else {
				hyImageView = iv;
				mBitmap = bm;
				isLoadingToBack = true;
			}
			// Pairs with the total count set in Image.play; on the first of five pages the two
			// texts read "1/" and "5".
			detailCurrentCount.setText((mIndex + 1) + "/");
		}
	}

	/**
	 * Opens a new instance of this activity in gif mode, passing only the current page's parcel
	 * with index 0; running out of memory while building or starting it shows a toast instead.
	 */
	private class showGifOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				// 进入gif播放详情界面
				Intent intent = new Intent();
				intent.setClass(context, DetailImageActivity.class);
				intent.putExtra("DETAIL_GIF_VIEWER",
						mImageDates.get(mIndex));
				intent.putExtra("DETAIL_GIF_VIEWER_INDEX", 0);
				startActivity(intent);
			} catch (OutOfMemoryError error) {
				SToast.ToastShort("存储空间不足,无法显示！");
			}

		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog closes the screen instead of leaving an empty view.
		finish();
	}

	/** 解析gif图片 */
	public class Gif implements playType {
		@Override
		public void preParation() {
			// The web view is not made visible here; onProgressChanged shows it when loading
			// reaches 100.
			if (mVideoView != null && mPager != null) {
				mVideoView.setVisibility(View.GONE);
				mPager.setVisibility(View.GONE);
				mDeleteLayout.setVisibility(View.GONE);
				mDownLoadLayout.setVisibility(View.VISIBLE);
				mOperation.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
			}

			ShowProgressDialog(R.string.loading_video);
			// The name "demo" must match the window.demo call in the HTML built by play.
			mWebView.addJavascriptInterface(new GifJavaScriptInterface(),
					"demo");
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int webprogress) {
					// Load complete: dismiss the dialog from preParation and show the web view.
					if (100 == webprogress) {
						DismissDialog();
						progress.setVisibility(View.GONE);
						mWebView.setVisibility(View.VISIBLE);
					}
				}
			});
		}

		@Override
		public void play() {
			// The URL is HTML-escaped before it goes into the src attribute, and the image is
			// limited to 90 percent of the screen: if pxToDp gives 360 for the width, maxWidth is
			// (int)(360 * 0.9) = 324.
			String url = mImageDates.get(nIndex).getLargeImageUrl();
			// 转义url,防止注入html
			String safeUrl = url == null ? null : TextUtils.htmlEncode(url);

			int maxWidth = (int) (MobileUtil.pxToDp(MobileUtil
					.getScreenWidthIntPx()) * 0.9);
			int maxHeight = (int) (MobileUtil.pxToDp(MobileUtil
					.getScreenHeightIntPx()) * 0.9);
			StringBuilder sb = new StringBuilder();
			sb.append("<html><body style='margin:0px;padding:0px;'><center><img "
					+ "onerror=\"javascript:window.demo.gifloaderr();\" "
					+ "style='max-width:" + maxWidth + "px;max-height:"
					+ maxHeight + "px;' src=\"" + safeUrl + "\"/></center></body></html>");
			// The HTML is loaded directly with a null base URL, so only the absolute image URL is
			// fetched.
			mWebView.loadDataWithBaseURL(null, sb.toString(), "text/html",
					"UTF-8", null);

		}
	}

	/** 解析image的预备实现 */
	public class Image implements playType {
		/**
		 * Shows the pager and the download button; the delete button is kept for the file preview.
		 */
		public void preParation() {
			if (mVideoView != null && mPager != null && mWebView != null) {
				mPager.setVisibility(View.VISIBLE);
				mVideoView.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
				mDeleteLayout.setVisibility(View.GONE);
				mDownLoadLayout.setVisibility(View.VISIBLE);
				mOperation.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}
		}

		/**
		 * One layout per parcel, tagged with its index; the layout at nIndex becomes the first
		 * page and tempView. The first request is posted through runOnUIThread so it runs after
		 * the adapter and current item are set. If nIndex matches no position, mIndex keeps its
		 * value and tempView stays null.
		 */
		public void play() {
			if (mImageDates != null) {
				nSize = mImageDates.size();
				// Total count text; the current-page text is set separately as "n/".
				detailTotalCount.setText(nSize + "");
				if (nSize > 0) {
					for (int i = 0; i < nSize; i++) {
						DetailSalePicLayout view = new DetailSalePicLayout(
								DetailImageActivity.this);
						view.setTag(i);
						listViews.add(view);
						if (i == nIndex) {
							mIndex = i;
							tempView = view;
						}
					}
					mPager.setAdapter(new DetailPagerAdapter(listViews));
					mPager.setCurrentItem(mIndex);
					Application.getInstance().runOnUIThread(new Runnable() {

						@Override
						public void run() {
							makeRequestTask(
									mIndex,
									mImageDates.get(mIndex).getLargeImageUrl(),
									tempView);
						}
					});

					detailCurrentCount.setText((mIndex + 1) + "/");
				}
			}
		}
	}

	/** 解析视频预备实现 */
	public class Video implements playType {
		/**
		 * The activity is the prepared, error and completion listener, so onPrepared and onError
		 * dismiss the loading dialog from getIntentDate.
		 */
		public void preParation() {
			if (mVideoView != null && mPager != null && mWebView != null) {
				mVideoView.setVisibility(View.VISIBLE);
				mVideoView.setKeepScreenOn(true);
				mPager.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
				mDeleteLayout.setVisibility(View.GONE);
				mDownLoadLayout.setVisibility(View.GONE);
				mOperation.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
			}

			mMediaController = new android.widget.MediaController(
					DetailImageActivity.this);
			mVideoView.setMediaController(mMediaController);
			mVideoView.setOnCompletionListener(DetailImageActivity.this);
			mVideoView.setOnErrorListener(DetailImageActivity.this);
			mVideoView.setOnPreparedListener(DetailImageActivity.this);
		}

		public void play() {
			// Reads mImageDate, which the caller must set first; a URL of length 0 or 1 is ignored
			// and the dialog stays open.
			String url = mImageDate.getVideoUrl();

			if (url != null && url.length() > 1) {
				mVideoView.setVideoPath(url);
				mVideoView.requestFocus();
				mVideoView.start();
			}
		}
	}

	/** 图片播放管理 */
	public class playManager {
		/**
		 * Stays null when mImageDates is null, and then play does nothing.
		 */
		private playType type = null;

		public playType getType() {
			return type;
		}

		public playManager() {
			Init();
		}

		/** 结合数据来解析图片显示方式 */
		private void Init() {
			if (mImageDates != null) {
				// Any type other than TYPE_IMAGE or TYPE_GIF is treated as video.
				int image = mImageDates.get(nIndex).getImageType();
				if (image == ImagesParcel.TYPE_IMAGE) {
					type = new Image();
				} else if (image == ImagesParcel.TYPE_GIF) {
					type = new Gif();
				} else {
					type = new Video();
				}
			}
		}

		/** 开始显示 */
		public void play() {
			if (type != null) {
				type.preParation();
				type.play();
			}
		}
	}

	/** 请求视频解析后的地址 */
	private void getVideoUrl(String id) {
		// The tag routes the reply to parseResult and then to onRefreshUi or onRefreshUiError.
		HttpDataRequest request = MBlog.getInstance().getVideoUrl(id);
		request.setTag(GET_VIDEO_URL);
		TaskManager.startHttpDataRequset(request, this);
	}

	@Override
	public void onRefreshUi(String tag, int httpReturnCode) {
		// onRefreshUi depends on parseResult having stored video; if it is still null, the
		// no-video path runs.
		if (tag.equals(GET_VIDEO_URL)) {
			// Code STATUS_OK_NOMORE_ITEM is handled as "no video information".
			if (httpReturnCode == HttpReturnCode.STATUS_OK_NOMORE_ITEM) {
				SToast.ToastShort("没有取到视频信息");
				DismissDialog();
				removeVideoView();
			} else {
				if (video == null) {
					SToast.ToastShort("没有取到视频信息");
					DismissDialog();
					removeVideoView();
					return;
				}
				// Stores the fetched URL on the parcel and reruns manager.play, which calls
				// Video.preParation again and then plays from mImageDate.
				mImageDate = mImageDates.get(mIndex);
				mImageDate.setVideoUrl(video.getUrl());
				manager.play();
			}
		}
	}

	/**
	 * Drops the video view and controller references, so onPause, onResume and onDestroy skip
	 * their video steps afterwards.
	 */
	public void removeVideoView() {
		if (mMediaController != null) {
			mMediaController.removeAllViews();
		}
		mMediaController = null;
		mVideoView = null;
	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		if (tag.equals(GET_VIDEO_URL)) {
			SToast.ToastShort("没有取到视频信息");
			DismissDialog();
			removeVideoView();
		}
		// Returns false after showing its own toast and dismissing the dialog.
		return false;
	}

	@Override
	public void parseResult(String json, String tag) throws Exception {
		// Keeps only the first video in the list; a null or empty list leaves video unchanged, and
		// onRefreshUi then reports no video.
		if (tag.equals(GET_VIDEO_URL)) {
			ArrayList<com.galnorel.twisohu.model.pojo.Video> list = JsonParser
					.parseVideoList(json);

			if (list != null && list.size() > 0) {
				video = list.get(0);
			}
		}
	}
}
