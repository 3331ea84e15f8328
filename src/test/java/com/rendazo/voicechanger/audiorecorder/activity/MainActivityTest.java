/*
 * Robolectric tests for the main screen. Each test sets the microphone feature and the granted
 * permissions, starts MainActivity, clicks a button, and reads from the shadow the next activity
 * started. A missing permission leads to a dialog, then a request with code 1001. A result with
 * code 1002 carrying a file is forwarded to the effects screen.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.rendazo.voicechanger.audiorecorder.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: the permission gate and where each button leads. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The order matters: the request test compares the whole array, element by element.
     */
    private static final String[] PERMISSIONS =
            {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void setUp() {
        // Declares a microphone so the record button reaches its screen. The no-microphone test
        // turns this off.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
    }

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive clicks each read their
     * own target.
     */
    private String clickAndGetNext(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void buttonsOpenTheirScreens() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        start();
        assertEquals(ChooseFileActivity.class.getName(), clickAndGetNext(R.id.btn_files_audio));
        assertEquals(MyRecordListActivity.class.getName(), clickAndGetNext(R.id.btn_my_audio));
        assertEquals(AudioRecordActivity.class.getName(), clickAndGetNext(R.id.btn_record_audio));
        assertEquals(SettingActivity.class.getName(), clickAndGetNext(R.id.btn_setting));
        // This button only shows an "ADS" toast and starts no screen.
        main.findViewById(R.id.btn_gift_ads).performClick();
        assertEquals("ADS", ShadowToast.getTextOfLatestToast());

        File picked = new File(app.getExternalFilesDir(null), "picked.mp3");
        // A picked file arrives as a Uri with code 1002. It goes on to the effects screen as a
        // path String with the template flag true, the same extras EffectsActivityTest sends.
        main.onActivityResult(1002, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent effects = shadowOf(main).getNextStartedActivity();
        assertEquals(EffectsActivity.class.getName(), effects.getComponent().getClassName());
        assertEquals(picked.getPath(), effects.getStringExtra(Intent.EXTRA_STREAM));
        assertTrue(effects.getBooleanExtra(Intent.EXTRA_TEMPLATE, false));

        // Back on the main screen finishes it.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void missingPermissionsAskForThemAndDenialShowsSnackbar() {
        // With no permissions granted, the click shows an explaining dialog first. Its positive
        // button triggers the request.
        start();
        main.findViewById(R.id.btn_files_audio).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);

        // Both permissions denied leaves a snackbar asking for confirmation. It is found by the
        // support library's snackbar text id.
        main.onRequestPermissionsResult(1001, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = main.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(main.getString(R.string.snackbar_confirm_permission), snackbar.getText().toString());
    }

    @Test
    public void recordWithoutMicrophoneShowsMessage() {
        // No microphone, and storage permission only. Record then shows a toast and starts
        // nothing.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        main.findViewById(R.id.btn_record_audio).performClick();
        assertEquals("This device not support feature Microphone", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
