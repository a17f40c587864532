/*
 * Singleton handler for uncaught exceptions that turns a crash into a log record and then ends the
 * process. uncaughtException builds one text block from device info and the stack trace, logs it,
 * and writes it to a fixed internal path. When an SD card exists, it also writes a timestamped
 * file under Constants.LOG_PATH. It then cancels status tasks, clears saved settings and config,
 * and deletes the emotions and files directories before killing its own process, so the next
 * launch starts without that data.
 */
package com.galnorel.twisohu.system;

import android.content.Context;

import com.galnorel.twisohu.bussiness.task.TaskManager;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.utils.FileUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.SharePrefrenceUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误日志.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler myCrashHandler;// CrashHandler实例
	/**
	 * This pattern produces a name part made only of digits and underscores, with no colons or
	 * spaces.
	 */
	private SimpleDateFormat dataFormatFileName = new SimpleDateFormat(
			"yyyy_MM_dd_HH_mm_ss");

	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static synchronized CrashHandler getInstance() {
		if (myCrashHandler != null) {
			return myCrashHandler;
		} else {
			myCrashHandler = new CrashHandler();
			return myCrashHandler;
		}
	}

	public void init(Context app) {
	}

	/* 当UncaughtException发生时会转入该函数来处理 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String deviceInfo = MobileUtil.getMobileInfo();
		String errorinfo = getErrorInfo(ex);
		String errorLog = new String(
				"------------------------------------------------------------------------\n" +

				deviceInfo + "\n\n" + errorinfo + "\n");
		SLog.e(errorLog);
		SLog.e(ex.toString(), ex);

		// 保存到data/data/.../ERRORLOG目录
		FileUtil.writeString("/data/data/com.galnorel.twisohu/log/ERRORLOG", errorLog);

		// 如果外挂存储卡存在，保存到LOG_PATH目录
		if (MobileUtil.isSDCardExists()) {
			// Creates LOG_PATH and any missing parent directories before the first write.
			File localFile = new File(Constants.LOG_PATH);
			if (!localFile.exists()) {
				localFile.mkdirs();
			}

			// LOG_PATH is joined directly to the name, so it has to end with a path separator.
			String fileName = Constants.LOG_PATH + "errorlog"
					+ dataFormatFileName.format(new Date()) + ".txt";
			FileUtil.writeString(fileName, errorLog);
		}

		// Cleanup runs after both log writes, so the record is saved even if deleting data fails
		// later.
		TaskManager.cancelAllStatusTask();
		//清空缓存信息
		clearOldData();

		 // The process ends here, so nothing after this handler runs for the crash.
		 android.os.Process.killProcess(android.os.Process.myPid());
	}

	// 获取error的堆栈信息
	private String getErrorInfo(Throwable arg1) {
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		arg1.printStackTrace(pw);
		// Closing flushes the PrintWriter into the StringWriter before its text is read.
		pw.close();
		String error = writer.toString();
		return error;
	}
	private void  clearOldData(){
		String srcFile1="/data/data/com.galnorel.twisohu/emotions";
		String srcFile2="/data/data/com.galnorel.twisohu/files";
		// Clears saved settings and config before deleting the two app-data directories.
		SharePrefrenceUtil.clearSettingAndConfig();
		FileUtil.delete(new File(srcFile1), true);
        FileUtil.delete(new File(srcFile2), true);
	}
}
