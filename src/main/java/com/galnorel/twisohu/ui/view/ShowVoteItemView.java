/*
 * Builds one row of a vote list and keeps its controls in step with a Vote and one of its
 * VoteItems. showVoteItem fills the inflated row and returns it. The row shows a check box when
 * the vote allows more than one option and a radio button otherwise, and shows disabled copies
 * once the vote is sent. updateVoteData finds that row again by its id tag and redraws it. Clicks
 * add or remove item ids in voteItemIds, a list the caller supplies, while percentages are
 * animated by a background thread posting counts to the handler.
 */
package com.galnorel.twisohu.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.model.pojo.Vote;
import com.galnorel.twisohu.model.pojo.VoteItem;
import com.galnorel.twisohu.utils.MobileUtil;
import com.galnorel.twisohu.utils.ThemeSettingsHelper;

import java.util.ArrayList;

public class ShowVoteItemView extends LinearLayout{
    CheckBox disableCheckBoxVote;
    RadioButton disableRadioButtonVote;
    VoteItem vi;
    Vote vote;
    public ArrayList<String> voteItemIds = null;
    private CheckBox checkBoxVote;
    private RadioButton radioButtonVote;
    private TextView voteItemContent;
    private ProgressBar pbVote_blue;
    private TextView votePercentage;
    LinearLayout ly_vote_progress;
    LinearLayout ly_vote_content;
    LinearLayout ly_vote_item_divide;
    /**
     * Counter for the percentage animation; it starts at 0, and only the animation thread
     * increments it, one step per posted message.
     */
    private int mCount = 0; 
    /**
     * Set by the handler once the count passes the target; the animation loop runs only while it
     * is false.
     */
    private boolean flag = false;
    protected ThemeSettingsHelper themeSettingsHelper = null;
    // 逐步刷新进度条和百分比，超过目标值后停止
    public Handler handler = new Handler() {
		// arg1 is the current count and arg2 the target percentage. For a target of 3, counts 0 to
		// 3 are drawn as 0% to 3%, and count 4 sets flag, so the bar settles on the target.
		public void handleMessage(Message msg) {
			if(msg.arg1>msg.arg2){
				flag = true;
			}else{
				pbVote_blue.setVisibility(View.VISIBLE);
				pbVote_blue.setProgress(msg.arg1);
				votePercentage.setText(msg.arg1+"%");
			}
		}
	};
    
    public Context mContext;
    View view;
    LinearLayout layoutVoteItems;
    

	public ShowVoteItemView(Context context, AttributeSet attrs) {
		super(context,attrs);
		mContext = context;
		init();
		this.voteItemIds = voteItemIds;
	}
	/**
	 * voteItemIds is the caller's list of chosen ids, kept by reference, so click handling changes
	 * the caller's list in place.
	 */
	public ShowVoteItemView(Context context,ArrayList<String> voteItemIds) {
		super(context);
		mContext = context;
		init();
		this.voteItemIds = voteItemIds;
	}
	
