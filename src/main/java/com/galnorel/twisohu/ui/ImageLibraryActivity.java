/*
 * Lists the device's photo albums from MediaStore; each row shows the album name, its image count
 * and a thumbnail of its newest image. Tapping a row opens ImageGalleryActivity for that bucket.
 * initActivity binds views and listeners, then loadData runs the queries on a worker thread and
 * posts LOAD_GALLERY_COMPLETE or GALLERY_NO_PICTURES to the main-thread Handler. The Handler
 * closes the progress dialog and either installs GalleryListAdapter or shows the empty view. The
 * worker fills photoGroupList1, and the adapter reads it only after that message. Thumbnails come
 * from TaskManager, either immediately or later through the adapter's onRefreshOK, which matches
 * rows by image path.
 */
package com.galnorel.twisohu.ui;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.bussiness.task.response.GetImageResponse;
import com.galnorel.twisohu.bussiness.task.result.ImageResult;
import com.galnorel.twisohu.camera.ImageGalleryActivity;
import com.galnorel.twisohu.model.pojo.GalleryGroupItem;
import com.galnorel.twisohu.model.pojo.ImageType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * 图片浏览,查看图片的缩略图列表，并对列表中的图片进行浏览(点击可以查看);
 * 
 */
public class ImageLibraryActivity extends BaseActivity
{
	/**
	 * The two message codes the worker thread sends to handler.
	 */
	private static final int LOAD_GALLERY_COMPLETE = 1;
	private static final int GALLERY_NO_PICTURES = 0;
	public static final int DISPLAY_WIDTH = 50;
	public static final int DISPLAY_HEIGHT = 50;
	private ListView listView;
	private GalleryListAdapter adapter;
	private ProgressDialog mProgressDialog;
	LinearLayout ly_listview;
	RelativeLayout no_images;
	ImageView no_pictures_image;
	TextView no_pictures_image_text;
	TextView gallery_title;
	ContentResolver contentResolver = null;
	/**
	 * Written by the worker thread in getPhotoFromGallery. The list is only handed to an adapter
	 * after the completion message, so the ListView sees it fully built.
	 */
	public List<GalleryGroupItem> photoGroupList1 = null;
	public static ArrayList<Bitmap> mMultiImageList = new ArrayList<Bitmap>();
	private LinearLayout ly_title_back;
	private ImageView iv_title_back;

    @Override
    protected void initActivity(Bundle savedInstanceState)
    {
	setContentView(R.layout.gallery_listview);
	contentResolver = getContentResolver();
	setView();
	setListener();
	loadData();
    }

    @Override
    protected void onDestroy()
    {
	super.onDestroy();
    }

    private void setView()
    {
	ly_listview = (LinearLayout) findViewById(R.id.ly_listview);
	listView = (ListView) findViewById(R.id.listView);
	iv_title_back = (ImageView)findViewById(R.id.iv_title_back);
	ly_title_back = (LinearLayout)findViewById(R.id.ly_title_back);
	gallery_title = (TextView)findViewById(R.id.gallery_title);
	no_images = (RelativeLayout) findViewById(R.id.no_images);
	no_pictures_image = (ImageView) findViewById(R.id.no_pictures_image);
	no_pictures_image_text = (TextView) findViewById(R.id.no_pictures_image_text);
    }
    
    @Override
    public void applyTheme()
    {
    	// Themes the back icon and title colour, then lets the base class apply the rest.
    	themeSettingsHelper.setImageViewSrc(context, iv_title_back, R.drawable.gallery_title_back);
    	themeSettingsHelper.setTextViewColor(context, gallery_title, R.color.gallery_title_color);
    	super.applyTheme();
    }

    private void setListener()
    {
	listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	{
	    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	    {
		// The click position indexes photoGroupList1 directly, because the adapter shows that list
		// in the same order.
		GalleryGroupItem item = photoGroupList1.get(position);
		startActivity(item);
	    }
	});
	
