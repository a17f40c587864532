/*
 * Shows the current user's saved drafts in a list and keeps that list in step with the draft file
 * that DraftUtil reads and writes. The list is read from file during setup, on every resume and
 * whenever the refresh broadcast arrives. Each time, the adapter is cleared and refilled, and the
 * empty-list text is shown or hidden by the adapter count. Tapping a draft opens the screen
 * DraftUtil picks for it and waits for a result that deletes or replaces the draft. A long press
 * starts a chain of managed dialogs that delete one draft or all of them. The broadcast receiver
 * registered in initActivity is unregistered in onDestroy.
 */
package com.galnorel.twisohu.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnorel.twisohu.R;
import com.galnorel.twisohu.config.Constants;
import com.galnorel.twisohu.model.pojo.Draft;
import com.galnorel.twisohu.pattern.observable.UserObservable;
import com.galnorel.twisohu.system.Application;
import com.galnorel.twisohu.ui.adpter.DraftBoxAdapter;
import com.galnorel.twisohu.ui.view.NavigationBar;
import com.galnorel.twisohu.utils.DraftUtil;
import com.galnorel.twisohu.utils.SLog;
import com.google.gson.Gson;

import java.util.List;

public class DraftBoxActivity extends BaseActivity {
	/*********************************************************************************
	 * 成员变量
	 *********************************************************************************/
	private ListView lvDrafts = null;

	private DraftBoxAdapter mDraftBoxAdapter = null;

	/**
	 * In-memory copy of the drafts read from file. It is replaced on resume and on broadcast, and
	 * edited in place by the delete and result paths, always together with the adapter so the two
	 * stay in step.
	 */
	private List<Draft> draftList = null;

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog: DELETE is the action menu,
	 * and the other two are its confirmations.
	 */
	private final static int AREYOUSUREDELETEALL = 2001;

	private final static int AREYOUSUREDELETEONE = 2003;

	private final static int DELETE = 2000;

	private com.galnorel.twisohu.ui.view.TitleButton writeBlog = null;

	private com.galnorel.twisohu.ui.view.TitleButton backHome = null;

	private TextView empty_listview = null;

	/**
	 * Draft picked by the most recent long press. Both confirmation dialogs act on it, so it must
	 * be set before DELETE is shown.
	 */
	private Draft longClickedDraft = null;

	private LinearLayout lay_draft_box_main;

	private LinearLayout draft_box_title_content;

	private TextView draft_box_title;

	private NotificationManager mNotificationManager;

	// BroadCast
	private RefreshBroadcastReceiver receiver;

