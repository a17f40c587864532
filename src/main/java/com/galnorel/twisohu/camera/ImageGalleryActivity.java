/*
 * Lets the user pick up to six images from one media bucket, shown in a GridViewSpecial grid, with
 * a horizontal strip of the picked thumbnails underneath. The picked set is kept twice: in
 * mMultiSelected and in the application-wide URI list from
 * Application.getInstance().getMultiImgUri(). Grid taps add to both lists and strip clicks remove
 * from both, so strip child positions line up with list entries. onResume registers a media
 * broadcast receiver and calls rebake, which closes any open image list and builds a new one from
 * the bucket id in the launch intent; onPause stops the loader and grid and releases the receiver
 * and list. Pressing the finish button with at least one pick sets RESULT_OK and finishes.
 */
package com.galnorel.twisohu.camera;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.camera.gallery.IImage;
import com.galnorel.twisohu.camera.gallery.IImageList;
import com.galnorel.twisohu.camera.gallery.ImageList;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.BaseActivity;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import android.media.ThumbnailUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the grid's event listener and its draw adapter, so the grid calls back here for
 * taps, layout, scrolling and painting each cell.
 */
public class ImageGalleryActivity extends BaseActivity implements GridViewSpecial.Listener, GridViewSpecial.DrawAdapter{
    private static final String TAG = "imagegallery";
    
    /**
     * Upper bound on picks, read through getMaxImageNumber; updateGalleryPosition also uses it to
     * size the strip once it is full.
     */
    private static final int MAX_IMAGE = 6;
    
    static public final String BUCKET_ID = "bucket_id";
    
    static public final String MODE = "mode";
    
    public static final int NORMAL_MODE = 0;
    
    /**
     * In this mode onImageClicked only highlights the tapped cell and adds nothing to the picked
     * set.
     */
    public static final int IMAGE_SINGLE_MODE = 5;
    
    public static final String DANTEN_PICK_IMAGE = "com.sohu.t.dante.PICKIMAGE";

    public static final int MAX_VIDEO_FILE_SIZE = 20; // M

    public static final long MAX_GIF_FILE_SIZE = 2097152; // 2M
    
    /**
     * Message code that mHandler handles by finishing the activity.
     */
    private static final int FINISH_SELF = 560;

    // state keys for saving the current item
    private static final String STATE_SELECTED_INDEX = "first_index";

    // state keys for saving the scroll position
    private static final String STATE_SCROLL_POSITION = "scroll_position";
    
    private static final int TOAST_TIME = 400;

    /**
     * Marks that no scroll offset has been recorded yet, so onLayoutComplete picks a default
     * scroll instead of restoring one.
     */
    private static final float INVALID_POSITION = -1f;

    /**
     * Set to 1 by setupInclusion and passed on to ImageManager.getImageListParam by allImages.
     */
    private int mInclusion;
    
    DisplayMetrics mMetrics;

    private ImageLoader mLoader;
    private LayoutInflater mLayoutInflater;
    
    private ColorStateList mNextBtnTextColor;

    private IImageList mAllImages;

    private View mNoImagesView;
    private GridViewSpecial mGvs;
    
    private Dialog mMediaScanningDialog;

    /**
     * Left false in this class, so allImages asks for sort code 2 and onLayoutComplete scrolls to
     * image 0 by default.
     */
    boolean mSortAscending = false;
    private BroadcastReceiver mReceiver = null;
    private int mSelectedIndex = -1;
    /**
     * Updated by onScroll, written out in onSaveInstanceState and applied again in
     * onLayoutComplete.
     */
    private float mScrollPosition = INVALID_POSITION;
    /**
     * Set by onConfigurationChanged and consumed once by onLayoutComplete, which then also brings
     * the selected cell into view.
     */
    private boolean mConfigurationChanged = false;
    
    private Bitmap mMissingImageThumbnailBitmap;

    private Bitmap mMissingVideoThumbnailBitmap;

    private ImageManager.ImageListParam mParam;

    private SharedPreferences mPrefs;

