/*
 * Connects the back button and five settings rows of a SettingActivity layout to its fields, and
 * clears them on unbind.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rendazo.voicechanger.audiorecorder.R;

public class SettingActivity_ViewBinding implements Unbinder {

  private SettingActivity target;

  /**
   * Runs inside ButterKnife.bind during onCreate, so the fields are set before SettingActivity
   * attaches its listeners.
   */
  public SettingActivity_ViewBinding(SettingActivity target, View view) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another type makes ButterKnife fail,
    // with the quoted field name in the message.
    target.btnBack  = Utils.findRequiredViewAsType(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.llRate  = Utils.findRequiredViewAsType(view, R.id.ll_rate, "field 'llRate'", LinearLayout.class);
    target.llShare  = Utils.findRequiredViewAsType(view, R.id.ll_share, "field 'llShare'", LinearLayout.class);
    target.llAbout  = Utils.findRequiredViewAsType(view, R.id.ll_about, "field 'llAbout'", LinearLayout.class);
    target.llPrivacy  = Utils.findRequiredViewAsType(view, R.id.ll_privacy, "field 'llPrivacy'", LinearLayout.class);
    target.llMoreApps  = Utils.findRequiredViewAsType(view, R.id.ll_more_app, "field 'llMoreApps'", LinearLayout.class);
  }

  public void unbind() {
    SettingActivity target = this.target;
    if (target != null) {
      // Clearing the target first makes any second unbind throw instead of nulling the fields
      // twice.
      this.target = null;

      target.btnBack = null;
      target.llRate = null;
      target.llShare = null;
      target.llAbout = null;
      target.llPrivacy = null;
      target.llMoreApps = null;
      return;
    } else {
      throw new IllegalStateException("Bindings already cleared.");
    }
  }
}
