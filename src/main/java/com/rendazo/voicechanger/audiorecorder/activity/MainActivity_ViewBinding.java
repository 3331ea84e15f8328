/*
 * Connects MainActivity's @BindView fields to views in the given root by id and clears them again
 * on unbind. Each lookup goes through ButterKnife's findRequiredViewAsType, which fails with the
 * quoted field description when the id is absent or the view has another type.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendazo.voicechanger.audiorecorder.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity whose fields were filled; it is null after unbind, which is how a second
     * unbind is detected.
     */
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        this.target = mainActivity;
        mainActivity.btnFilesAudio = Utils.findRequiredViewAsType(view, R.id.btn_files_audio, "field 'btnFilesAudio'", ImageView.class);
        mainActivity.btnMyAudio = Utils.findRequiredViewAsType(view, R.id.btn_my_audio, "field 'btnMyAudio'", ImageView.class);
        mainActivity.btnRecordAudio = Utils.findRequiredViewAsType(view, R.id.btn_record_audio, "field 'btnRecordAudio'", ImageView.class);
        mainActivity.imgHeader = Utils.findRequiredViewAsType(view, R.id.img_header, "field 'imgHeader'", ImageView.class);
        mainActivity.imgSetting = Utils.findRequiredViewAsType(view, R.id.img_setting, "field 'imgSetting'", ImageView.class);
        mainActivity.imgTitleBar = Utils.findRequiredViewAsType(view, R.id.img_title_bar, "field 'imgTitleBar'", ImageView.class);
        mainActivity.imgGift = Utils.findRequiredViewAsType(view, R.id.img_gift, "field 'imgGift'", ImageView.class);
        mainActivity.btnSetting = Utils.findRequiredViewAsType(view, R.id.btn_setting, "field 'btnSetting'", RelativeLayout.class);
        mainActivity.btnGiftAds = Utils.findRequiredViewAsType(view, R.id.btn_gift_ads, "field 'btnGiftAds'", RelativeLayout.class);
    }

    public void unbind() {
        MainActivity target = this.target;
        // Unbinding is one-shot: the first call clears the fields, and any later call finds target
        // null and throws.
        if (target != null) {
            // The reference is dropped before the fields are cleared, so this binding no longer
            // keeps the activity reachable.
            this.target = null;

            target.btnFilesAudio = null;
            target.btnMyAudio = null;
            target.btnRecordAudio = null;
            target.imgHeader = null;
            target.imgSetting = null;
            target.imgTitleBar = null;
            target.imgGift = null;
            target.btnSetting = null;
            target.btnGiftAds = null;
            return;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