    /**
     * Picked items in pick order; entry i matches child i of mPickedContainer, which
     * galleryItemClicked relies on to find the item to remove.
     */
    private ArrayList<ImageItem> mMultiSelected = new ArrayList<ImageItem>();
    
    private int mMode = NORMAL_MODE;
    
    private LinearLayout mPickedContainer;
	private ImgChosenContainer bottomContainer;
	
	private HorizontalScrollView mHorizontalScroller;
	
	private TextView mNextStepButton;
	
	private TextView tvTitle;
	
	private ImageView backIv;
    
    private String bucketId = "";

    /**
     * Set by gotoNextStep so that onStop empties mMultiSelected after a successful pick.
     */
    private boolean mClearGallery;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case FINISH_SELF:
    			finish();
    			break;
    		default:
    			break;
    		}
    	};
	};
    
    @SuppressWarnings("deprecation")
    @Override
    public void initActivity(Bundle icicle) {
    	
    	// Only wires up views here; the grid's image list is built later by rebake from onResume.
    	// setupInclusion must run before that first rebake, because allImages reads mInclusion.
    	SLog.v("KCSTEST", "ImageGalleryActivity onCreate");
    	mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    	setContentView(R.layout.layout_imagegallery_activity);
    	
    	mMode = getIntent().getIntExtra(MODE, NORMAL_MODE);
        mNoImagesView = findViewById(R.id.no_images);
        
        mGvs = (GridViewSpecial) findViewById(R.id.grid);
        mGvs.setListener(this);
        
        mLayoutInflater = this.getLayoutInflater();
        
        DisplayMetrics mMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        
        
        mNextBtnTextColor = getResources().getColorStateList(R.color.btn_text_color_selector);
        
        mNextStepButton = (TextView)findViewById(R.id.picket_finish);
        mNextStepButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoNextStep();
			}
		});
        bottomContainer = (ImgChosenContainer) findViewById(R.id.imgchosencontainer_imagegallery);
        tvTitle = (TextView) findViewById(R.id.gallery_title);
        backIv = (ImageView) findViewById(R.id.iv_imagegallery_activity_goback);
        backIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        mPickedContainer = (LinearLayout) findViewById(R.id.local_images_picked_container);
        mHorizontalScroller = (HorizontalScrollView) findViewById(R.id.local_images_horizontal_scroller);
        
        setupInclusion();
        
    	mLoader = new ImageLoader(getContentResolver());
    	// Placed after mLayoutInflater and mPickedContainer are set, since loadHistoryMultiImg
    	// inflates strip views into that container.
    	loadHistoryMultiImg();
    }
    
	/**
	 * Rebuilds mMultiSelected and the strip from the application-wide URI list. A thumbnail
	 * failure leaves bitmap null but the item is still added so indexes stay aligned with the URI
	 * list. It starts from an empty strip, so calling it again (after recreation) adds no duplicates.
	 */
	private void loadHistoryMultiImg() {
		mMultiSelected.clear();
		mPickedContainer.removeAllViews();
		List<Uri> list = Application.getInstance().getMultiImgUri();
		for (Uri uri : list) {
			ImageItem imageItem = new ImageItem();
			imageItem.uri = uri;
			ContentResolver resolver = getContentResolver();
			try {
				imageItem.bitmap = Util.getThumbnail(uri, resolver, 120);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mMultiSelected.add(imageItem);
			
			View view = mLayoutInflater.inflate(
					R.layout.picked_image_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.image_item);
			imageView.setImageBitmap(imageItem.bitmap);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					galleryItemClicked(v);
				}
			});
			
			// -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -1);
			view.setLayoutParams(p);
			mPickedContainer.addView(view);
			// Each loop pass posts its own delayed scroll; all of them read mMultiSelected when
			// they run, after the loop has finished.
			updateGalleryPosition();
		}
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	System.gc();
    }
    
    @Override
    protected void onStop() {
    	// Only the local list is cleared; the application-wide URI list is left as it is.
    	if(mMultiSelected != null && mClearGallery) {
    		mMultiSelected.clear();
    		mClearGallery = false;
    	}
    	super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Read by onLayoutComplete on the next layout pass.
        mConfigurationChanged = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        
        // Undoes what onResume sets up. A new receiver is registered on every resume, so it must
        // be unregistered here or a second one would pile up.
        mLoader.stop();
        mGvs.stop();
        if (mReceiver != null) {
        	unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mAllImages != null) {
            mAllImages.close();
            mAllImages = null;
        }
    }

    /**
     * Rebuilds the grid for the current storage state. When storage is unmounted or the scanner is
     * running, allImages gives an empty list param; scanning also shows a cancelable wait dialog.
     * The old list is closed first so its cursor is not left open while the grid moves to a new
     * one.
     */
    private void rebake(boolean unmounted, boolean scanning) {

    	SLog.v("KCSTEST", "ImageGalleryActivity rebake");
    	
        mGvs.stop();

        // Close the cursor in case we are in the middle of scanning.
        if (mAllImages != null) {
        	mAllImages.close();
            mAllImages = null;
        }

        if (mMediaScanningDialog != null) {
            mMediaScanningDialog.cancel();
            mMediaScanningDialog = null;
        }

        // The two trailing true arguments make the dialog indeterminate and cancelable.
        if (scanning) {
            mMediaScanningDialog = ProgressDialog.show(
                    this,
                    null,
                    getResources().getString(R.string.wait),
                    true,
                    true);
        }

        // A missing or empty bucket id builds no list and just shows the no-images view.
        bucketId = getIntent().getStringExtra(BUCKET_ID);
        if(bucketId != null && !bucketId.equals(""))
        {
            SLog.v("KCSTEST", "ImageGalleryActivity bucketId = " + bucketId);
	        mParam = allImages(
	                !unmounted && !scanning, bucketId);
	
	        mAllImages = ImageManager.makeImageList(getContentResolver(), mParam);
	        SLog.v("KCSTEST", "ImageGalleryActivity mAllImages.getCount() = " + mAllImages.getCount());
	        // List, draw adapter and loader are all set before start is called.
	        mGvs.setImageList(mAllImages);
	        mGvs.setDrawAdapter(this);
	        mGvs.setLoader(mLoader);
	        mGvs.start();
	        
	        mNoImagesView.setVisibility(mAllImages.getCount() > 0 ? View.GONE : View.VISIBLE);
        }
        else
        {
            SLog.v("KCSTEST", "ImageGalleryActivity bucketId is null");
            mNoImagesView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current picks are stored too, so the strip can be rebuilt if the activity is
        // recreated.
        outState.putFloat(STATE_SCROLL_POSITION, mScrollPosition);
        outState.putInt(STATE_SELECTED_INDEX, mSelectedIndex);
        outState.putSerializable("_uris", (Serializable)Application.getInstance().getMultiImgUri());
    }

    @SuppressWarnings("unchecked")
	@Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        mScrollPosition = state.getFloat(STATE_SCROLL_POSITION, INVALID_POSITION);
        // A missing index defaults to 0 here, while the field itself starts at -1.
        mSelectedIndex = state.getInt(STATE_SELECTED_INDEX, 0);
        List<Uri> uris = (List<Uri>) state.getSerializable("_uris");
        // Replaces the application-wide list with the saved one and rebuilds the strip.
        // loadHistoryMultiImg starts from an empty strip, so items already loaded in initActivity
        // are not added twice.
        if(uris != null) {
        	Application.getInstance().setMultiImgUri(uris);
        	loadHistoryMultiImg();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SLog.v("KCSTEST", "ImageGalleryActivity onResume");
        
        mGvs.requestFocus();
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media mount and scanner broadcasts carry the volume as a file URI, so the filter needs
        // the file scheme to match them.
        iFilter.addDataScheme("file");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Unmount and eject rebuild with storage treated as unavailable, scanner start
                // shows the wait dialog over an empty list, and scanner finish does a full
                // rebuild.
                if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                    // SD card available, nothing to do
                } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                    // SD card unavailable
                    rebake(true, false);
                } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
                    rebake(false, true);
                } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
                    rebake(false, false);
                } else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
                    rebake(true, false);
                }
            }
        };
        registerReceiver(mReceiver, iFilter);
        // First build, with the wait dialog shown if the scanner is already running.
        rebake(false, ImageManager.isMediaScannerScanning(getContentResolver()));
    }
    private void setupInclusion() {
        // include images only, normal image type
        mInclusion = 1;
        ImageList.setImageType(0);
    }
    /**
     * With storage unavailable it returns an empty list param, so nothing is queried. For example,
     * rebake(false, true) passes false here and the grid shows no images.
     */
    private ImageManager.ImageListParam allImages(boolean storageAvailable, String bucketId) {
        if (!storageAvailable) {
            return ImageManager.getEmptyImageListParam();
        } else {
            // sort: 1 ascending, 2 descending
            return ImageManager.getImageListParam(ImageManager.DataLocation.EXTERNAL, mInclusion,
                    mSortAscending
                            ? 1
                            : 2, bucketId);
        }
    }
    /**
     * Ignores indexes outside the current list, then highlights the cell. A clickable, non-bad
     * image outside single mode is appended to mMultiSelected and the application-wide URI list,
     * passed to TaskManager.updateChosenImg and shown as a new strip view whose click removes it
     * again. For example, with six picks already made, a seventh tap only shows the limit toast.
     */
    @Override
    public void onImageClicked(int index) {
    	if (index < 0 || index >= mAllImages.getCount()) {
            return;
        }
        mSelectedIndex = index;
        mGvs.setSelectedIndex(index);
        final IImage image = mAllImages.getImageAt(index);
        if(image.isCanClickable())
        {
	        if (image.isBadImage()) {
	        	Toast.makeText(this, R.string.error_image_info, Toast.LENGTH_SHORT).show();
	        } else {
	        	if(mMode != IMAGE_SINGLE_MODE)
	        	{
	        		int maxImage = getMaxImageNumber();
	        		// Size is checked before adding, so taps alone can never push the set past
	        		// maxImage.
	        		if (mMultiSelected.size() >= maxImage) {
	        			// TOAST_TIME is passed as the toast duration.
	        			Toast.makeText(ImageGalleryActivity.this, "最多可选择" + maxImage + "张", TOAST_TIME).show();
	        			}
	        			else {
	        				Log.v(TAG, "add image to gallery");
	        				mGvs.invalidate();
	        				ImageItem imageItem = new ImageItem();
	        				imageItem.uri = image.fullSizeImageUri();
	        				// The strip shows the mini thumbnail, so no full-size decode is
	        				// needed.
	        				imageItem.bitmap = image.miniThumbBitmap();
	        				mMultiSelected.add(imageItem);
	        				Application.getInstance().getMultiImgUri().add(imageItem.uri);
	        				// update the chosen images
	        				TaskManager.updateChosenImg(imageItem.uri, imageItem.bitmap);
	        				
	        				View view = mLayoutInflater.inflate(
	        						R.layout.picked_image_item, null);
	        				ImageView imageView = (ImageView) view.findViewById(R.id.image_item);
	        				imageView.setImageBitmap(imageItem.bitmap);
	        				view.setOnClickListener(new View.OnClickListener() {

	        					@Override
								public void onClick(View v) {
									galleryItemClicked(v);
								}
							});
	        				
	        				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -1);
	        				view.setLayoutParams(p);
	        				mPickedContainer.addView(view);
		        			updateGalleryPosition();
	        			}
	        		
	        	}
	        	
	        }
        }
    }
    
    private void updateGalleryPosition(){
        // scroll the picked strip so the newest item stays visible
        mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// count is picks plus one until the strip is full, then MAX_IMAGE. The offset is
				// how far 67 dp slots overrun the screen width minus 93 dp. Example at 1 px per dp
				// on a 360 px screen: 3 picks give count 4 and 268 - 267 = 1 px; 2 picks give 201
				// - 267, clamped to 0; 6 picks give 402 - 267 = 135 px.
				int count = mMultiSelected.size() != MAX_IMAGE ? mMultiSelected.size() + 1 : MAX_IMAGE;
				int offset = Math.max(0, MobileUtil.dpToPx(67) * count - (MobileUtil.getScreenWidthIntPx() - MobileUtil.dpToPx(93)));
				// The 100 ms delay lets the strip lay out a newly added child first, since
				// HorizontalScrollView clamps scrollTo to its current content width.
				mHorizontalScroller.scrollTo(offset, mHorizontalScroller.getTop());
			}
		}, 100);
    }
    @Override
    public void onImageTapped(int index) {
    	onImageClicked(index);
    }
    /**
     * Restores the highlight, then the scroll. With no recorded offset it goes to the bottom when
     * ascending or to image 0 otherwise. After a configuration change it restores the offset and,
     * if the grid reports a selection, scrolls the selected index into view.
     */
    @Override
    public void onLayoutComplete(boolean changed) {
    	mGvs.setSelectedIndex(mSelectedIndex);
    	if (mScrollPosition == INVALID_POSITION) {
            if (mSortAscending) {
                mGvs.scrollTo(0, mGvs.getHeight());
            } else {
                mGvs.scrollToImage(0);
            }
        } else {
            if(mConfigurationChanged) {
                mConfigurationChanged = false;
                mGvs.scrollTo(mScrollPosition);
                if(mGvs.getCurrentSelection() != -1)
                {
                    mGvs.scrollToVisible(mSelectedIndex);
                }
            } else {
                mGvs.scrollTo(mScrollPosition);
            }
        }
    }
    @Override
    public void onScroll(float scrollPosition) {
        mScrollPosition = scrollPosition;
    }
    
    private Paint mBlackPaint;
    /**
     * Reused on every drawImage call so painting a cell allocates no rectangles.
     */
    private final Rect mSrcRect = new Rect();
    private final Rect mDstRect = new Rect();
    
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Fills the cell with dark grey, then draws the thumbnail over it. A null bitmap draws the
     * missing-thumbnail icon for that image instead.
     */
    @Override
    public void drawImage(Canvas canvas, IImage image, Bitmap b,
            int xPos, int yPos, int w, int h) {
    	if(mBlackPaint == null)
    	{
    		mBlackPaint = new Paint();
    		mBlackPaint.setARGB(255, 0x1d, 0x1d, 0x1d);
    	}
    	if(b != null) {
    		try{
                // extractThumbnail centre-crops and scales to exactly w by h. If it throws
                // OutOfMemoryError, b keeps the original bitmap and the size checks below deal
                // with it.
                b = ThumbnailUtils.extractThumbnail(b, w, h);
    		}catch(OutOfMemoryError e){
                Log.v(TAG, "OutOfMemoryError");
    		}
    		int bw = b.getWidth();
    		int bh = b.getHeight();
    		int deltaW = bw - w;
    		int deltaH = bh - h;
    		// A bitmap 0 to 9 pixels larger in each direction is trimmed evenly on both sides: bw
    		// 104 with w 100 gives halfDeltaW 2 and source columns 2 to 102. Output of
    		// extractThumbnail has delta 0 and is drawn whole; any other size falls to the else
    		// branch and is stretched to the cell.
    		if(deltaW >= 0 && deltaW < 10 && deltaH >= 0 && deltaH < 10)
    		{
    			int halfDeltaW = deltaW / 2;
    			int halfDeltaH = deltaH / 2;
    			int left = 0 + halfDeltaW;
    			int top = 0 + halfDeltaH;
    			int right = bw - + halfDeltaW;
    			int bottom = bh - + halfDeltaH;
    			mSrcRect.set(left, top, right, bottom);
    			mDstRect.set(xPos, yPos, xPos + w, yPos + h);
    			canvas.drawRect(mDstRect, mBlackPaint);
    			canvas.drawBitmap(b, mSrcRect, mDstRect, null);
    		}
    		else 
    		{
    			// draw original bitmap
    			mSrcRect.set(0, 0, bw, bh);
    			mDstRect.set(xPos, yPos, xPos + w, yPos + h);
    			canvas.drawRect(mDstRect, mBlackPaint);
    			canvas.drawBitmap(b, mSrcRect, mDstRect, null);
    		}
    	} else {
    		Bitmap error = getErrorBitmap(image);
    		int width = error.getWidth();
    		int height = error.getHeight();
    		mSrcRect.set(0, 0, width, height);
    		// The background covers the whole cell first, then the icon is drawn at its own pixel
    		// size, offset into the cell.
    		int left = xPos + (w - width) / 2;
    		int top = yPos + (w - height) / 2;
    		mDstRect.set(xPos, yPos, xPos + w, yPos + h);
    		canvas.drawRect(mDstRect, mBlackPaint);
    		mDstRect.set(left, top, left + width, top + height);
    		canvas.drawBitmap(error, mSrcRect, mDstRect, null);
    	}
    }
	/**
	 * Reports that no decoration is needed, and drawDecoration below draws nothing either.
	 */
	@Override
	public boolean needsDecoration() {
		return false;
	}
	@Override
	public void drawDecoration(Canvas canvas, IImage image, int xPos, int yPos,
			int w, int h) {
		
	}
	
	/**
	 * Picks the picture icon when ImageManager.isImage is true and the video icon otherwise. Each
	 * icon is decoded on first use and kept in a field for later cells.
	 */
	public Bitmap getErrorBitmap(IImage image) {
		Bitmap bitmap = null;
		if (ImageManager.isImage(image)) {
			if (mMissingImageThumbnailBitmap == null) {
				mMissingImageThumbnailBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_missing_thumbnail_picture);
			}
			bitmap = mMissingImageThumbnailBitmap;
		} else {
			if (mMissingVideoThumbnailBitmap == null) {
				mMissingVideoThumbnailBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_missing_thumbnail_video);
			}
			bitmap = mMissingVideoThumbnailBitmap;
		}
		return bitmap;
	}
	
	/**
	 * Uses the view's position in the strip as the index into mMultiSelected, so both must stay in
	 * the same order. The URI is removed from the application-wide list by value, then the item
	 * and the view are removed. A view no longer in the strip gives -1 and is ignored.
	 */
	private void galleryItemClicked(View view){
		int index = mPickedContainer.indexOfChild(view);
		if(index >= 0){
			Application.getInstance().getMultiImgUri().remove(mMultiSelected.get(index).uri);
			mMultiSelected.remove(index);
			mPickedContainer.removeView(view);
			updateGalleryPosition();
		}
	}
	
	/**
	 * With nothing picked it shows a toast and stays open. Otherwise it sets mClearGallery so
	 * onStop clears the local list, returns RESULT_OK with no data intent, and finishes through
	 * finishActivity.
	 */
	private void gotoNextStep() {
		if (mMultiSelected.size() <= 0) {
			Toast.makeText(this, "没有选择图片", 2000).show();
		} else {
			mClearGallery = true;
			setResult(RESULT_OK);
			finishActivity();
		}
	}
	
	private int getMaxImageNumber() {
		return MAX_IMAGE;
	}
	
    /**
     * Cancels a wait dialog that is still showing before finishing, so it does not outlive the
     * activity's window.
     */
    private void finishActivity() {
        if (mMediaScanningDialog != null) {
            mMediaScanningDialog.cancel();
            mMediaScanningDialog = null;
        }
        finish();
    }
    
   
    /**
     * Recolours the finish button, title and back icon, then hands the same helper to the
     * chosen-images bar.
     */
    @Override
    public void applyTheme() {
    	themeSettingsHelper.setViewBackgroud(this, mNextStepButton, R.drawable.btn_blue_bg);
    	themeSettingsHelper.setTextViewColor(this, mNextStepButton, R.color.gallery_list_item_tv_color);
    	themeSettingsHelper.setTextViewColor(this, tvTitle, R.color.gallery_list_item_tv_color);
    	themeSettingsHelper.setImageViewSrc(context, backIv, R.drawable.gallery_title_back);
    	bottomContainer.applyTheme(themeSettingsHelper);
    }
    
    /**
     * One picked image: its URI and the thumbnail shown in the strip. bitmap is null when
     * loadHistoryMultiImg could not make a thumbnail.
     */
    private class ImageItem{
    	public Uri uri;
    	public Bitmap bitmap;
    }
}
