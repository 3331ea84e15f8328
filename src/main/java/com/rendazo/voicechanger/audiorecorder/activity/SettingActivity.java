/*
 * Settings screen whose rows open the about screen, the app's store page, the developer's store
 * page, the privacy site and a feedback email, and log an analytics event for each. Clicks from
 * all rows and from the back button go to the single onClick switch, which dispatches on the view
 * id. A native ad loads below the rows.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appsupport.internal.ads.AdConstants;
import com.android.appsupport.internal.widget.ClickUtils;
import com.rendazo.voicechanger.audiorecorder.R;

import unnamed.MarketUtils;
import unnamed.SiteLinks;

public class SettingActivity extends SuperActivity implements View.OnClickListener {

    @BindView(R.id.btn_back)
    ImageView btnBack;

    @BindView(R.id.ll_rate)
    LinearLayout llRate;

    @BindView(R.id.ll_share)
    LinearLayout llShare;

    @BindView(R.id.ll_about)
    LinearLayout llAbout;

    @BindView(R.id.ll_privacy)
    LinearLayout llPrivacy;

    @BindView(R.id.ll_more_app)
    LinearLayout llMoreApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        // Scaled like the other screens: 134 by 134 relative to a reference width of 720 pixels.
        setViewSize(btnBack, 134, 134);
        llAbout.setOnClickListener(this::onClick);
        llRate.setOnClickListener(this::onClick);
        llShare.setOnClickListener(this::onClick);
        llPrivacy.setOnClickListener(this::onClick);
        llMoreApps.setOnClickListener(this::onClick);

        ClickUtils.setOnClickListener(btnBack, this::onClick);

        loadNativeAd(R.id.ap_ad_container);
    }


    @Override
    public void onBackPressed() {
        // Finishes with the negated AdConstants.RESULT_CODE instead of a standard code, so the
        // caller receives that negated value as the result code.
        finishWithResult(-AdConstants.RESULT_CODE);
    }

    @Override
    public void onClick(View view) {
        // Clicks on ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.ll_about:
                Intent about = new Intent(this, AboutActivity.class);
                startActivity(about);
                logEvent("app_action_about");
                break;

            case R.id.ll_rate:
                // The rate row opens this app's own store page, found by its package name.
                MarketUtils.openAppPage(this, getPackageName());
                logEvent("app_action_favorite");

                break;

            case R.id.ll_more_app:
                MarketUtils.openDeveloperPage(this, "RendaZoInc");
                logEvent("app_action_moreapps");
                break;

            case R.id.ll_privacy:
                MarketUtils.openUrl(this, SiteLinks.siteUrl);
                logEvent("app_action_privacy");
                break;

            case R.id.ll_share:
                // The share row runs SuperActivity's feedback email flow, which falls back through
                // several mail intents.
                sendFeedbackEmail();
                logEvent("app_action_feedback");
                break;
        }
    }
}
