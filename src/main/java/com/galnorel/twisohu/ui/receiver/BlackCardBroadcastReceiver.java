/*
 * Refreshes one profile card when a blacklist broadcast arrives, looking the affected user up in
 * the BlacksUtil singleton by the id carried in the intent.
 */
package com.galnorel.twisohu.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnorel.twisohu.model.pojo.User;
import com.galnorel.twisohu.ui.view.OtherProfileCardView;
import com.galnorel.twisohu.utils.BlacksUtil;

public class BlackCardBroadcastReceiver extends BroadcastReceiver {
	OtherProfileCardView card;

	public BlackCardBroadcastReceiver(OtherProfileCardView card) {
		super();
		this.card = card;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.galnorel.twisohu.black.action")) {
			String blackId = intent.getStringExtra("black_it_or_not");
			intent.getBooleanExtra("black_success", false);
			// The intent carries only the id, so the user object comes from BlacksUtil, and
			// whatever it returns for that id goes straight to refreshCard.
			User blackedData = BlacksUtil.getInstance().getBlackUser(blackId);
			card.refreshCard(blackedData);
		}
	}
}
