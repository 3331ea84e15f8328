/*
 * Connects AboutActivity's back-button field to its view and clears it again. The constructor
 * fills the field, and unbind may run only once.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendazo.voicechanger.audiorecorder.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        this.target = target;

        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    }

    public void unbind() {
        AboutActivity target = this.target;
        if (target != null) {
            this.target = null;

            target.btnBack = null;
            return;
        } else {
            // A second unbind finds target already null and fails here instead of passing
            // silently.
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
