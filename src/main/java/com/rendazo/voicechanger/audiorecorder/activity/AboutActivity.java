/*
 * Shows the about screen: it sizes and wires the back button, fills in the version label and sends
 * the feedback button to sendFeedbackEmail. The on-screen back button and the system back key both
 * end in onBackPressed.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appsupport.internal.ads.AdConstants;
import com.rendazo.voicechanger.audiorecorder.R;

public class AboutActivity extends SuperActivity {

	@BindView(R.id.btn_back)
	ImageView btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ButterKnife.bind(this);
		setViewSize(btnBack, 134, 134);
		btnBack.setOnClickListener(this::navigateBack);
		((TextView) findViewById(R.id.app_version)).setText("v1.0.1");
		findViewById(R.id.btnFeedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendFeedbackEmail();
			}
		});
	}

	private void navigateBack(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Both exits end here, so leaving always goes through finishWithAd with the negated
		// AdConstants value.
		finishWithAd(-AdConstants.EXIT_MODE);
	}
}