	/*********************************************************************************
	 * 成员函数
	 *********************************************************************************/
	@Override
	protected void initActivity(Bundle savedInstanceState) {
		SLog.v("sohu_activity_log", SLog.getTraceInfo());

		setContentView(R.layout.layout_draft_box_activity);
		lay_draft_box_main = (LinearLayout) this.findViewById(R.id.lay_draft_box_main);
		draft_box_title_content = (LinearLayout) findViewById(R.id.draft_box_title_content);
		draft_box_title = (TextView) findViewById(R.id.draft_box_title);
		
		// Only the presence of this extra is checked; its value is never read.
		if (this.getIntent().hasExtra("from_noitification_clicked")) {
			Application.getInstance().setRegisted(true);
		}

		// 草稿箱箱的通知
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// 返回首页按钮添加事件响应
		lvDrafts = (ListView) this.findViewById(R.id.listview_draft_box_activity);
		empty_listview = (TextView) this.findViewById(R.id.empty_listview_draft_box_activity);
		this.backHome = (com.galnorel.twisohu.ui.view.TitleButton) this.findViewById(R.id.iv_back_home);
		this.backHome.setOnButtonClick(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				MainActivity mainGroup = Application.getInstance().getMainActivity();
				if (mainGroup != null) {
					Application.getInstance().getMainActivity().getTabHost().setCurrentTab(0);
					NavigationBar bar = Application.getInstance().getMainActivity().getNavigationBar();
					if (bar != null) {
						bar.setDefault(0);
					}
				}
			}
		});
		// 编辑新微博按钮添加事件响应
		writeBlog = (com.galnorel.twisohu.ui.view.TitleButton) this.findViewById(R.id.iv_write_blog);
		writeBlog.setOnButtonClick(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClassName(DraftBoxActivity.this, WritingActivity.class.getName());
				startActivity(intent);
			}
		});

		// 提前读好LIST数据
		draftList = DraftUtil.readDraftListFromFile(UserObservable.getInstance().getData().getId());

		// 给ListView添加数据
		mDraftBoxAdapter = new DraftBoxAdapter(context, lvDrafts);
		mDraftBoxAdapter.addDataList(draftList);
		lvDrafts.setAdapter(mDraftBoxAdapter);

		// listview item click listener
		lvDrafts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Draft clickedDraft = (Draft) mDraftBoxAdapter.getItem(position);
				SLog.i("DRAFT", "点击的:" + clickedDraft.toString());

				Intent i = new Intent();
				i.setAction(DraftUtil.getToAction(clickedDraft.getWhichActivity()));
				// The draft travels as its toString text under "from_draft_box"; the edited screen
				// answers through onActivityResult.
				i.putExtra("from_draft_box", clickedDraft.toString());
				// Request code EDITDRAFT is what onActivityResult matches to handle result codes
				// RESULT_DELETE_DRAFT and RESULT_UPDATE_DRAFT.
				startActivityForResult(i, Constants.EDITDRAFT);

				// 关闭通知
				mNotificationManager.cancel(4);
			}
		});
		lvDrafts.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				longClickedDraft = (Draft) mDraftBoxAdapter.getItem(position);
				showDialog(DELETE);
				// Returning true consumes the long press, so the normal item click does not fire
				// as well.
				return true;
			}

		});

		// 消除listview为空时显示文字
		mDraftBoxAdapter.notifyDataSetChanged();
		if (mDraftBoxAdapter.getCount() > 0) {
			empty_listview.setVisibility(View.GONE);
		} else {
			empty_listview.setVisibility(View.VISIBLE);
		}

		// 通过BroadCast来实现更新ADAPT数据
		receiver = new RefreshBroadcastReceiver();
		IntentFilter filter = new IntentFilter("com.galnorel.twisohu.refresh.draft.box.action");
		// Registered against this activity; onDestroy must unregister it, or the receiver outlives
		// the activity.
		registerReceiver(receiver, filter);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case DELETE:
				final String items[] = { "删除", "全部清空" };
				dialog = new AlertDialog.Builder(DraftBoxActivity.this).setTitle("更多操作").setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into items: 0 leads to the single-delete
						// confirmation, 1 to the clear-all confirmation.
						if (which == 0) {
							showDialog(AREYOUSUREDELETEONE);

						} else if (which == 1) {
							showDialog(AREYOUSUREDELETEALL);
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						/* 用户点取取消按钮的事件的定义 */
						dismissDialog(DELETE);
					}
				}).create();

				break;
			case AREYOUSUREDELETEALL:
				dialog = new AlertDialog.Builder(DraftBoxActivity.this).setTitle("确认清空").setMessage("确定清空草稿箱吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						/* 删除操作 */
						Application.getInstance().runOnUIThread(new Runnable() {
							public void run() {
								// Only the adapter changes are posted through runOnUIThread;
								// draftList, the file and the empty text are updated directly in
								// this click handler.
								mDraftBoxAdapter.clearData();
								mDraftBoxAdapter.notifyDataSetChanged();
							}
						});
						draftList.clear();
						// The owner whose drafts are cleared is taken from the last long-pressed
						// draft's writer, not from the UserObservable id used when reading.
						DraftUtil.deleteAllDraft(longClickedDraft.getWhoWrite());
						empty_listview.setVisibility(View.VISIBLE);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						/* 取消事件 */
						dismissDialog(AREYOUSUREDELETEALL);
					}
				}).create();
				break;
			case AREYOUSUREDELETEONE:
				dialog = new AlertDialog.Builder(DraftBoxActivity.this).setTitle("确认删除").setMessage("确定删除该条草稿吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						/* 删除操作 */
						Application.getInstance().runOnUIThread(new Runnable() {
							public void run() {
								// The same object taken from the adapter is removed from both the
								// adapter and draftList, so both removals match by identity.
								mDraftBoxAdapter.removeDataFromList(longClickedDraft);
								mDraftBoxAdapter.notifyDataSetChanged();
							}
						});
						draftList.remove(longClickedDraft);
						if (draftList.size() > 0) {
							empty_listview.setVisibility(View.GONE);
						} else {
							empty_listview.setVisibility(View.VISIBLE);
						}
						// Passes true for the image flag, whereas the edit-result path takes that
						// flag from the returned intent.
						DraftUtil.deleteOneDraftAndSaveDraftFile(longClickedDraft, true);
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						/* 用户点取取消按钮的事件的定义 */
						dismissDialog(AREYOUSUREDELETEONE);
					}
				}).create();
				break;
			default:
				// Ids not handled here go to the base class.
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDraftBoxAdapter != null) {
			// Releases the observer registration held by the adapter.
			mDraftBoxAdapter.removeSettingObserver();
		}
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 当此ACTIOVITY显示的时候刷新数据，让ADAPTER刷新
		draftList = DraftUtil.readDraftListFromFile(UserObservable.getInstance().getData().getId());
		mDraftBoxAdapter.clearData();
		mDraftBoxAdapter.addDataList(draftList);
		mDraftBoxAdapter.notifyDataSetChanged();

		if (mDraftBoxAdapter.getCount() > 0) {
			empty_listview.setVisibility(View.GONE);
		} else {
			empty_listview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从草稿箱点击草稿--activity返回，此ACTIVITY刷新一下数据,根据RESULTCODE不同
		if (requestCode == Constants.EDITDRAFT) {
			if (resultCode == Constants.RESULT_DELETE_DRAFT) {
				// Defaults to false when the editor sent no flag.
				Boolean whetherDeleteImage = data.getBooleanExtra("WhetherDeleteImage", false);

				String draft = data.getStringExtra("draftFromDraftBox_ENTER");
				final Gson gson = new Gson();
				// Gson builds a new Draft instance, so the remove below finds its list entry only
				// through Draft.equals, not by identity.
				Draft draftFromDraftBox_ENTER = gson.fromJson(draft, Draft.class);

				if (draftList != null) {
					draftList.remove(draftFromDraftBox_ENTER);
					
					mDraftBoxAdapter.clearData();
					mDraftBoxAdapter.addDataList(draftList);
					if (mDraftBoxAdapter.getCount() > 0) {
						empty_listview.setVisibility(View.GONE);
					} else {
						empty_listview.setVisibility(View.VISIBLE);
					}
					mDraftBoxAdapter.notifyDataSetChanged();
				}
				// 删除该条草稿
				DraftUtil.deleteOneDraftAndSaveDraftFile(draftFromDraftBox_ENTER, whetherDeleteImage);
			}
			else if (resultCode == Constants.RESULT_UPDATE_DRAFT) {// 草稿已被保存更新
				Boolean whetherDeleteImage = data.getBooleanExtra("WhetherDeleteImage", false);
				// 将源草稿给删去，保存新
				String draft = data.getStringExtra("draftFromDraftBox_ENTER");
				final Gson gson = new Gson();
				Draft draftFromDraftBox_ENTER = gson.fromJson(draft, Draft.class);

				// 需要替换的新草稿
				String newDraftStr = data.getStringExtra("saveNewDraft");
				final Gson gsonnew = new Gson();
				Draft newDraft = gsonnew.fromJson(newDraftStr, Draft.class);

				if (draftList != null) {
					draftList.remove(draftFromDraftBox_ENTER);
					// The replacement is appended, so an edited draft moves to the end of the
					// in-memory list until the next read from file.
					draftList.add(newDraft);
					mDraftBoxAdapter.clearData();
					mDraftBoxAdapter.addDataList(draftList);
					if (mDraftBoxAdapter.getCount() > 0) {
						empty_listview.setVisibility(View.GONE);
					} else {
						empty_listview.setVisibility(View.VISIBLE);
					}
					mDraftBoxAdapter.notifyDataSetChanged();
				}
				// 删除该条草稿并新建该条草稿(完成草稿箱数据更新和文件更新两件事)
				DraftUtil.updateDraft(draftFromDraftBox_ENTER, whetherDeleteImage, newDraft);
			}
		}

		// Runs for every request code, after this screen's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void applyTheme() {
		// Colors come from themeSettingsHelper, so the same views follow whichever theme is
		// active.
		themeSettingsHelper.setViewBackgroudColor(this, lay_draft_box_main, R.color.home_main);

		themeSettingsHelper.setViewBackgroud(this, draft_box_title_content, R.drawable.title_bar_normal);
		themeSettingsHelper.setTextViewColor(this, empty_listview, R.color.draft_box_empty_color);
		themeSettingsHelper.setViewBackgroudColor(this, empty_listview, R.color.draft_box_empty_bg_color);

		themeSettingsHelper.setTextViewColor(this, draft_box_title, R.color.writing_title_text_color_white);

		themeSettingsHelper.setViewBackgroudColor(this, lvDrafts, R.color.timeline_home_bg_color);
		themeSettingsHelper.setListViewDivider(this, lvDrafts, R.drawable.listview_divider);
		themeSettingsHelper.setListViewSelector(this, lvDrafts, R.drawable.list_selector);

		writeBlog.applyTheme(themeSettingsHelper, R.drawable.title_bar_sendblog);
		backHome.applyTheme(themeSettingsHelper, R.drawable.title_bar_home);
	}

	// 收到广播后重新读取草稿列表
	class RefreshBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Repeats the filter's action check before reloading.
			if (intent.getAction().equals("com.galnorel.twisohu.refresh.draft.box.action")) {
				// Skips the reload if a broadcast arrives before the adapter and list exist.
				if (mDraftBoxAdapter != null && lvDrafts != null) {
					// 刷新adapter,更新草稿
					draftList = DraftUtil.readDraftListFromFile(UserObservable.getInstance().getData().getId());
					mDraftBoxAdapter.clearData();
					mDraftBoxAdapter.addDataList(draftList);
					if (mDraftBoxAdapter.getCount() > 0) {
						empty_listview.setVisibility(View.GONE);
					} else {
						empty_listview.setVisibility(View.VISIBLE);
					}
					mDraftBoxAdapter.notifyDataSetChanged();
				}
			}
		}
	}

}
