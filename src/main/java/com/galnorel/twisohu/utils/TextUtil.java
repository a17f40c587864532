/*
 * Turns status text into styled spans for a TextView. The text is an optional author name plus ":
 * ", then the body. Regex passes then color #topics#, @mentions and links, and replace known
 * bracket codes with emoticon images. Colors follow the day or night theme reported by
 * ThemeSettingsHelper. In the clickable variant each styled run also gets a CJZClickableSpan,
 * which opens a user lookup, the web view or a topic list. All formatting goes through one static
 * builder that every call clears and refills.
 */
package com.galnorel.twisohu.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.system.EmotionLoad;
import com.galnorel.twisohu.ui.BlogListActivity;
import com.galnorel.twisohu.ui.FinalStatusActivity;
import com.galnorel.twisohu.ui.WebViewActivity;

import java.util.regex.Matcher;

public class TextUtil {
	private static final String COLOR_URL = "#7A90B3";
	private static final String COLOR_AT = "#7A90B3";
	private static final String COLOR_TOPIC = "#7A90B3";

	private static final String COLOR_URL_NIGHT = "#587894";
	private static final String COLOR_AT_NIGHT = "#587894";
	private static final String COLOR_TOPIC_NIGHT = "#587894";

	private static final String COLOR_NAME = "#3366CC";
	private static final String COLOR_NAME_NOCLICKABLE = "#7A90B3";
	private static final String COLOR_NAME_NIGHT = "#254a73";
	private static final String COLOR_NAME_NOCLICKABLE_NIGHT = "#587894";

	/**
	 * Shared by every call of processTimeLineText. Its contents last only until the next call
	 * clears it, so calls must not overlap.
	 */
	private static SpannableStringBuilder builder = new SpannableStringBuilder();

