/*
 * Declares integer ids and display-name tables for photo effects and frames. It also binds native
 * pixel filters implemented in the ip library, which the static block loads.
 */
package com.galnorel.twisohu.utils;

public class ImageProcessUtil {

	/**
	 * These effect ids share values with the second set below; for example, LOMO and XIANGKUANG
	 * are both 3. An id therefore only has meaning together with the list it came from.
	 */
	public static final int DEFAULT=0;
	public static final int BANYUAN=1;
	public static final int AJFC=2;
	
	public static final int LOMO = 3;
	public static final int FRESH = 4;
	public static final int LEISI = 5;
	public static final int LAOXIANGKUANG = 6;
	public static final int BLACK_WHITE = 7;
	public static final int TILTSHIFT = 8;
	public static final int SUNSHINE = 9;
	public static final int _70_80 = 10;
	public static final int OLDPOSTER = 11;
	public static final int SKETCH = 12;
	public static final int COMIC = 13;
	public static final int KRAFT = 14;
	public static final int DECOLORATION=15;
	public static final int DECOLORATION_Y=16;
	public static final int DECOLORATION_G=17;
	public static final int DECOLORATION_B=18;

	public static final int JINGDIAN = 0;
	public static final int YOUPIAO = 2;
	public static final int XIANGKUANG = 3;
	public static final int YUANQUAN = 4;
	public static final int SHARPEN=5;
	public static final int ELEGANT = 6;
	public static final int CAOCONG = 7;
	public static final int KNOLLLIGHT = 1;

	/**
	 * EFFECT_SIZE follows this array's length, now 16 entries, so adding a name changes it;
	 * kuangName below holds 9 frame names.
	 */
	public static final String[] effectName = { 
		"原图","日系","负冲","LOMO","清新","锐化","淡雅","黑白","移轴","阳光","70~80s","老照片","素描","漫画","牛皮纸","留色",
	};
	public static final String[] kuangName = {
			"无框","经典","半圆","邮票","相框","圆圈","蕾丝","老相框","草丛"
	};
	public static final int EFFECT_SIZE = effectName.length;

	/**
	 * Each filter takes packed int pixels plus the image width and height and returns an int
	 * array. The forms with a result parameter also receive an output array.
	 */
	public native static int[] jniFilterAJFC(int p_rgba[], int result[],
			int width, int height);

	public native static int[] jniFilterLomo(int p_rgba[], int result[],
			int width, int height);

	public native static int[] jniFilterFRESH(int p_rgba[], int width,
			int height);

	public native static int[] jniFilterSharpen(int p_rgba[], int width,
			int height);

	public native static int[] jniFilterElegant(int p_rgba[], int width,
			int height);

	public native static int[] jniFilterBlack(int p_rgba[], int width,
			int height);
	
	public native static int[] jniFilterTiltshift(int p_rgba[], int width, int height);
	
	/**
	 * Sunshine is the only filter that takes x and y arguments besides the image size.
	 */
	public native static int[] jniFilterSunshine(int p_rgba[], int result[], int width, int height, int x, int y);
	
	public native static int[] jniFilter7080s(int p_rgba[], int result[],int width, int height);
	
	public native static int[] jniFilterOldPoster(int p_rgba[],int result[], int width, int height);
	
	public native static int[] jniFilterSketch(int p_rgba[], int width, int height);
	
	public native static int[] jniFilterComic(int p_rgba[], int width, int height);
	
	public native static int[] jniFilterKraft(int p_rgba[], int result[],int width, int height);
	
	public native static int[] jniFilterKnollLight(int p_rgba[], int width,int height);
	
	static{
		// Loads libip.so from the app's library path. The static block runs on first use of the
		// class, and a failed load throws and makes the class unusable.
		System.loadLibrary("ip");
	}
}
