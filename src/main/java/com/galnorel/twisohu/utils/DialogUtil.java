/*
 * Both methods reach the private Dialog fields mShowing and mDecor by reflection; any lookup or
 * access failure is logged and leaves the dialog unchanged.
 */
package com.galnorel.twisohu.utils;

import android.app.Dialog;
import android.content.DialogInterface;

import java.lang.reflect.Field;

/**
 * AlertDialog 的按钮处理完后对话框会自动关闭. notDismiss 让它这一次不关 (如输入校验不过时),
 * dismiss 恢复, 使对话框能再关闭. 做法是改 Dialog 的 mShowing 标记: 关闭时它为 false 就什么也不做.
 */
public class DialogUtil {

	private static Field field(String name) throws NoSuchFieldException {
		// Looked up on Dialog itself, where the fields are declared, so it works for any subclass
		// such as AlertDialog.
		Field field = Dialog.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	public static void notDismiss(DialogInterface dialog) {
		try {
			field("mShowing").setBoolean(dialog, false);
		} catch (Exception e) {
			SLog.e(e.toString(), e);
		}
	}

	/** 还显示着 (有 mDecor) 的对话框恢复 mShowing; 已关闭的保持 false, 以后还能再 show() */
	public static void dismiss(DialogInterface dialog) {
		try {
			field("mShowing").setBoolean(dialog, field("mDecor").get(dialog) != null);
		} catch (Exception e) {
			SLog.e(e.toString(), e);
		}
	}
}
