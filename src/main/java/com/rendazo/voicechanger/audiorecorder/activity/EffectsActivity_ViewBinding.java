/*
 * Connects EffectsActivity's seven view fields to views in its layout: a seek bar, a RecyclerView,
 * two text labels and the back, save and play buttons. Each lookup casts to the field's type and
 * fails with the quoted field name if the view is absent. unbind nulls every field and the target,
 * so it must be called at most once.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendazo.voicechanger.audiorecorder.R;

public class EffectsActivity_ViewBinding implements Unbinder {
    private EffectsActivity target;

    public EffectsActivity_ViewBinding(EffectsActivity target, View source) {
        this.target = target;

        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // textViewTime and textViewDuration use the ids text and text2; the same text id is also
        // bound as the timer in AudioRecordActivity's binding.
        target.textViewTime = Utils.findRequiredViewAsType(source, R.id.text, "field 'textViewTime'", TextView.class);
        target.textViewDuration = Utils.findRequiredViewAsType(source, R.id.text2, "field 'textViewDuration'", TextView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
        target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btnSave'", ImageView.class);
        target.btnPlay = Utils.findRequiredViewAsType(source, R.id.btn_play, "field 'btnPlay'", ImageView.class);
    }

    public void unbind() {
        EffectsActivity target = this.target;
        if (target != null) {
            this.target = null;

            target.seekBar = null;
            target.recyclerView = null;
            target.textViewTime = null;
            target.textViewDuration = null;
            target.btnBack = null;
            target.btnSave = null;
            target.btnPlay = null;
            return;
        } else {
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
