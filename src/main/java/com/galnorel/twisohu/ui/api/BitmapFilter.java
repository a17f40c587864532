/*
 * Applies one of fifteen numbered pixel filters (0 to 14) to a bitmap and returns a new ARGB_8888
 * bitmap of the same size. `Transform` copies the source pixels into an int array and records the
 * width and height in instance fields. It then passes the array to a native `ImageProcessUtil`
 * routine, for some filters together with a mask decoded from a drawable and scaled to the image.
 * All calls share one singleton whose fields carry sizes between steps, so the source must be read
 * before any mask is loaded.
 */
package com.galnorel.twisohu.ui.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.utils.ImageProcessUtil;

/**
 * 图片滤镜类
 */

public class BitmapFilter 
{
	private static BitmapFilter mInstance=null;
	private Bitmap mArrayBitmap = null;
	private int mImageWidth = 0;
	private int mImageHeight = 0;
	int minside = 0;  // 滤镜算法中所使用的最小边尺寸
	
	public int getImageWidth()
	{
		return mImageWidth;
	}
	
	public void setImageWidth(int width)
	{
		mImageWidth = width;
	}
	
	public int getImageHeight()
	{
		return mImageHeight;
	}
	
	public void setImageHeight(int height)
	{
		mImageHeight = height;
	}
	
	/**
	 * Lazily creates the single shared instance; `synchronized` ensures concurrent first calls
	 * create only one.
	 */
	public static synchronized BitmapFilter getInstance(Activity activity)
	{
		if(mInstance==null)
		{
			mInstance=new BitmapFilter();
		}
		return mInstance;
	}
	
	/**
	 * 进行相应的滤镜操作
	 * @param methodID
	 * 正常 0
	 * 伦勃朗 1
	 * 背光 2
	 * LOMO 3
	 * 旧时代 4
	 * 锐化 5
	 * 优雅 6
	 * 特效 7
	 * 淡淡蓝 8
	 * 阳光 9
	 * 7080s 10
	 * 老相纸 11
	 * 铅笔素描 12
	 * 重墨 13
	 * 牛皮纸 14
	 * @param bitmapN 源图片
	 * @return 处理后的图片
	 */
	public Bitmap Transform(int methodID,Bitmap bitmapN) throws OutOfMemoryError
	{
		Bitmap resultBitmap = null;
		// Must run first: it sets `mImageWidth` and `mImageHeight`, which every later step uses,
		// including mask scaling in `getArrayFromResource`.
		int[] srcArray = getArrayFromPath(bitmapN);
		
		int[] resArray = null; 
		int[] maskArray = null;
		switch(methodID)
		{
		// 原图
		case 0: 
			// Even the plain case builds a new bitmap from the copied pixels instead of returning
			// the source.
			resArray = srcArray;
			break;
		// 伦勃朗
		case 1:
			resArray = ImageProcessUtil.jniFilterKnollLight(srcArray, mImageWidth, mImageHeight);
			break;
		// 背光
		case 2:
			maskArray = getArrayFromResource(R.drawable.dark_corner);
			resArray = ImageProcessUtil.jniFilterAJFC(srcArray,maskArray,mImageWidth,mImageHeight);
			break;
		// LOMO
		case 3:
			maskArray = getArrayFromResource(R.drawable.lomo_mask_1);
			resArray = ImageProcessUtil.jniFilterLomo(srcArray, maskArray, mImageWidth, mImageHeight);
			break;
		// 旧时代
		case 4:
			resArray = ImageProcessUtil.jniFilterFRESH(srcArray, mImageWidth, mImageHeight);
			break;
		// 锐化
		case 5:
			resArray = ImageProcessUtil.jniFilterSharpen(srcArray, mImageWidth, mImageHeight);
			break;
		// 优雅
		case 6:
			resArray = ImageProcessUtil.jniFilterElegant(srcArray, mImageWidth, mImageHeight);
			break;
		// 特效
		case 7:
			resArray = ImageProcessUtil.jniFilterBlack(srcArray, mImageWidth, mImageHeight);
			break;
		// 淡淡蓝
		case 8:
			resArray = ImageProcessUtil.jniFilterTiltshift(srcArray, mImageWidth, mImageHeight);
			break;
		// 阳光
		case 9:
			// Set before loading the mask because `getArrayFromResource` scales the sunshine mask
			// to a `minside` square; e.g. 800x600 gives 600 and a 600x600 mask. It is reset to 0
			// afterwards.
			minside = mImageWidth < mImageHeight ? mImageWidth:mImageHeight;
			maskArray = getArrayFromResource(R.drawable.sunshine_mask);
			resArray = ImageProcessUtil.jniFilterSunshine(srcArray,maskArray,mImageWidth,mImageHeight,minside,minside);
			minside = 0;
			break;
		// 7080s 
		case 10:
			maskArray = getArrayFromResource(R.drawable.noise);
			resArray = ImageProcessUtil.jniFilter7080s(srcArray, maskArray , mImageWidth, mImageHeight);
			break;
		// 老相纸
		case 11:
			maskArray = getArrayFromResource(R.drawable.m3);
			resArray = ImageProcessUtil.jniFilterOldPoster(srcArray,maskArray,mImageWidth, mImageHeight);
			break;
		// 铅笔素描
		case 12:
			resArray = ImageProcessUtil.jniFilterSketch(srcArray, mImageWidth, mImageHeight);
			break;
		// 重墨
		case 13:
			resArray = ImageProcessUtil.jniFilterComic(srcArray, mImageWidth, mImageHeight);
			break;
		// 牛皮纸
		case 14:
			maskArray = getArrayFromResource(R.drawable.kraft);
			resArray = ImageProcessUtil.jniFilterKraft(srcArray, maskArray, mImageWidth, mImageHeight);
			break;
		default:
			Log.e("Filter", "Filter error! Not exist method!");
			break;
		}
		// The result is always width by height ARGB_8888, with a row stride equal to the width.
		resultBitmap=Bitmap.createBitmap(mImageWidth, mImageHeight,Bitmap.Config.ARGB_8888);
		resultBitmap.setPixels(resArray, 0, mImageWidth, 0, 0, mImageWidth, mImageHeight);
		return resultBitmap;
	}
	
