/*
 * Connects ChooseFileActivity's back button and subtitle fields to their views by id, and clears
 * both on unbind. The quoted field names appear in the error that findRequiredViewAsType raises
 * when a view is missing.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendazo.voicechanger.audiorecorder.R;

public class ChooseFileActivity_ViewBinding implements Unbinder {
    private ChooseFileActivity target;

    public ChooseFileActivity_ViewBinding(ChooseFileActivity target, View source) {
        this.target = target;

        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
        target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    }

    public void unbind() {
        ChooseFileActivity target = this.target;
        // The first unbind nulls target and both fields; a second one finds target null and
        // throws.
        if (target != null) {
            this.target = null;

            target.btnBack = null;
            target.tvSubTitle = null;
            return;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