	/**
	 * Inflates the row layout without attaching it to this LinearLayout; showVoteItem returns that
	 * inflated view, not this object.
	 */
	public void init(){
        view = LayoutInflater.from(mContext).inflate(R.layout.final_status_vote_list_items, null);
        
        loadView();
	}
	/**
	 * Looks up the children of whatever view currently holds. updateVoteData calls it again after
	 * pointing view at an existing row, so later calls change that row.
	 */
	private void loadView(){
		ly_vote_content = (LinearLayout)view.findViewById(R.id.ly_vote_content);
		ly_vote_progress = (LinearLayout)view.findViewById(R.id.ly_vote_progress);
		checkBoxVote = (CheckBox)view.findViewById(R.id.cb_vote);
		disableCheckBoxVote = (CheckBox)view.findViewById(R.id.cb_disable_vote);
		radioButtonVote = (RadioButton)view.findViewById(R.id.rd_vote);
		disableRadioButtonVote = (RadioButton)view.findViewById(R.id.rd_disable_vote);
		voteItemContent = (TextView)view.findViewById(R.id.tv_vote_item_content);
		pbVote_blue = (ProgressBar)view.findViewById(R.id.vote_blue_progress);
		pbVote_blue.setMax(100);
		pbVote_blue.setProgress(0);
		pbVote_blue.setIndeterminate(false);//进度条显示确定的进度
		// Width is the screen width less 14 dp and 65 dp, and height is 14 dp. If dpToPx(14) gives
		// 42 and dpToPx(65) gives 195 on a 1080-pixel screen, the bar is 843 by 42 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MobileUtil.getScreenWidthIntPx()-MobileUtil.dpToPx(14)-MobileUtil.dpToPx(65),MobileUtil.dpToPx(14));
		pbVote_blue.setLayoutParams(params);
		votePercentage = (TextView)view.findViewById(R.id.tv_vote_percentage);
		ly_vote_item_divide = (LinearLayout)view.findViewById(R.id.ly_vote_item_divide);
        
	}
	/**
	 * 应用主题
	 * @param themeSettingsHelper
	 */
	public void applyTheme(ThemeSettingsHelper themeSettingsHelper){
		// Themes both the active and disabled copies of each control, so the look holds whichever
		// copy the visibility methods show.
		themeSettingsHelper.setCheckBoxBackgroud(mContext,checkBoxVote, R.drawable.final_status_vote_checkbox);
		themeSettingsHelper.setCheckBoxBackgroud(mContext,disableCheckBoxVote, R.drawable.final_status_disable_vote_checkbox);
		themeSettingsHelper.setRadioButtonBackgroud(mContext,radioButtonVote, R.drawable.final_status_vote_radiobutton);
		themeSettingsHelper.setRadioButtonBackgroud(mContext,disableRadioButtonVote, R.drawable.final_status_vote_disable_radiobutton);
		themeSettingsHelper.setTextViewColor(mContext, voteItemContent, R.color.tv_vote_item_content_color);
		themeSettingsHelper.setProgressBarBackgroud(mContext, pbVote_blue, R.drawable.final_status_vote_blue_progress);
		themeSettingsHelper.setViewBackgroudColor(mContext,pbVote_blue, R.color.vote_blue_progress_color);
		themeSettingsHelper.setTextViewColor(mContext,votePercentage, R.color.tv_vote_percentage_color);
		themeSettingsHelper.setViewBackgroudColor(mContext,ly_vote_item_divide, R.color.ly_vote_item_divide_color);
	}
	
	/**
	 * 根据状态分类显示votes
	 * @param vote
	 * @param vi
	 * @return
	 */
	public View showVoteItem(Vote vote,VoteItem vi,int rowIndex){
		this.vote = vote;
		this.vi = vi;
		
		int optionNum = vote.getOptionNum();
		boolean isSelected = vi.isSelected();
		// More than one allowed option means multiple choice with check boxes; 1 or less takes the
		// radio-button path.
		if(optionNum>1){
			// Sent votes show the disabled control and the progress row; unsent ones show the
			// active control, and the progress row only when isShowPer is set.
			if(vote.isSended()){
				setIsSelectedVisibile(vote);
			}else{
				setVisibile(vote);
			}
			
			if(vote.isSended()){
				// Marks the disabled control with this item's own selection and stops the row from
				// taking clicks.
				sendedAndIsSelected(optionNum, isSelected);
				this.view.setClickable(false);
			}else{
				// rowIndex is this row's index in LoadVoteView.itemsView. The radio branch of the
				// listener uses it to leave its own button alone.
				this.view.setOnClickListener(new ChoiceOnClickListener(vote,vi,rowIndex));
			}
			voteItemContent.setText(vi.getText());
			int perInt;
			String perStr;
			if(vi.getPer()==null){
				perStr = "0";
			}else{
				// The text is trimmed and cut at the first percent sign, so " 45% " gives 45. A
				// null value counts as 0, and text that is not a whole number, such as 12.5%,
				// makes parseInt throw NumberFormatException.
				perStr = vi.getPer().trim().split("%")[0];
			}
			perInt = Integer.parseInt(perStr);
			if(vote.isSended() || vote.isShowPer()){
				// The fill is animated only when percentages are visible, which covers both sent
				// votes and votes set to show them.
				dynamicShowDataPer(perInt);
			}
			// updateVoteData uses this id tag to find the row later inside its container.
			this.view.setTag(vi.getId());
			return this.view;

		}else{
			if(vote.isSended()){
				setIsSelectedVisibile(vote);
			}else{
				setVisibile(vote);
			}
			
			if(vote.isSended()){
				sendedAndIsSelected(optionNum, isSelected);
				this.view.setClickable(false);
			}else{
				this.view.setOnClickListener(new ChoiceOnClickListener(vote,vi,rowIndex));
			}
			voteItemContent.setText(vi.getText());
			int perInt;
			String perStr;
			if(vi.getPer()==null){
				perStr = "0";
			}else{
				perStr = vi.getPer().trim().split("%")[0];
			}
			perInt = Integer.parseInt(perStr);
			if(vote.isSended() || vote.isShowPer()){
				dynamicShowDataPer(perInt);
			}
			this.view.setTag(vi.getId());
			return this.view;
		}
	
	}
	/**
	 * 实时更新vote
	 * @param vote
	 * @param vi
	 */
	public void updateVoteData(Vote vote,VoteItem vi,LinearLayout ly_vote_add_items){
		this.vote = vote;
		this.vi = vi;
		int  optionNum = vote.getOptionNum();
		boolean updateIsSelected = vi.isSelected();
		
		// If no child of the container carries this item's id tag, the call does nothing.
		if(ly_vote_add_items.findViewWithTag(vi.getId())!=null){
			 // Rebinds view and its cached children to the row already on screen, so the redraw
			 // lands there and not on the row inflated in init.
			 view = ly_vote_add_items.findViewWithTag(vi.getId());
			 loadView();
			// Both branches show the disabled control with the new selection and animate the
			// percentage, whether or not isShowPer was set.
			if(optionNum>1){
				sendedAndIsSelected(optionNum, updateIsSelected);
				int perInt;
				String perStr;
				if(vi.getPer()==null){
					perStr = "0";
				}else{
					perStr = vi.getPer().trim().split("%")[0];
				}
				perInt = Integer.parseInt(perStr);
				dynamicShowDataPer(perInt);
			}else{
				sendedAndIsSelected(optionNum, updateIsSelected);
				int perInt;
				String perStr;
				if(vi.getPer()==null){
					perStr = "0";
				}else{
					perStr = vi.getPer().trim().split("%")[0];
				}
				perInt = Integer.parseInt(perStr);
				dynamicShowDataPer(perInt);
			}
			// Once updated, the row behaves as sent and no longer reacts to clicks.
			view.setClickable(false);
			}
		
	}
	