	/**
	 * 从系统资源中获取图片数组
	 * @param ResourceId
	 * @return
	 */
	private int[] getArrayFromResource(int ResourceId) throws OutOfMemoryError
	{
		int[] array;
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inPreferredConfig=Bitmap.Config.ARGB_8888;
		// `inScaled` false decodes at the drawable's own pixel size regardless of screen density;
		// ARGB_8888 gives full 32-bit pixels to match the source array.
		options.inScaled=false;
		Bitmap bitmapRes=BitmapFactory.decodeResource(Application.getInstance().getResources(), ResourceId,options);
		
		if(R.drawable.sunshine_mask == ResourceId)
		{
			mArrayBitmap = Bitmap.createScaledBitmap(bitmapRes, minside, minside, true);
			// The original is recycled only when scaling produced a separate bitmap; if the sizes
			// already matched, the same object is recycled below after its pixels are read.
			if (bitmapRes != mArrayBitmap) bitmapRes.recycle();
			array = new int[minside * minside];
			mArrayBitmap.getPixels(array, 0, minside, 0, 0, minside, minside);
		}
		else
		{
			mArrayBitmap = resizeBitmap(bitmapRes);
			if (bitmapRes != mArrayBitmap) bitmapRes.recycle();
			array = new int[mImageWidth*mImageHeight];
			mArrayBitmap.getPixels(array, 0, mImageWidth, 0, 0, mImageWidth, mImageHeight);
		}
		// Once its pixels are copied, the mask bitmap is released and only the int array is kept.
		mArrayBitmap.recycle();
		mArrayBitmap = null;
		return array;
	}
	
	/**
	 * 从图片中提取像素数组，并记录图片尺寸
	 * @param bitmapN 源图片
	 * @return
	 */
	private int[] getArrayFromPath(Bitmap bitmapN) throws OutOfMemoryError
	{		
		mImageWidth = bitmapN.getWidth();
		mImageHeight = bitmapN.getHeight();
		// One int per pixel, e.g. 1000x800 needs 800000 ints (about 3.2 MB), so large images can
		// raise the declared `OutOfMemoryError`.
		int[] array = new int[mImageWidth * mImageHeight];
		bitmapN.getPixels(array, 0, mImageWidth, 0, 0, mImageWidth, mImageHeight);
		return array;
	}
	
	/**
	 * 对矩阵图片进行缩放处理
	 * @param bitmap  原矩阵图片
	 * @return
	 */
	private Bitmap resizeBitmap(Bitmap bitmap) throws OutOfMemoryError
	{
		// Stretches the mask to the image's exact size without keeping its aspect ratio.
		return Bitmap.createScaledBitmap(bitmap, mImageWidth, mImageHeight, true);
	}

}
