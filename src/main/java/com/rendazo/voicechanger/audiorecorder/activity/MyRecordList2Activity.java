/*
 * Shows the recordings in two swipeable tabs, one for each storage directory, under a tab strip,
 * with a banner ad below. The pager adapter builds the directory list once. Each tab page is a
 * MyRecordListTabView, created for its directory when the pager asks for it. The back key and the
 * action bar's up arrow share one path, which may show an interstitial ad first.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.appsupport.internal.ads.AdCallback;
import com.rendazo.voicechanger.audiorecorder.R;
import com.rendazo.voicechanger.audiorecorder.tabview.MyRecordListTabView;

import java.io.File;
import java.util.ArrayList;

import unnamed.StorageUtils;

/**
 * Print the list of existing recordings.
 */
@Deprecated
public class MyRecordList2Activity extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list2);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.activity_title_recorder_list);
            actionBar.setElevation(0);
        }

        TabLayout tabLayout = findViewById(R.id.tab_layout);

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new RecordPagerAdapter());
        // Linking the tab strip after the adapter is set lets it create one tab per page and take
        // each label from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        loadBannerAd(R.id.ap_ad_container);
    }

    @Override
    public void onBackPressed() {
        // With an interstitial ready, the screen closes only after the ad finishes, and it then
        // reports RESULT_OK; otherwise the default back handling runs and no result is set here.
        if (isInterstitialReady()) {
            showInterstitialAd(new AdCallback() {
                @Override
                public void onAdFinished() {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow goes through onBackPressed, so it takes the same ad path as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private class RecordPagerAdapter extends PagerAdapter {

        /**
         * File list. index 0: WAV 1: MP3
         */
        private final ArrayList<File> files;

        RecordPagerAdapter() {
            files = new ArrayList<File>();
            files.add(StorageUtils.getStorageDir(MyRecordList2Activity.this, "PlayVoiceChanger/WAV"));
            files.add(StorageUtils.getStorageDir(MyRecordList2Activity.this, "PlayVoiceChanger/MP3"));
        }

        @Override
        public int getCount() {
            return files == null ? 0 : files.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return v == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels are the last path segment of each directory, as File.getName returns it.
            return files.get(position).getName();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new tab view is built each time a page is instantiated, and destroyItem removes it
            // again, so nothing is cached between the two.
            MyRecordListTabView view = new MyRecordListTabView(MyRecordList2Activity.this, files.get(position));
            container.addView(view);
            return view;
        }
    }
}
