/*
 * Connects two views of a MyRecordListActivity layout to its fields, and clears them again on
 * unbind.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendazo.voicechanger.audiorecorder.R;

public class MyRecordListActivity_ViewBinding implements Unbinder {

    private MyRecordListActivity target;

    public MyRecordListActivity_ViewBinding(MyRecordListActivity target, View view) {
        this.target = target;

        // Each lookup is required: ButterKnife fails with an error naming the quoted field if the
        // id is missing or the view has another type.
        target.btnBack = Utils.findRequiredViewAsType(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);

    }

    public void unbind() {
        MyRecordListActivity target = this.target;
        if (target != null) {
            // The target is dropped before the fields are cleared, so a second unbind reaches the
            // else branch and throws.
            this.target = null;

            target.btnBack = null;
            target.tvTitle = null;
            return;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