	public static void formatTimeLineText(Context context,
			final TextView yourTextView, String name, String body,
			boolean isClickable) {
		yourTextView.setText(
				processTimeLineText(context, name, body, isClickable),
				TextView.BufferType.SPANNABLE);
		yourTextView.getPaint().setAntiAlias(true);
		if (isClickable) {
			// LinkMovementMethod is what routes taps to the ClickableSpans; without it they do not
			// respond.
			yourTextView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	public static void formatStatusText(Context context,
			final TextView yourTextView, String body) {
		formatTimeLineText(context, yourTextView, null, body, true);
	}

	// add an extra param to indicate whether it is enable to be touched
	public static void formatStatusText(Context context,
			final TextView yourTextView, String body, boolean isClickable) {
		formatTimeLineText(context, yourTextView, null, body, isClickable);
	}

	public static void formatTransStatusText(Context context,
			final TextView yourTextView, String name, String body) {
		formatTimeLineText(context, yourTextView, name, body, true);
	}

	/**
	 * Example: name "Ann" and body "hi #x#" give "Ann: hi #x#", with the name span over 0..3 and
	 * the topic span over 8..11. The regex passes scan the whole text, name prefix included.
	 */
	public static SpannableStringBuilder processTimeLineText(Context context,
			String name, String body, boolean isClickable) {
		builder.clear();
		builder.clearSpans();
		boolean isDay = ThemeSettingsHelper.getThemeSettingsHelper(context)
				.isDefaultTheme();
		// A null or empty name skips the prefix, so the body starts at index 0.
		if (name != null && name.length() > 0) {
			builder.append(name);
			if (!isDay) {
				builder.setSpan(new ForegroundColorSpan(
						Color.parseColor(COLOR_NAME_NOCLICKABLE_NIGHT)), 0,
						name.length(), 0);
			} else {
				builder.setSpan(new ForegroundColorSpan(
						Color.parseColor(COLOR_NAME_NOCLICKABLE)), 0,
						name.length(), 0);
			}
			if (isClickable) {
				// The span keeps the full name as its content, so a tap looks up that user.
				builder.setSpan(new CJZClickableSpan(name, CJZClickableSpan.NAME, context),
						0, name.length(), 0);
			}
			builder.append(": ");
		}
		builder.append(body);
		if (isClickable) {
			processTimeLineLink(builder, context);
		} else {
			processLink(builder, context);
		}
		return builder;
	}

	/**
	 * Non-clickable pass: it matches the same way as processTimeLineLink but adds only colors and
	 * emoticon images, with no tap targets.
	 */
	private static void processLink(SpannableStringBuilder builder,
			Context context) {
		boolean isDay = ThemeSettingsHelper.getThemeSettingsHelper(context)
				.isDefaultTheme();
		String original = builder.toString();
		Matcher m = TFormat.matchTopic(original);
		int start;
		int end;
		while (m.find()) {
			start = m.start();
			end = m.end();
			if (!isDay) {
				builder.setSpan(new ForegroundColorSpan(
						Color.parseColor(COLOR_TOPIC_NIGHT)), start, end, 0);
			} else {
				builder.setSpan(new ForegroundColorSpan(
						Color.parseColor(COLOR_TOPIC)), start, end, 0);
			}
		}
		m = TFormat.matchAt(original);
		boolean isAtStr;
		while (m.find()) {
			start = m.start();
			end = m.end();
			isAtStr = true;
			// An @mention directly followed by "." is left uncolored, e.g. "@mail" in "@mail.com
			// x". When that "." is the last character, the end + 1 bound fails and the mention is
			// still colored.
			if (end + 1 < original.length()
					&& original.substring(end, end + 1).compareTo(".") == 0) {
				isAtStr = false;
			}
			if (isAtStr) {
				if (!isDay) {
					builder.setSpan(new ForegroundColorSpan(
							Color.parseColor(COLOR_AT_NIGHT)), start, end, 0);
				} else {
					builder.setSpan(new ForegroundColorSpan(
							Color.parseColor(COLOR_AT)), start, end, 0);
				}
			}
		}
		m = TFormat.matchURL(original);
		while (m.find()) {
			start = m.start();
			end = m.end();
			if (!isDay) {
				builder.setSpan(new ForegroundColorSpan(
						Color.parseColor(COLOR_URL_NIGHT)), start, end, 0);
			} else {
				builder.setSpan(new ForegroundColorSpan(
						Color.parseColor(COLOR_URL)), start, end, 0);
			}
		}

		m = TFormat.matchExpression(original);
		while (m.find()) {
			start = m.start();
			end = m.end();
			// The lookup key is the whole bracketed code, brackets included. Codes with no loaded
			// bitmap stay as plain text.
			String expression = original.substring(start, end);
			Bitmap b = EmotionLoad.getInstance().getEmotion(expression);
			if (b != null) {
				if (!isDay) {
					// The night theme shows the bitmap from ImageUtil.getBlackBitmapForExpress
					// instead of the loaded one.
					ImageSpan span = new ImageSpan(
							ImageUtil.getBlackBitmapForExpress(b),
							ImageSpan.ALIGN_BASELINE);
					builder.setSpan(span, start, end, 0);
				} else {
					builder.setSpan(
							new ImageSpan(context, b,
									ImageSpan.ALIGN_BASELINE), start, end, 0);
				}
			}
		}
	}

	/**
	 * Clickable pass over the text already in the builder, including any name prefix. Each colored
	 * run also gets a CJZClickableSpan, and emoticon codes become images.
	 */
	private static void processTimeLineLink(
			SpannableStringBuilder spannableText, Context context) {
		boolean isDay = ThemeSettingsHelper.getThemeSettingsHelper(context)
				.isDefaultTheme();
		String original = spannableText.toString();
		Matcher m = TFormat.matchTopic(original);
		int start;
		int end;
		while (m.find()) {
			start = m.start();
			end = m.end();
			if (!isDay) {
				spannableText.setSpan(new ForegroundColorSpan(
						Color.parseColor(COLOR_TOPIC_NIGHT)), start, end, 0);
			} else {
				spannableText.setSpan(new ForegroundColorSpan(
						Color.parseColor(COLOR_TOPIC)), start, end, 0);
			}
			// The topic content keeps both '#' signs; onClick strips them.
			spannableText
					.setSpan(new CJZClickableSpan(original.substring(start, end),
							CJZClickableSpan.TOPIC, context), start, end, 0);
		}
		m = TFormat.matchAt(original);
		boolean isAtStr;
		while (m.find()) {
			start = m.start();
			end = m.end();
			isAtStr = true;
			if (end + 1 < original.length()
					&& original.substring(end, end + 1).compareTo(".") == 0) {
				isAtStr = false;
			}
			if (isAtStr) {
				if (!isDay) {
					spannableText
							.setSpan(new ForegroundColorSpan(
									Color.parseColor(COLOR_AT_NIGHT)), start,
									end, 0);
				} else {
					spannableText.setSpan(new ForegroundColorSpan(
							Color.parseColor(COLOR_AT)), start, end, 0);
				}
				// start + 1 drops the '@', so "@bob" looks up "bob".
				spannableText.setSpan(new CJZClickableSpan(original.substring(
						start + 1, end), CJZClickableSpan.NAME, context), start,
						end, 0);
			}
		}
		m = TFormat.matchURL(original);
		while (m.find()) {
			start = m.start();
			end = m.end();
			if (!isDay) {
				spannableText.setSpan(new ForegroundColorSpan(
						Color.parseColor(COLOR_URL_NIGHT)), start, end, 0);
			} else {
				spannableText.setSpan(new ForegroundColorSpan(
						Color.parseColor(COLOR_URL)), start, end, 0);
			}
			// The matched URL text is passed unchanged to the web view.
			spannableText.setSpan(
					new CJZClickableSpan(original.substring(start, end),
							CJZClickableSpan.URL, context), start, end, 0);
		}

		m = TFormat.matchExpression(original);
		while (m.find()) {
			start = m.start();
			end = m.end();
			String expression = original.substring(start, end);
			Bitmap b = EmotionLoad.getInstance().getEmotion(expression);
			if (b != null) {
				if (!isDay) {
					ImageSpan span = new ImageSpan(
							ImageUtil.getBlackBitmapForExpress(b),
							ImageSpan.ALIGN_BASELINE);
					spannableText.setSpan(span, start, end, 0);
				} else {
					spannableText.setSpan(
							new ImageSpan(context, b,
									ImageSpan.ALIGN_BASELINE), start, end, 0);
				}
			}
		}
	}

	/**
	 * Tap target whose action depends on type: NAME looks up a user, URL opens WebViewActivity and
	 * TOPIC opens BlogListActivity. Any other type value does nothing.
	 */
	static class CJZClickableSpan extends ClickableSpan {
		private String content;
		private int type = -1;
		public static final int URL = 1, NAME = 2, TOPIC = 3;
		public static final int QUERY_USER_EXIST = 2000;

		private Context mContext;

		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};

		/**
		 * mContext is used to start activities. For NAME or TOPIC taps while not registered, it
		 * must be a FinalStatusActivity, because it is cast to one to show dialog 107.
		 */
		public CJZClickableSpan(final String string, final int type,
				Context mContext) {
			content = string;
			this.type = type;
			this.mContext = mContext;
		}

		@Override
		public void onClick(View v) {
			if (type == NAME) {
				if (Application.getInstance().isRegisted()) {
                    Message msgReturn = Message.obtain();
                    msgReturn.what = QUERY_USER_EXIST;
                    // The QUERY_USER_EXIST message goes to mHandler, whose handleMessage only
                    // passes it to the base Handler. The lookup itself is done by
                    // UserUtil.getUserByUserName.
                    mHandler.sendMessage(msgReturn);
                    new UserUtil().getUserByUserName(mContext, content);
				} else {
					((FinalStatusActivity) mContext).showDialog(107);
				}
			} else if (type == URL) {
                // Explicit intent to the app's own WebViewActivity. ActivityNotFoundException is
                // caught and reported with a short toast.
                try {
                    Intent intent = new Intent (mContext, WebViewActivity.class);
                    intent.putExtra("com.galnorel.twisohu.webview.url", content);
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    SToast.ToastShort("\u60a8\u6ca1\u6709\u5b89\u88c5\u6d4f\u89c8\u5668\u7a0b\u5e8f,\u65e0\u6cd5\u6253\u5f00\u8be5\u94fe\u63a5");
                }
			} else if (type == TOPIC) {
				if (Application.getInstance().isRegisted()) {
					Intent intent = new Intent(mContext, BlogListActivity.class);
					intent.putExtra("blog_list_sort", "getTopicBlogListNew");
					// Example: content "#news#" becomes "news" as the blog_list_name extra.
					String str = content.substring(1, content.length() -1);
					intent.putExtra("blog_list_name", str);
					mContext.startActivity(intent);
				} else {
					((FinalStatusActivity) mContext).showDialog(107);
				}
			}
		}

		// @override 下划线
		@Override
		public void updateDrawState(TextPaint ds) {
			// 判断 日间 夜间
			if(!ThemeSettingsHelper.getThemeSettingsHelper(mContext).isDefaultTheme()) {
				ds.setColor(Color.parseColor(COLOR_NAME_NIGHT));
			} else {
				ds.setColor(Color.parseColor(COLOR_NAME));
			}
			// super is never called, so ClickableSpan's default link color and underline are not
			// applied. The paint gets the theme's name color and no underline.
			ds.setUnderlineText(false);
		}
	}
}