	/**
	 * 默认,current vote是否被选中
	 * @param vote
	 */
	public void setIsSelectedVisibile(Vote vote){
		// Gives the content area 14 dp side margins, 12 dp above and 4 dp below, and shows the
		// progress row; sendedAndIsSelected sets the same layout.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		lp.leftMargin = MobileUtil.dpToPx(14);
		lp.rightMargin = MobileUtil.dpToPx(14);
		lp.topMargin = MobileUtil.dpToPx(12);
		lp.bottomMargin = MobileUtil.dpToPx(4);
		ly_vote_content.setLayoutParams(lp);
		ly_vote_progress.setVisibility(View.VISIBLE);
		
		// Only the disabled control for this kind of vote stays visible; its checked state is left
		// as it was until sendedAndIsSelected sets it.
		if(vote.getOptionNum()>1){
			checkBoxVote.setVisibility(View.GONE);
			disableCheckBoxVote.setVisibility(View.VISIBLE);
			radioButtonVote.setVisibility(View.GONE);
			disableRadioButtonVote.setVisibility(View.GONE);
		}else{
			checkBoxVote.setVisibility(View.GONE);
			disableCheckBoxVote.setVisibility(View.GONE);
			radioButtonVote.setVisibility(View.GONE);
			disableRadioButtonVote.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * 刚开始的vote显示或者是根据current vote是否显示百分比
	 * @param vote
	 */
	public void setVisibile(Vote vote){
		if(vote.isShowPer()){
			ly_vote_progress.setVisibility(View.VISIBLE);
		}else{
			ly_vote_progress.setVisibility(View.GONE);
		}
		
		// Shows the active control that the click listener toggles: the check box for multiple
		// choice, the radio button otherwise.
		if(vote.getOptionNum()>1){
			checkBoxVote.setVisibility(View.VISIBLE);
			disableCheckBoxVote.setVisibility(View.GONE);
			radioButtonVote.setVisibility(View.GONE);
			disableRadioButtonVote.setVisibility(View.GONE);
		}else{
			checkBoxVote.setVisibility(View.GONE);
			disableCheckBoxVote.setVisibility(View.GONE);
			radioButtonVote.setVisibility(View.VISIBLE);
			disableRadioButtonVote.setVisibility(View.GONE);
		}
	
	}
	
	/**
	 * 是否被选择
	 * @param optionNum
	 * @param isSelected
	 */
	private void sendedAndIsSelected(int optionNum,boolean isSelected){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		lp.leftMargin = MobileUtil.dpToPx(14);
		lp.rightMargin =MobileUtil.dpToPx(14);
		lp.topMargin = MobileUtil.dpToPx(12);
		lp.bottomMargin = MobileUtil.dpToPx(4);
		ly_vote_content.setLayoutParams(lp);
		ly_vote_progress.setVisibility(View.VISIBLE);
		
		// The disabled control is shown and checked when isSelected is true, unchecked otherwise.
		// Unlike setIsSelectedVisibile, it leaves the other kind's controls as they were.
		if(optionNum>1){
			if(isSelected){
    			checkBoxVote.setVisibility(View.GONE);
    			disableCheckBoxVote.setVisibility(View.VISIBLE);
    			disableCheckBoxVote.setChecked(true);
			}else{
    			checkBoxVote.setVisibility(View.GONE);
    			disableCheckBoxVote.setVisibility(View.VISIBLE);
    			disableCheckBoxVote.setChecked(false);
			}
		}else{
			if(isSelected){
    			radioButtonVote.setVisibility(View.GONE);
    			disableRadioButtonVote.setVisibility(View.VISIBLE);
    			disableRadioButtonVote.setChecked(true);
			}else{
    			radioButtonVote.setVisibility(View.GONE);
    			disableRadioButtonVote.setVisibility(View.VISIBLE);
    			disableRadioButtonVote.setChecked(false);
			}
		}
			
	}
	
	/**
	 * 动态显示数据百分比
	 * @param perInt
	 */
	private synchronized void dynamicShowDataPer(final int perInt){
    	// Each call starts a new thread that posts the next count every 30 ms until flag is set. A
    	// target of 45 takes 46 counts, about 1.4 seconds.
    	new Thread(){
    		public void run() {
    			try {
    				while(flag==false){
    					Message msg = handler.obtainMessage();
        			    msg.arg1 = mCount++ ;
        			    msg.arg2 = perInt ;
        				handler.sendMessage(msg);
        				// An interrupt during the sleep ends the loop, and the exception is
        				// dropped.
        				Thread.sleep(30);
    				}
    				
				} catch (Exception e) {}	
    		};
    	}.start();
    }
	
	
	/**
	 * choice on click listener
	 */
	private class ChoiceOnClickListener implements OnClickListener{
		/**
		 * Holds the vote and item of one row; a click changes the enclosing view's active control
		 * and the shared voteItemIds.
		 */
		private Vote vote;
		private VoteItem voteItem;
		private int rowIndex;
		/**
		 * Takes the list held by LoadVoteView.itemsView when the listener is built; the radio
		 * branch walks it.
		 */
		private final ArrayList<View> rows = LoadVoteView.itemsView;
		public ChoiceOnClickListener(Vote vote,VoteItem voteItem,int rowIndex){
			this.voteItem = voteItem;
			this.vote = vote;
			this.rowIndex = rowIndex;
		}
	
		public void onClick(View v) {
			if(this.vote.getOptionNum()>1){
				// The check box is toggled by hand and mirrored in voteItemIds: checking adds the
				// item id, and unchecking removes it.
				if(checkBoxVote.isChecked()){
					checkBoxVote.setChecked(false);
					if(voteItemIds.contains(voteItem.getId())){
						voteItemIds.remove(voteItem.getId());
					}
				}else{
					voteItemIds.add(voteItem.getId());
					checkBoxVote.setChecked(true);
				}
			}else{
				// Single choice keeps exactly one id. Every other row's rd_vote in rows (the
				// LoadVoteView.itemsView of this vote) is unchecked by position, so rowIndex must match
				// this row's index.
				radioButtonVote.setChecked(true);
				voteItemIds.clear();
				voteItemIds.add(voteItem.getId());
				// Every row whose index differs from rowIndex has its rd_vote unchecked; with
				// three rows and rowIndex 1, rows 0 and 2 are cleared. Each row must contain
				// rd_vote, or findViewById returns null and setChecked throws.
				for(int j=0;j<rows.size();j++){
					View view = rows.get(j);
					if(rowIndex!=j){
						final RadioButton rd = (RadioButton)view.findViewById(R.id.rd_vote);
						rd.setChecked(false);	
					}
				}
			}
			
			
		}
		
	}
	
}
