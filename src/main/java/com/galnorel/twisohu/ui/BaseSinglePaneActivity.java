/*
 * Subclasses supply one fragment through onCreatePane. onCreate hides the title bar, inflates an
 * empty layout and adds that fragment to root_container, but only on a fresh start.
 */
package com.galnorel.twisohu.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.galnorel.twisohu.R;

/**
 * A screen that shows one fragment, the one onCreatePane() gives, in its root_container.
 */
public abstract class BaseSinglePaneActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the window rejects feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_singlepane_empty);
		// After a recreation the fragment manager restores the pane itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.root_container, onCreatePane()).commit();
		}
	}

	protected abstract Fragment onCreatePane();
}
