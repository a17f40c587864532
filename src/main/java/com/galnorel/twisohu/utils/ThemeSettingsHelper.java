/*
 * Picks day or night resources and applies them to views. A single lazily built instance keeps the
 * current theme name in a static field, read at construction from the "theme" default preference.
 * For the night theme each resource id resolves to a same-typed resource whose name has a "night_"
 * prefix, while the default theme resolves the same name. changeTheme saves a new name and then
 * calls every registered ThemeCallback, so screens can reapply colors and drawables through the
 * set helpers. Those helpers fetch from getThemeColor or getThemeDrawable and skip null views.
 */
package com.galnorel.twisohu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class ThemeSettingsHelper {
	/**
	 * Static, though written through the singleton's methods. Holds the current theme name, which
	 * isDefaultTheme and getThemeResource read.
	 */
	private static String mThemePackageName;

	public static final String THEME_NIGHT = "night_theme";
	public static final String THEME_DEFAULT = "default_theme";

	private static ThemeSettingsHelper sThemeSettingsHelper;
	// 将回调函数加入列表
	private final ArrayList<ThemeCallback> mCallbacks = new ArrayList<ThemeCallback>();

	/**
	 * Reads the "theme" default preference, falling back to THEME_DEFAULT, and stores it through
	 * initTheme.
	 */
	private ThemeSettingsHelper(final Context context) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String themeName = sharedPreferences.getString(
				"theme", THEME_DEFAULT);
		initTheme(context, themeName);
	}

	/**
	 * Lazy singleton: the context matters only on the first call, which reads the saved theme.
	 */
	public static synchronized ThemeSettingsHelper getThemeSettingsHelper(
			final Context context) {
		if (sThemeSettingsHelper == null) {
			sThemeSettingsHelper = new ThemeSettingsHelper(context);
		}
		return sThemeSettingsHelper;
	}

	private Object getDefaultResourceValue(final Context context,
			final int resourceId) {
		Resources localResources = context.getResources();
		return getResourceValue(localResources, resourceId,
				localResources.getResourceTypeName(resourceId));
	}

	/**
	 * Handles only the "drawable" and "color" types, returning a Drawable or a boxed Integer. Any
	 * other type gives null.
	 */
	private Object getResourceValue(final Resources resources,
			final int resourceId, final String resourceTypeName) {
		Object tempResourceValue = null;
		if ("drawable".equals(resourceTypeName)) {
			tempResourceValue = resources.getDrawable(resourceId);
		} else if ("color".equals(resourceTypeName)) {
			tempResourceValue = resources.getColor(resourceId);
		}
		return tempResourceValue;
	}

	private Object getResourceValueByName(final Context context,
			final String resourceName, final String resourceTypeName) {
		String str = resourceName.trim();
		Resources mResources = context.getResources();
		int resourceId = mResources.getIdentifier(str, resourceTypeName,
				context.getPackageName());
		Object tempResourceValue;
		// getIdentifier returns 0 for an unknown name, which becomes null here.
		if (resourceId == 0) {
			tempResourceValue = null;
		} else {
			tempResourceValue = getResourceValue(mResources, resourceId,
					resourceTypeName);
		}
		return tempResourceValue;
	}

	/**
	 * Records the name in the static field even when it is unknown. Returns the context only for
	 * the two known names and null otherwise; initTheme ignores the return value.
	 */
	private Context getThemeContext(final Context context,
			final String themePackagename) {
		Context c = null;
		mThemePackageName = themePackagename;
		if(THEME_DEFAULT.equals(mThemePackageName)||THEME_NIGHT.equals(mThemePackageName)) {
			c = context;
		}
		return c;
	}

	/**
	 * Example for a color entry named "text": the night theme looks up color "night_text", the
	 * default theme looks up "text" by name again, and any other stored name reads the id
	 * directly. A missing night_ counterpart yields null.
	 */
	private Object getThemeResource(final Context context,
			final int defaultResourceId) {
		Object tempResourceValue = null;
		Resources mResources = context.getResources();
		String key;
		String resourceTypeName;
		if(THEME_NIGHT.equals(mThemePackageName)) {
			key = "night_" + mResources.getResourceEntryName(defaultResourceId);
			resourceTypeName = mResources.getResourceTypeName(defaultResourceId);
			tempResourceValue = getResourceValueByName(context, key,
                    resourceTypeName);
		} else if(THEME_DEFAULT.equals(mThemePackageName)) {
			mResources = context.getResources();
			key = context.getResources().getResourceEntryName(
					defaultResourceId);
			resourceTypeName = mResources.getResourceTypeName(defaultResourceId);
			tempResourceValue = getResourceValueByName(context, key,
					resourceTypeName);
		} else {
			tempResourceValue = getDefaultResourceValue(context,
					defaultResourceId);
		}
		return tempResourceValue;
	}

	private void initTheme(final Context context,
			final String currentThemePackageName) {
		getThemeContext(context, currentThemePackageName);
	}

	// 切换theme并通知已注册的回调
	public synchronized void changeTheme(final Context context,
			final String themePackageName) {
		// Only a changed name is written, using commit() so the preference is saved before
		// returning. Callbacks run in either case.
		if (!this.mThemePackageName.equals(themePackageName)) {
			PreferenceManager.getDefaultSharedPreferences(context).edit()
					.putString("theme", themePackageName)
					.commit();
			initTheme(context, themePackageName);
		}
		// Callbacks must not register or unregister from applyTheme, because the for-each loop
		// would then throw ConcurrentModificationException.
		if (mCallbacks != null && mCallbacks.size() > 0) {
			for (ThemeCallback callback : mCallbacks) {
				if (callback != null) {
					callback.applyTheme();
				}
			}
		}
	}

	/**
	 * Applies the callback once without registering it, so later theme changes do not reach it.
	 */
	public synchronized void loadDefaultTheme(final ThemeCallback callback) {
		if (callback != null) {
			callback.applyTheme();
		}
	}

	public String getCurrentThemePackage() {
		return mThemePackageName;
	}

	/**
	 * Returns null when the lookup finds nothing. Setters that pass this result to an int
	 * parameter unbox it and then throw NullPointerException.
	 */
	public Integer getThemeColor(final Context context, final int resourceid) {
		Integer i = (Integer) getThemeResource(context,
				resourceid);
		return i;
	}

	/**
	 * The cast throws ClassCastException if the id names a color, because colors come back as
	 * Integer.
	 */
	public Drawable getThemeDrawable(final Context context,
			final int resourceid) {
		return (Drawable) getThemeResource(context,
				resourceid);
	}

    /**
     * Any name other than THEME_DEFAULT, including an unknown one, counts as not default, so
     * TextUtil uses its night colors.
     */
    public boolean isDefaultTheme() {
		return THEME_DEFAULT.equals(mThemePackageName);
	}

	// 写类的时候供activity或者loader访问
	// 应用activity,loader的setter需要回调的地方写的方法
	public interface ThemeCallback {
		public void applyTheme();
	}

	// 应用activity,loader的setter需要回调的地方调用注册函数
	public void registerThemeCallback(final ThemeCallback themeCallback) {
		// Duplicates are kept, so a callback added twice runs twice per change.
		mCallbacks.add(themeCallback);
	}

	public void setImageViewSrc(final Context context,
			final ImageView imageView, final int resourceId) {
		if (imageView != null) {
			imageView
					.setImageDrawable(getThemeDrawable(context, resourceId));
		}
	}

	public void setListViewDivider(final Context context,
			final ListView listview, final int resourceId) {
		if (listview != null) {
			// The first visible row is saved and reselected after the divider swap, so the list
			// stays on that row, though its pixel offset is not kept.
			int nPosition = listview.getFirstVisiblePosition();
			listview.setDivider(getThemeDrawable(context, resourceId));
			listview.setSelection(nPosition);
		}
	}

	public void setListViewSelector(final Context context,
			final ListView listview, final int resourceId) {
		if (listview != null) {
			listview.setSelector(getThemeDrawable(context, resourceId));
		}
	}

	public void setListViewCacheColorHit(final Context context,
			final ListView listview, final int resourceId) {
		if (listview != null) {
			listview.setCacheColorHint(getThemeColor(context, resourceId));
		}
	}

	// 文字
	public void setTextViewColor(final Context context,
			final TextView textView, final int resourceId) {
		if (textView != null) {
			textView.setTextColor(getThemeColor(context, resourceId));
		}
	}

	public void setButtonTextColor(final Context context, final Button button,
			final int resourceId) {
		if (button != null) {
			button.setTextColor(getThemeColor(context, resourceId));
		}
	}

	// background
	public void setViewBackgroud(final Context context, final View view,
			final int drawableId) {
		if (view != null) {
			Drawable drawable = getThemeDrawable(context, drawableId);
			view.setBackgroundDrawable(drawable);
		}
	}

	public void setProgressBarBackgroud(final Context context,
			final ProgressBar progressBar, final int drawableId) {
		if (progressBar != null) {
			Drawable drawable = getThemeDrawable(context, drawableId);
			progressBar.setProgressDrawable(drawable);
		}
	}

	public void setViewBackgroudColor(final Context context, final View view,
			final int colorId) {
		if (view != null) {
			view.setBackgroundColor(getThemeColor(context, colorId));
		}
	}

	// src 的 选择器
	public void setCheckBoxBackgroud(final Context context,
			final CheckBox checkbox, final int drawableId) {
		if (checkbox != null) {
			checkbox.setButtonDrawable(getThemeDrawable(context, drawableId));
		}
	}

	// button
	public void setRadioButtonBackgroud(final Context context,
			final RadioButton radioButton, final int drawableId) {
		if (radioButton != null) {
			radioButton.setButtonDrawable(getThemeDrawable(context, drawableId));
		}
	}

	// PopupWindow背景
	public void setPopupWindowBackgroud(final Context context,
			final PopupWindow popupWindow, final int drawableId) {
		if (popupWindow != null) {
			popupWindow
					.setBackgroundDrawable(getThemeDrawable(context, drawableId));
		}
	}

	public void setEditTextHitColor(final Context context,
			final TextView textView, final int colorId) {
		if (textView != null) {
			textView.setHintTextColor(getThemeColor(context, colorId));
		}
	}

	// 提供Activity设置背景
	public void setWindowBackgroud(final Activity activity,
			final int backgroudResId) {
		// Unlike the other setters, activity is not null-checked; it also serves as the resource
		// context.
		activity.getWindow().setBackgroundDrawable(
				getThemeDrawable(activity, backgroudResId));
	}

	// 应用activity,loader的setter消亡的onfinish加入unregister
	public void unRegisterThemeCallback(final ThemeCallback themeCallback) {
		// Removes only the first matching entry.
		mCallbacks.remove(themeCallback);
	}
}