	//标题部分返回按钮监听
	ly_title_back.setOnClickListener(new View.OnClickListener() {
	public void onClick(View v) {
		Intent intent = new Intent();
		// Back from the title bar reports RESULT_OK with an empty Intent.
		setResult(RESULT_OK, intent);
		finish();
		}
	});
    }

    // 跳转到某个相册下面的图片
    private void startActivity(GalleryGroupItem item)
    {
	if (item != null)
	{
	    String bucketId = item.getBucket_id();
	    Intent intent = new Intent(this, ImageGalleryActivity.class);
	    Bundle bundle = new Bundle();
	    bundle.putString("bucket_id", bucketId);
	    intent.putExtras(bundle);
	    // Request code 200 is the one onActivityResult checks.
	    startActivityForResult(intent, 200);
	}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// When the album gallery returns RESULT_OK, this album list closes too.
    	if (requestCode == 200 && resultCode == RESULT_OK)
    	{
    		finish();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }

    private void showProgressDialog()
    {
	// The dialog stays up until the Handler receives one of the two completion messages.
	mProgressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.image_transfer_message));
    }

    private void closeProgressDialog()
    {
	if (mProgressDialog != null)
	{
	    mProgressDialog.cancel();
	    // Clearing the field makes a second close call do nothing.
	    mProgressDialog = null;
	}
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs on the UI thread. The worker thread may therefore hand results over here.
     */
    private Handler handler = new Handler()
    {
	public void handleMessage(Message msg)
	{
	    super.handleMessage(msg);
	    switch (msg.what)
	    {
		case LOAD_GALLERY_COMPLETE:
		    closeProgressDialog();
		    adapter = new GalleryListAdapter(ImageLibraryActivity.this);
		    listView.setAdapter(adapter);
		    break;
		case GALLERY_NO_PICTURES:
		    closeProgressDialog();
		    ly_listview.setVisibility(View.GONE);
		    no_images.setVisibility(View.VISIBLE);
		    break;

		default:
		    break;
	    }
	};
    };

    private void loadData()
    {
	showProgressDialog();
	new Thread(new Runnable()
	{
	    public void run()
	    {
		getPhotoFromGallery();
		Message message = handler.obtainMessage();
		// A null or empty result is reported as no pictures.
		if (photoGroupList1 != null && photoGroupList1.size() > 0)
		{
		    message.what = LOAD_GALLERY_COMPLETE;
		} else
		{
		    message.what = GALLERY_NO_PICTURES;
		}

		handler.sendMessage(message);
	    }
	}).start();
    }

    /*
     * 遍历所有的图片,然后按照 bucket_id 分组。
     */
    private void getPhotoFromGallery()
    {
	final String[] FIRST_SENSE_PROJECTION = new String[] { MediaStore.Images.Media.BUCKET_ID,
		MediaStore.Images.Media.BUCKET_DISPLAY_NAME, " COUNT(*) " };
	// The selection closes the parenthesis that the provider wraps around it and adds a GROUP BY.
	// With FIRST_SENSE_PROJECTION this returns one row per non-zero bucket: its id, its display
	// name and its image count.
	String firstwhere = MediaStore.Images.Media.BUCKET_ID + "!=0) GROUP BY (" + MediaStore.Images.Media.BUCKET_ID
		+ " ";
	final String[] SECOND_SENSE_PROJECTION = new String[] { MediaStore.Images.Media.DATA };
	String where = MediaStore.Images.Media.BUCKET_ID + " =? ";
	// Sorts by date taken, falling back to date_modified times 1000 (seconds to milliseconds) when
	// it is missing, newest first, with ties broken by highest _ID. The first row is therefore the
	// newest image and becomes the album cover.
	String dateExpr = "case ifnull(datetaken,0) when 0 then date_modified*1000 else datetaken end";
	dateExpr = dateExpr + " DESC" + ", " + MediaStore.Images.Media._ID + " DESC";
	Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, FIRST_SENSE_PROJECTION,
		firstwhere, null, null);
	if (photoGroupList1 == null)
	    photoGroupList1 = new ArrayList<GalleryGroupItem>();

	if (cursor.moveToFirst())
	{
	    do
	    {
		GalleryGroupItem gitem = new GalleryGroupItem();
		long id = cursor.getLong(0);
		String path = cursor.getString(1);
		int count = cursor.getInt(2);
		// Runs one extra query per bucket, only to fetch that bucket's cover path.
		Cursor c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			SECOND_SENSE_PROJECTION, where, new String[] { String.valueOf(id) }, dateExpr);
		String uri = null;
		// If the bucket returns no rows, uri stays null.
		if (c.moveToFirst())
		{
		    uri = c.getString(0);
		}
		c.close();

		gitem.setBucket_id(String.valueOf(id));
		gitem.setPath(path);
		gitem.setUri(uri);
		gitem.setSize(count);

		photoGroupList1.add(gitem);
	    } while (cursor.moveToNext());
	}
	if (cursor != null)
	{
	    cursor.close();
	}
	// Orders the albums by image count, largest first.
	reverseOrderArrangement1();
    }

    /**
     * 倒序排列
     */
    private void reverseOrderArrangement1()
    {
	if (photoGroupList1 != null && photoGroupList1.size() > 0)
	{
	    Collections.sort(photoGroupList1, new Comparator<GalleryGroupItem>()
	    {
		public int compare(GalleryGroupItem object1, GalleryGroupItem object2)
		{
		    // For counts 3 and 10, comparing the 3-album with the 10-album gives 10 - 3 = 7, which
		    // is positive, so the 10-image album comes first.
		    return object2.getSize() - object1.getSize();
		}
	    });
	}
    }

    /**
     * Caches a row's views; filePathId records which cover path the row is currently waiting on.
     */
    private class HoldView
    {
	ImageView imageView;
	TextView textView;
	String filePathId;
    }

    public class GalleryListAdapter extends BaseAdapter implements GetImageResponse
    {
	/**
	 * Shared across getView calls; it always holds the row most recently bound.
	 */
	HoldView holdView = null;
	LayoutInflater inflater = null;
	GalleryGroupItem gitem = null;
	Context context;
	public GalleryListAdapter(Context context)
	{
		this.context = context;
	    inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount()
	{
	    return photoGroupList1.size();
	}

	@Override
	public GalleryGroupItem getItem(int position)
	{
	    return photoGroupList1.get(position);
	}

	@Override
	public long getItemId(int position)
	{
	    return position;
	}
	
	public void applyTheme()
	{
		// Relies on holdView having just been set for a newly inflated row in getView.
		themeSettingsHelper.setTextViewColor(context, holdView.textView, R.color.gallery_list_item_tv_color);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
	    if (convertView == null)
	    {
		holdView = new HoldView();
		convertView = inflater.inflate(R.layout.gallery_listview_items, null);
		holdView.imageView = (ImageView) convertView.findViewById(R.id.imageView);
		holdView.textView = (TextView) convertView.findViewById(R.id.textView);
		// Theming runs only when a row is first inflated; recycled rows keep their colour.
		applyTheme();
		convertView.setTag(holdView);
	    } 
	    else
	    {
		holdView = (HoldView) convertView.getTag();
	    }

	    gitem = photoGroupList1.get(position);
	    String uri = gitem.getUri();
	    // Set before starting the task so that a later onRefreshOK can find this row by path.
	    holdView.filePathId = uri;
	    
	    // Shows a ready thumbnail at once. Otherwise the row shows the default background until
	    // onRefreshOK delivers the image.
	    ImageResult result = TaskManager.startGalleryTask(ImageType.GALLERY_SMALL_IMAGE, uri, this);
	    if(result.isResultOK() && result.getRetBitmap() != null)
	    {
	    	holdView.imageView.setImageBitmap(result.getRetBitmap());	    	
	    }else
	    {
	    	holdView.imageView.setImageResource(R.drawable.gallery_group_default_bg);
	    }
	    
	    // Shows the album name and image count, e.g. "Camera(42)".
	    holdView.textView.setText(gitem.getPath() + "(" + gitem.getSize() + ")");

	    return convertView;
	}

	@Override
	public void onRefreshOK(ImageType imageType, Object tag, Bitmap bitmap)
	{
		switch (imageType)
        {
        case GALLERY_SMALL_IMAGE:
        	// Only on-screen rows are checked. A recycled row that now shows another album has a
        	// different filePathId, so a late bitmap for its old album is ignored.
        	int count = listView.getChildCount();
            for (int i = 0; i < count; i++)
            {
                HoldView viewHolder = (HoldView) listView.getChildAt(i).getTag();
                if (viewHolder != null && ((String)tag).equals(viewHolder.filePathId))
                {
                	// A null bitmap leaves the default background in place.
                	if(bitmap != null)
                	{
                		viewHolder.imageView.setImageBitmap(bitmap);
                	}
                }
            }
            break;
        default:
            break;
        }		
	}

	@Override
	public void onRefreshError(ImageType imageType, Object tag, int errorCode)
	{
		
	}
    }

	
}
