/*
 * Hosts a ChooseFileTabView for browsing folders, showing the current folder path in the subtitle
 * and an ad below. Back handling is split: the system back key first lets the tab view move up a
 * level, while the on-screen back button always leaves. Leaving shows an interstitial when one is
 * ready and returns RESULT_OK after it closes.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appsupport.internal.ads.AdCallback;
import com.android.appsupport.internal.widget.ClickUtils;
import com.rendazo.voicechanger.audiorecorder.R;
import com.rendazo.voicechanger.audiorecorder.tabview.ChooseFileTabView;

import java.io.File;

public class ChooseFileActivity extends SuperActivity {

	@BindView(R.id.btn_back)
	ImageView btnBack;

	@BindView(R.id.tv_sub_title)
	TextView tvSubTitle;

	/**
	 * Set only by the on-screen back button and never cleared, so once it is pressed every later
	 * back also leaves.
	 */
	private boolean backRequested;

	private ChooseFileTabView fileTabView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_file);
		ButterKnife.bind(this);
		setViewSize(btnBack, 134, 134);
		tvSubTitle.setSelected(true);
		((LinearLayout) findViewById(R.id.child_view)).addView(fileTabView = new ChooseFileTabView(this) {
			@Override
			public void onDirectoryChanged(File newDir) {
				// A null folder leaves the previous path on screen.
				if (newDir != null) {
					tvSubTitle.setText(newDir.getAbsolutePath());
				}
			}
		});
		ClickUtils.setOnClickListener(btnBack, this::navigateBack);
		loadAd(R.id.ap_ad_container);
	}

	private void navigateBack(View view) {
		// The flag is set before the call, so the button leaves from any folder.
		backRequested = true;
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Only the button sets backRequested, so the system back key leaves only when
		// isAtRootElseGoUp() is true.
		if (!backRequested && !fileTabView.isAtRootElseGoUp()) {
			return;
		}
		if (isInterstitialReady()) {
			showInterstitial(new AdCallback() {
				@Override
				public void onAdClosed() {
					setResult(RESULT_OK);
					finish();
				}
			});
		} else {
			// Without a ready interstitial the activity ends through the default back handling,
			// and setResult is not called here.
			super.onBackPressed();
		}
	}
}
