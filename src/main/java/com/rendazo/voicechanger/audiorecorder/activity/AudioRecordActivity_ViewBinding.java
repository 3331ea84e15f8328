/*
 * Connects AudioRecordActivity's five view fields (the timer text, the back button, the disk image
 * and the start and pause buttons) to their views by id, and clears them again on unbind. The
 * constructor must run before any field is used, and unbind may run only once.
 * findRequiredViewAsType fails if a view is missing or has the wrong type.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendazo.voicechanger.audiorecorder.R;

public class AudioRecordActivity_ViewBinding implements Unbinder {
    private AudioRecordActivity target;

    public AudioRecordActivity_ViewBinding(AudioRecordActivity target, View source) {
        this.target = target;

        target.tvTime = Utils.findRequiredViewAsType(source, R.id.text, "field 'tvTime'", TextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
        target.imgDisk = Utils.findRequiredViewAsType(source, R.id.img_disk_record, "field 'imgDisk'", ImageView.class);
        target.imgStart = Utils.findRequiredViewAsType(source, R.id.img_start, "field 'imgStart'", ImageView.class);
        target.imgPause = Utils.findRequiredViewAsType(source, R.id.img_pause, "field 'imgPause'", ImageView.class);
    }

    public void unbind() {
        AudioRecordActivity target = this.target;
        if (target != null) {
            this.target = null;

            target.tvTime = null;
            target.btnBack = null;
            target.imgDisk = null;
            target.imgStart = null;
            target.imgPause = null;
            return;
        } else {
            // Reached on a second unbind, after target has been nulled.
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
