/*
 * Acts as the app's main menu: onCreate binds the layout's views, routes five clickable controls
 * to one onClick handler, sizes the images and asks SuperActivity for banner and interstitial ads.
 * Every click first passes a permission check, and a missing permission leads from
 * showPermissionDialog through requestPermissionsWithRationale to requestPermissions with request
 * code 1001, whose answer comes back in onRequestPermissionsResult. The set of permissions checked
 * and requested depends on hasMicrophone, so devices without a microphone only need
 * external-storage access. A result under request code 1002 is turned into a file path and handed
 * to EffectsActivity, and the banner listener shares the bound imgHeader field with onCreate.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appsupport.internal.ads.AdCallback;
import com.android.appsupport.internal.ads.BannerAdListener;
import com.android.appsupport.internal.widget.ClickUtils;
import com.rendazo.voicechanger.audiorecorder.R;

import unnamed.MessageUtils;

public class MainActivity extends SuperActivity implements View.OnClickListener {

    @BindView(R.id.btn_files_audio)
    ImageView btnFilesAudio;
    @BindView(R.id.btn_my_audio)
    ImageView btnMyAudio;
    @BindView(R.id.btn_record_audio)
    ImageView btnRecordAudio;
    @BindView(R.id.img_header)
    ImageView imgHeader;
    @BindView(R.id.img_setting)
    ImageView imgSetting;
    @BindView(R.id.img_title_bar)
    ImageView imgTitleBar;
    @BindView(R.id.img_gift)
    ImageView imgGift;
    @BindView(R.id.btn_setting)
    RelativeLayout btnSetting;
    @BindView(R.id.btn_gift_ads)
    RelativeLayout btnGiftAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding has to follow setContentView because the views are looked up in the inflated
        // layout; before this call every @BindView field is still null.
        ButterKnife.bind(this);
        // All five controls share the same handler, so onClick tells them apart only by view id; a
        // control added here needs a matching case there.
        ClickUtils.setOnClickListener(btnFilesAudio, this::onClick);
        ClickUtils.setOnClickListener(btnMyAudio, this::onClick);
        ClickUtils.setOnClickListener(btnRecordAudio, this::onClick);
        ClickUtils.setOnClickListener(btnSetting, this::onClick);
        ClickUtils.setOnClickListener(btnGiftAds, this::onClick);

        setViewSize(btnFilesAudio, 564, 127);
        setViewSize(btnMyAudio, 564, 127);
        setViewSize(btnRecordAudio, 564, 127);
        setViewSize(imgSetting, 66, 66);
        setViewSize(imgGift, 52, 50);
        setViewSize(imgHeader, 573, 420);
        setViewSize(imgTitleBar, 346, 56);

        // adListener is a field initialised at construction, so it is already non-null when
        // onCreate passes it here.
        loadBannerAd(R.id.ap_ad_container, adListener);
        loadInterstitialAd();
    }

    @Override
    public void onBackPressed() {
        // Whether back shows a prompt or leaves directly is decided entirely by SuperActivity's
        // isExitPromptReady.
        if (isExitPromptReady()) {
            showExitPrompt();
        } else {
            exitApp();
        }
    }

    // Hides the header image once the banner ad is shown
    private BannerAdListener adListener = new BannerAdListener() {
        @Override
        public void onAdFailed(String msg) {
        }

        @Override
        public void onAdLoaded(ViewGroup container, Object ad) {
            // The null check keeps the callback from touching a view field that binding has not
            // set or has cleared.
            if (imgHeader != null) {
                try {
                    imgHeader.setVisibility(View.GONE);
                } catch (Throwable e) {
                }
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and any other request code are ignored, so only a successful result with
        // code 1002 opens EffectsActivity.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            String uriPick = EffectsActivity.getPathFromUri(MainActivity.this, data.getData());
            Intent intent = new Intent(MainActivity.this, EffectsActivity.class);
            // EXTRA_STREAM carries a path string from getPathFromUri rather than a Uri, and
            // EXTRA_TEMPLATE is set as a boolean flag, so the receiving activity must read them
            // with those types.
            intent.putExtra(Intent.EXTRA_TEMPLATE, true);
            intent.putExtra(Intent.EXTRA_STREAM, uriPick);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        // The check runs before every branch, settings included; a tap without the needed
        // permissions only opens the dialog, and the user has to tap again after granting.
        if (!hasAudioAndStoragePermissions()) {
            showPermissionDialog();
        } else {
            switch (v.getId()) {
                case R.id.btn_files_audio:
                    startActivity(new Intent(MainActivity.this, ChooseFileActivity.class));
                    break;
                case R.id.btn_gift_ads:
                    Toast.makeText(MainActivity.this, "ADS", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.btn_my_audio:
                    // MyRecordListActivity opens from the callback's onComplete, after
                    // showInterstitialThen has handled the ad step; shouldShowAd(50,2) supplies
                    // the flag that decides on the ad.
                    showInterstitialThen(new AdCallback() {
                        @Override
                        public void onComplete() {
                            startActivity(new Intent(MainActivity.this, MyRecordListActivity.class));
                        }
                    }, shouldShowAd(50,2));
                    break;
                case R.id.btn_record_audio:
                    // Devices without a microphone were never asked for RECORD_AUDIO, so this
                    // branch keeps them away from the recorder.
                    if (hasMicrophone()) {
                        startActivity(new Intent(MainActivity.this, AudioRecordActivity.class));
                    } else {
                        showMicrophoneUnsupported();
                    }
                    break;
                case R.id.btn_setting:
                    startActivity(new Intent(MainActivity.this, SettingActivity.class));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the code sent by requestPermissions is handled; results for other codes return
        // early.
        if (requestCode != 1001) {
            return;
        }
        if (grantResults == null) return;
        // The loop stops at the first refused entry: for results {GRANTED, DENIED} a single
        // indefinite snackbar appears and the method returns, while an empty array shows nothing.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(getWindow().getDecorView(), R.string.snackbar_confirm_permission, Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary))
                        .setAction(R.string.dialog_button_try_again, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Open the app's details settings
                                    Intent permissionsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // Get current app package and fill it to intent
                                    permissionsIntent.setData(Uri.parse("package:" + getPackageName()));
                                    permissionsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                    // NEW_TASK lets the system settings screen start in its own
                                    // task from this click listener.
                                    permissionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(permissionsIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();
                // Returning here prevents a second snackbar when more than one permission was
                // refused.
                return;
            }
        }
    }

    private void showMicrophoneUnsupported() {
        MessageUtils.show(this, "This device not support feature Microphone");
    }

    private void requestPermissionsWithRationale() {
        // The rationale snackbar appears only when both permissions report that a rationale should
        // be shown; otherwise the system request is made at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)
                && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(getWindow().getDecorView(), R.string.snackbar_request_permission, Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setAction(R.string.dialog_button_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestPermissions();
                        }
                    }).show();
        } else {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        // The permission array mirrors hasAudioAndStoragePermissions, so a device without a
        // microphone is asked only for storage.
        if (hasMicrophone()) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1001);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1001);
        }
    }

    /**
     * Returns true only when every permission that requestPermissions would ask for on this device
     * is already granted.
     */
    private boolean hasAudioAndStoragePermissions() {
        if (hasMicrophone()) {
            return ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    private boolean hasMicrophone() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    private void showPermissionDialog() {
        // The negative button has no listener, so it just closes the dialog; only the positive
        // button starts the permission flow.
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_permissions)
                .setMessage(R.string.snackbar_request_permission)
                .setNegativeButton(R.string.dialog_button_exit, null)
                .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissionsWithRationale();
                    }
                })
                .show();
    }

}
