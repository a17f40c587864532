/*
 * Base activity for text-entry screens: it holds the word-limit values, fills a panel with an
 * emotion picker, and turns emotion tags in an EditText into inline images. A click in the picker
 * goes through onEmotionClick, which inserts the tag at the cursor and then calls
 * text2TextWithEmotion to redraw the whole text with image spans. mTextwatcher is created in
 * initActivity and is detached while the text is rewritten, so initActivity must run before any
 * redraw.
 */
package com.galnorel.twisohu.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galnorel.twisohu.model.pojo.EmotionList;
import com.galnorel.twisohu.system.EmotionLoad;
import com.galnorel.twisohu.ui.view.EmotionView;
import com.galnorel.twisohu.utils.ImageUtil;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.SLog;
import com.galnorel.twisohu.utils.TFormat;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.util.regex.Matcher;

public class ExpressAddActivity extends BaseActivity {
	protected final int LIMIT_WORDS_500 = 500;
	protected final int LIMIT_WORDS_2000 = 2000;
	protected final int LIMIT_WORDS_TO_NOTICE = 1500;
	protected final int LIMIT_WORDS_300 = 300;
	protected final int LIMIT_WORDS_140 = 140;
	/**
	 * Active limit for this screen, 500 by default; subclasses replace it through setLimitWords
	 * with one of the constants above.
	 */
	protected int limitWords = LIMIT_WORDS_500;

	public TextWatcher mTextwatcher;
	/**
	 * Sizes the panel and, when an emotion list is loaded, replaces the panel's children with a
	 * single themed EmotionView whose clicks insert into et_content.
	 */
	protected void showEmotionLayout(LinearLayout emotionPanel,
			final EditText et_content) {
		ViewGroup.LayoutParams params = emotionPanel.getLayoutParams();
		// Height is half of the larger screen side, capped at 300dp; for example, a 1920 by 1080
		// px screen gives 960 px, which becomes 900 px if dpToPx(300) returns 900.
		int height = Math.max(MobileUtil.getScreenHeightIntPx(),
				MobileUtil.getScreenWidthIntPx()) / 2;
		if (height > MobileUtil.dpToPx(300)) {
			height = MobileUtil.dpToPx(300);
		}

		// Changes the existing LayoutParams object in place; the height is applied even when no
		// emotion list is available.
		params.height = height;

		EmotionList emotionList = EmotionLoad.getInstance().getEmotionList();
		// With no emotion list loaded, the panel keeps whatever views it already had.
		if (emotionList != null) {
			EmotionView emotionView = new EmotionView(this, emotionList);
			emotionView.applyTheme();

			emotionView
					.setOnEmotionClickListener(new EmotionView.OnEmotionClickListener() {
						public void onEmotionClick(String emoTag) {
							ExpressAddActivity.this.onEmotionClick(emoTag, et_content);
						}
					});
			emotionPanel.removeAllViews();
			emotionPanel.addView(emotionView);
		}
	}

	/**
	 * Inserts the trimmed tag at the selection end and moves the cursor to just after it. For
	 * example, text "ab" with the cursor at 1 and tag "[x]" gives "a[x]b" with the cursor at 4.
	 */
	public void onEmotionClick(String emoTag, EditText et_content) {

		int selection = et_content.getSelectionEnd();
		String text = et_content.getText().toString();
		String str4Location = text.substring(0, selection) + emoTag.trim();
		String finalString = str4Location + text.substring(selection);
		et_content.setText(finalString);
		et_content.setSelection(str4Location.length());

		// Redraws the full text so that the new tag, and every earlier tag, shows as an image.
		text2TextWithEmotion(et_content.getText().toString(), et_content);

	}

	public void text2TextWithEmotion(String original, EditText et_content) {
		// Detaches the watcher so that the setText calls below do not trigger it; it is attached
		// again at the end.
		et_content.removeTextChangedListener(mTextwatcher);

		// The cursor position is saved before the text is replaced and is restored afterward.
		int location = et_content.getSelectionStart();
		SpannableStringBuilder builder = new SpannableStringBuilder(original);
		Matcher m = TFormat.matchExpression(original);
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			String expression = original.substring(start, end);
			boolean isDay=ThemeSettingsHelper.getThemeSettingsHelper(ExpressAddActivity.this).isDefaultTheme();
			
			// Tags that have no bitmap stay as plain text.
			Bitmap bm=EmotionLoad.getInstance().getEmotion(expression);
			if (start >= 0 && end > 0 && end > start
					&& bm != null) {
				// A theme other than the default uses the bitmap after it passes through
				// ImageUtil.getBlackBitmapForExpress; the default theme uses it unchanged.
				if(!isDay){//for night theme
					ImageSpan span=new ImageSpan(ImageUtil.getBlackBitmapForExpress(bm));
					builder.setSpan(span, start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					builder.setSpan(
							new ImageSpan(context,bm),
							start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
			}
		}

		// Clears the field before setting the spanned builder, so the field's content is replaced
		// fully by the new spans.
		et_content.setText("");
		et_content.setText(builder);
		et_content.setSelection(location);
		et_content.addTextChangedListener(mTextwatcher);
	}
	public void  setLimitWords(int limitWords){
		this.limitWords=limitWords;
	}

	@Override
	protected void initActivity(Bundle savedInstanceState) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());

		// Creates the watcher that text2TextWithEmotion removes and adds back; in this class all
		// three of its callbacks are empty.
		mTextwatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
	}
}
