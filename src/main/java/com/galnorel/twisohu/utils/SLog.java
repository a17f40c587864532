/*
 * Wraps android.util.Log so that most calls are dropped unless the static ISDEBUG flag is on. The
 * flag starts false and only logSwitch turns it on, so logging stays silent until that is called.
 * Overloads without a tag use DEFAULT_TAG. When MobileUtil reports a card, f always appends lines
 * to a file on external storage, and v does so for tags equal to KCS_TAG when the flag is on.
 * getTraceInfo supplies caller location text for null messages.
 */
package com.galnorel.twisohu.utils;

import android.util.Log;

import com.galnorel.twisohu.config.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志打印工具类
 */

public class SLog {
	/** 调试LOG开关 */
	private static boolean ISDEBUG = false;
	private static final boolean ISRUNTIMEDEBUG = true;

	/** 默认的标签 */
	public static final String DEFAULT_TAG = "Sohu_MBLOG";

	public static final String KCS_TAG = "KCSTEST";
	public static final String CJZ_TAG = "CJZTEST";
	public static final String ACTIVITY = "sohu_activity_log";
	public static final String JSON = "json";
	private SLog() {
	}

	/** 空方法体 */
	public static void a(String msg) {

	}

	/** 空方法体, 同 a */
	public static void noOpLog(String msg) {
	}



	public static void d(String msg) {
		if (ISDEBUG) {
			Log.d(DEFAULT_TAG, msg);
		}
	}

	public static void e(String msg) {
		if (ISDEBUG) {
			Log.e(DEFAULT_TAG, msg);
		}
	}

	public static void e(String msg, final Throwable tr) {
		if (ISDEBUG) {
			Log.e(DEFAULT_TAG, msg, tr);
		}
	}

	public static void i(Object msg) {
		if (ISDEBUG) {
			// Concatenating with "" turns any object, null included, into text, so a null msg is
			// logged as "null".
			Log.i(DEFAULT_TAG, msg + "");
		}
	}

	public static void v(String msg) {
		if (ISDEBUG) {
			// A null msg is replaced by the caller location from getTraceInfo followed by "null".
			if (msg != null)
				Log.v(DEFAULT_TAG, msg);
			else
				Log.v(DEFAULT_TAG, getTraceInfo() + "null");
		}
	}

	public static void w(String msg) {
		if (ISDEBUG) {
			Log.w(DEFAULT_TAG, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (ISDEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (ISDEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, final Throwable tr) {
		if (ISDEBUG) {
			Log.e(tag, msg, tr);
		}
	}

 public static void i(String tag, String msg) {
	 if (ISDEBUG) {
		 Log.i(tag, msg);
	 }
 }

	public static void v(String tag, String msg) {
		if (ISDEBUG) {
			Log.v(tag, msg);
            // Tags matching KCS_TAG, ignoring case, are also appended to KCSLOG.txt under
            // Constants.LOG_PATH; a null tag throws here.
            if (tag.equalsIgnoreCase(KCS_TAG)) {
				if (MobileUtil.isSDCardExists()) {
					FileOutputStream fos = null;
					try {
						// 如果不存在文件夹则新建文件夹
						File file = new File(Constants.LOG_PATH);
						// mkdirs also creates missing parent folders, and its result is not
						// checked, so a failure shows up as an exception from the stream
						// constructor, which is caught below.
						if (!file.exists()) {
							file.mkdirs();
						}
						// 追加方式读写文件
						fos = new FileOutputStream(Constants.LOG_PATH + "KCSLOG" + ".txt", true);
						SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
						Date curDate = new Date(System.currentTimeMillis());
						String dateStr = formatter.format(curDate);
						// Each record is the time as HH:mm:ss directly followed by the message and
						// a CRLF, e.g. 09:15:02start; the bytes use the platform default charset.
						byte[] log = (dateStr + msg + "\r\n").getBytes();
						fos.write(log);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							// If opening the stream failed, fos is still null, and the empty catch
							// absorbs the exception from close.
							fos.close();
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}
	
	public static void w(String tag, String msg) {
		if (ISDEBUG) {
			Log.w(tag, msg);
		}
	}
	
	/**
	 * 记录到文件
	 * @param tag tag标签
	 * @param msg log消息
	 * @param fileFullPath 文件全路径 
	 */
	public static void f(String tag, String msg,String fileFullPath){
		// Unlike the other methods, f ignores ISDEBUG: it always logs at debug level and writes
		// the file whenever a card is present.
		Log.d(tag, msg);
		if (MobileUtil.isSDCardExists()) {
			FileOutputStream fos = null;
			try {
				// 如果不存在文件夹则新建文件夹
				File file = new File(Constants.LOG_PATH);
				if (!file.exists()) {
					file.mkdirs();
				}
				// 追加方式读写文件
				fos = new FileOutputStream(fileFullPath, true);
				// A record spans two lines: the tag and a CRLF, then the date and time with a
				// trailing space, then msg and a CRLF.
				String dateStr = tag+"\r\n"+new SimpleDateFormat("yyyy_MM_dd HH:mm:ss ").format(new Date());
				byte[] log = (dateStr + msg + "\r\n").getBytes();
				fos.write(log);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	} 

	public static boolean isLoggable(String tag, int level) {
		return Log.isLoggable(tag, level);
	}

	/**
	 * 当前调试状态下返回代码行号信息否则用""
	 * 
	 * @return
	 */
	public static String getTraceInfo() {
		if (!ISDEBUG) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		// Index 0 of a new Throwable's trace is this method, so index 1 is its direct caller; when
		// called from v, that is v itself, not v's caller.
		StackTraceElement[] stacks = new Throwable().getStackTrace();

		sb.append("[file:").append(stacks[1].getFileName()).append(",line:")
				.append(stacks[1].getLineNumber()).append(",method:")
				.append(stacks[1].getMethodName() + "];");
		return sb.toString();
	}

	/**
	 * 当前调试状态下返回代码行号信息否则用""
	 * 
	 * @return
	 */
	public static String getTraceInfoSimple() {
		if (!ISDEBUG) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		StackTraceElement[] stacks = new Throwable().getStackTrace();
		// Gives the caller's file and method joined by four dashes, without the line number.
		sb.append("[" + stacks[1].getFileName()).append("----")
				.append(stacks[1].getMethodName() + "];");
		return sb.toString();
	}
	
	/**
	 * 根据SD卡上的openlog文件设置log开关（目前两种情况都打开log）
	 */
	public static void logSwitch(){
		String dir = MobileUtil.getSdCardPath()+"Android/data/data/com.galnorel.twisohu/"+"openlog";
		File file = new File(dir);
    	// Both branches set ISDEBUG to true, so whether the openlog file exists does not change
    	// the result.
    	if(file.exists()){
    		SLog.ISDEBUG = true;
    	}else{
    		SLog.ISDEBUG = true;
    	}
	}
}
