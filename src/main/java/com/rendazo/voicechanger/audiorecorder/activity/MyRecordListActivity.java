/*
 * Shows the recordings of the MP3 storage directory in a single list, with an on-screen back
 * button, a title and a banner ad.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appsupport.internal.widget.ClickUtils;
import com.rendazo.voicechanger.audiorecorder.R;
import com.rendazo.voicechanger.audiorecorder.tabview.MyRecordListTabView;

import unnamed.StorageUtils;

/**
 * Print the list of existing recordings.
 */

public class MyRecordListActivity extends SuperActivity {

    @BindView(R.id.btn_back)
    ImageView btnBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        ButterKnife.bind(this);

        // setViewSize scales 134 by 134 to the screen width, for example to 201 by 201 pixels on a
        // screen 1080 pixels wide.
        setViewSize(btnBack, 134, 134);
        tvTitle.setText(getText(R.string.action_my_record));

        ClickUtils.setOnClickListener(btnBack, this::onBackButtonClick);

        LinearLayout linearLayout = findViewById(R.id.child_view);
        // Only the MP3 directory is listed, and its tab view is added to the child_view container
        // rather than to a pager.
        linearLayout.addView(new MyRecordListTabView(this, StorageUtils.getStorageDir(this, "PlayVoiceChanger/MP3")));

        loadBannerAd(R.id.ap_ad_container);
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Both the hardware back key and the on-screen button end here and pass RESULT_CANCELED to
        // finishWithResult.
        finishWithResult(RESULT_CANCELED);
    }
}
