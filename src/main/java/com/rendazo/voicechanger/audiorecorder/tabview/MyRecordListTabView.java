/*
 * Lists the audio files of one folder, newest first, in a swipe-to-refresh list and offers actions
 * on each file. loadItems scans the folder for known audio extensions and builds one RecordingItem
 * per file, reading its duration with MediaMetadataRetriever. showList then wraps those items in a
 * RecyclerView. There are two click paths: the tab view's own listener opens a file in
 * EffectsActivity, while the adapter's overridden onItemClick stores selectedRecord and
 * selectedPosition and opens an options dialog. Every option handler reads those two fields.
 * Reloading and WAV-to-MP3 conversion run in static AsyncTasks that hold the view only through a
 * WeakReference and post their results back to the UI thread.
 */
package com.rendazo.voicechanger.audiorecorder.tabview;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rendazo.voicechanger.audiorecorder.R;
import com.rendazo.voicechanger.audiorecorder.activity.EffectsActivity;
import com.rendazo.voicechanger.audiorecorder.widget.CustomDialog;
import com.superpowered.mediaplayer.listeners.OnSaveFileListener;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import unnamed.AsyncTaskUtils;
import unnamed.BaseRecyclerAdapter;
import unnamed.FileOptionsDialog;
import unnamed.FileSizeFormatter;
import unnamed.ParseUtils;
import unnamed.RecorderListAdapter;
import unnamed.RecordingItem;
import unnamed.SaveAsDialog;
import unnamed.StorageUtils;

/**
 * Acts as the refresh listener for its own SwipeRefreshLayout and as the click listener of its
 * adapter; the item type handed to the base class is RecordingItem.
 */
public class MyRecordListTabView extends AbstractTabView<RecordingItem> implements SwipeRefreshLayout.OnRefreshListener, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Created in showList; LoadRecordsTask treats a null adapter as "list not built yet" and then
     * does nothing.
     */
    private RecorderListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set together with selectedPosition whenever the adapter's onItemClick override runs; share,
     * rename, delete, save-as, properties, convert and open-with all act on this record.
     */
    private RecordingItem selectedRecord;
    private int selectedPosition;
    /**
     * Kept in a field so the dialog's own negative button can check isShowing and dismiss it.
     */
    private CustomDialog deleteDialog;
    private CustomDialog renameDialog;
    /**
     * These three widgets live inside the conversion progress dialog; ConvertToMp3Task's
     * constructor assigns them and its progress callback updates them.
     */
    private ProgressBar progressBar;
    private TextView titleText;
    private TextView subtitleText;
    /**
     * May be null when the view is built; loadItems then replaces it with the default storage
     * folder and keeps using that folder on later reloads.
     */
    private File directory;

    /**
     * The folder is assigned before getData runs, so a null argument is only resolved when
     * loadItems is first called.
     */
    public MyRecordListTabView(Activity activity, File file) {
        super(activity);
        directory = file;
        getData();
    }


    @Override
    protected ArrayList<RecordingItem> loadItems() {
        // The default folder is the same one showConvertToMp3Dialog writes into, so converted
        // files show up in this list after a reload.
        if (directory == null) {
            directory = StorageUtils.getStorageDir(activity, "PlayVoiceChanger/MP3");
        }
        ArrayList<File> files = listAudioFiles(directory);
        // newest files first
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Boxing to Long gives compareTo. Comparing v2 to v1 puts larger timestamps first:
                // for f1 at 100 and f2 at 200, the result is positive, so f2 sorts ahead.
                Long v1 = f1.lastModified();
                Long v2 = f2.lastModified();
                return v2.compareTo(v1);
            }
        });
        ArrayList<RecordingItem> items = new ArrayList<>();
        for (File file : files) {
            // Each file found becomes one item, in the sorted order, so adapter positions follow
            // modification time.
            if (file == null) continue;
            items.add(createRecord(file));
        }
        return items;
    }

    @Override
    protected void showList(ArrayList<RecordingItem> items) {
        // The list view is inflated and added only after the base class has handled the items, and
        // showList does not check for an existing child.
        super.showList(items);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_recycler_view, this, false);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Swiping down calls onRefresh, which reloads the folder off the UI thread and stops this
        // spinner when done.
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new RecorderListAdapter(activity, items) {
            @Override
            public void onItemClick(RecordingItem item, int position) {
                // Returns early only when the activity is both finishing and destroyed; in every
                // other case the options dialog is shown.
                if (activity != null && activity.isFinishing() && activity.isDestroyed()) {
                    return;
                }
                selectedRecord = item;
                selectedPosition = position;
                // The fields are assigned before this check, so a rejected click still overwrites
                // the previous selection.
                if (selectedRecord == null || selectedPosition < 0) return;
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                FileOptionsDialog.newInstance(item.getTitle(), new FileOptionsDialog.OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(int option) {
                        // Maps the chosen option index to an action; any index outside 0 to 6 does
                        // nothing.
                        switch (option) {
                            case 0: {
                                shareRecord();
                                break;
                            }
                            case 1: {
                                showRenameDialog();
                                break;
                            }
                            case 2: {
                                showDeleteDialog();
                                break;
                            }
                            case 3: {
                                showSaveAsDialog();
                                break;
                            }
                            case 4: {
                                showProperties();
                                break;
                            }
                            case 5: {
                                showConvertToMp3Dialog();
                                break;
                            }
                            case 6: {
                                openWithChooser();
                                break;
                            }
                        }
                    }
                }).show(fragmentActivity.getSupportFragmentManager(), "my_record");
            }
        };

        recyclerView.setAdapter(adapter);
        // Registers the tab view's onItemClick(View, int), which opens EffectsActivity, in
        // addition to the adapter's overridden onItemClick(RecordingItem, int).
        adapter.setItemClickListener(this);
        // Pins the added list view to the top of this layout.
        setGravity(Gravity.TOP);
        addView(view);
    }


    @Override
    public void onItemClick(View view, int position) {
        // Reads the row from the adapter by position and skips a null item.
        RecordingItem item = adapter.getItem(position);
        if (item != null) {
            openInEffects(item.getPath());
        }
    }

    @Override
    public void onItemLongClick(View itemView, int position) {

    }

    /**
     * EXTRA_STREAM carries the file path as a plain String, not a Uri, and EXTRA_TEMPLATE is set
     * to true.
     */
    private void openInEffects(String path) {
        Intent intent = new Intent(activity, EffectsActivity.class);
        intent.putExtra(Intent.EXTRA_TEMPLATE, true);
        intent.putExtra(Intent.EXTRA_STREAM, path);
        activity.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Reloads in the background; deliverRecords replaces the adapter contents and then turns
        // off the refresh spinner.
        AsyncTaskUtils.executeTask(new LoadRecordsTask(this));
    }

    private void showSaveAsDialog() {
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        if (fragmentActivity == null || selectedRecord == null)
            return;
        // From Android M on, setting a default ringtone needs the write-settings permission.
        // Without it, the user is sent to the system screen that grants it and the save-as choice
        // is not shown, so it must be picked again afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(activity)) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.dialog_title_permissions)
                        .setMessage(R.string.dialog_message_write_setting)
                        .setNegativeButton(R.string.dialog_button_exit, null)
                        .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                }
                            }
                        })
                        .show();
                return;
            }
        }
        // The save-as dialog is shown only if the fragment manager still exists and has not been
        // destroyed.
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();

        if (fm == null || fm.isDestroyed())
            return;
        SaveAsDialog.newInstance(new SaveAsDialog.OnSaveAsSelectedListener() {
            @Override
            public void onSaveAsSelected(int option) {
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(selectedRecord.getPath());
                ContentResolver contentResolver = activity.getContentResolver();
                // Any existing MediaStore row for this path is removed first, so the insert below
                // does not add a second row for the same file.
                contentResolver.delete(uri, MediaStore.MediaColumns.DATA + " = ?", new String[]{selectedRecord.getPath()});
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, selectedRecord.getPath());
                values.put(MediaStore.MediaColumns.TITLE, selectedRecord.getTitle());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                // All three flags start false, and the chosen case sets exactly one of them to
                // true.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);

                int type = 0;
                int text = 0;

                switch (option) {
                    case 0: {
                        text = R.string.toast_save_as_ringtone;
                        type = RingtoneManager.TYPE_RINGTONE;
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        break;
                    }
                    case 1: {
                        text = R.string.toast_save_as_alarm;
                        type = RingtoneManager.TYPE_ALARM;
                        values.put(MediaStore.Audio.Media.IS_ALARM, true);
                        break;
                    }
                    case 2: {
                        text = R.string.toast_save_as_notification;
                        type = RingtoneManager.TYPE_NOTIFICATION;
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                        break;
                    }
                }
                // RingtoneManager's ringtone, alarm and notification types are positive, so type
                // stays 0 and nothing is inserted only when the option is not 0, 1 or 2.
                if (type > 0) {
                    Uri savedUri = activity.getContentResolver().insert(uri, values);
                    // The Uri of the new MediaStore row becomes the system default for the chosen
                    // type. If the insert returns null, that null is passed on.
                    RingtoneManager.setActualDefaultRingtoneUri(activity, type, savedUri);
                    Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                }
            }
        })
                .show(fm, "save_as");
    }


    /**
     * Scans only the folder's direct children; subfolders are not searched.
     */
    private ArrayList<File> listAudioFiles(File directory) {
        File[] files = directory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The name is lower-cased with the default locale before matching, so "Take1.WAV"
                // matches ".wav".
                name = name.toLowerCase(Locale.getDefault());
                return (name.endsWith(".3gp") || name.endsWith(".wav") || name.endsWith(".aac") || name.endsWith(".mp3") || name.endsWith(".wma") ||
                        name.endsWith(".mid") || name.endsWith(".ogg") || name.endsWith(".m4a") || name.endsWith(".mo3") || name.endsWith(".flac") || name.endsWith(".midi"));
            }
        });
        // listFiles gives null for a missing or unreadable directory, which lists nothing.
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }

    private RecordingItem createRecord(File file) {
        RecordingItem item = new RecordingItem();
        // The title is the full file name including its extension; showRenameDialog and
        // showConvertToMp3Dialog rely on that extension.
        item.setTitle(file.getName());
        item.setPath(file.getPath());
        item.setSize(file.length());
        // showProperties displays the human-readable size as the size row.
        item.setFormattedSize(FileSizeFormatter.formatFileSize(file.length()));
        // The file's last-modified time is stored as its date added; showProperties shows it as
        // the creation date.
        item.setDateAdded(file.lastModified());

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Reading metadata can throw for unreadable or unsupported files. Such a file is still
            // listed, with its duration left unset.
            retriever.setDataSource(file.getAbsolutePath());
            // The duration metadata is in milliseconds; showProperties divides it by 1000 for
            // display.
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(duration))
                item.setDuration(ParseUtils.parseLongOr(duration, 0L));
        } catch (Exception ignored) {
        } finally {
            try {
                // The retriever is released on every path, including failures, and errors from
                // release are ignored as well.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return item;
    }

    private void showDeleteDialog() {
        deleteDialog = new CustomDialog.Builder(activity)
                .setTitle(selectedRecord.getTitle())
                .setMessage(activity.getString(R.string.dialog_message_delete_file))
                .setIcon(R.drawable.ic_sad)
                .setNegativeButton(activity.getString(R.string.dialog_button_stay),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only closes the dialog; the file and the list are left
                                // unchanged.
                                if (deleteDialog.isShowing()) deleteDialog.dismiss();
                            }
                        })
                .setPositiveButton(activity.getString(R.string.dialog_button_delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                try {
                                    File file = new File(selectedRecord.getPath());
                                    // The stored selectedPosition identifies which adapter row to
                                    // drop, and only once the file is gone.
                                    if (file.delete()) {
                                        // If delete returns false, or an exception is thrown, the
                                        // file and the row both stay and no message is shown.
                                        adapter.removeItem(selectedPosition);
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        })
                .create();
        deleteDialog.show();
    }

    private void showRenameDialog() {
        try {
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.layout_edittext, this, false);
            final EditText editText = view.findViewById(R.id.edit_text);
            // The extension runs from the last dot to the end, so "take.1.wav" gives ".wav". A
            // name without a dot gives null, and a new name is then used exactly as typed.
            int index = selectedRecord.getTitle().lastIndexOf(".");
            final String extension;
            if (index > -1) {
                extension = selectedRecord.getTitle().substring(index);
            } else {
                extension = null;
            }
            editText.setText(selectedRecord.getTitle());
            // The keyboard request is posted 100 ms later because the dialog that will hold this
            // field is only created and shown below.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyRecordListTabView.showKeyboard(activity, editText);
                }
            }, 100);

            renameDialog = new CustomDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.label_rename_file))
                    .setIcon(R.drawable.ic_top_dialog)
                    .setView(view)
                    .setNegativeButton(activity.getString(R.string.dialog_button_exit),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MyRecordListTabView.hideKeyboard(activity, editText);
                                }
                            })
                    .setPositiveButton(activity.getString(R.string.dialog_button_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, int which) {
                                    MyRecordListTabView.hideKeyboard(activity, editText);
                                    String name = editText.getText().toString().trim();
                                    if (!TextUtils.isEmpty(name)) {
                                        // keep the original file extension
                                        if (!TextUtils.isEmpty(extension) && !name.endsWith(extension)) {
                                            name = name.concat(extension);
                                        }
                                        File oldFile = new File(selectedRecord.getPath());
                                        // The new file stays in the same folder as the old one;
                                        // only its name changes.
                                        File newFile = new File(oldFile.getParent(), name);
                                        // Only on success is the item updated in place, so its
                                        // adapter position and sort place stay as they were until
                                        // the next reload. A failed rename changes nothing and
                                        // shows no message.
                                        if (oldFile.renameTo(newFile)) {
                                            selectedRecord.setPath(newFile.getPath());
                                            selectedRecord.setTitle(name);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty or blank entry shows a toast; the dialog still
                                        // closes and the file is not renamed.
                                        Toast.makeText(activity, R.string.toast_type_file_name, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Hides the keyboard on every way the dialog can close, including back
                            // and outside touch, not only through its two buttons.
                            onRenameDismissed(editText, dialog);
                        }
                    })
                    .create();
            renameDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onRenameDismissed(EditText editText, DialogInterface dialog) {
        MyRecordListTabView.hideKeyboard(activity, editText);
    }

    public static void showKeyboard(Context context, View view) {
        // Both keyboard helpers do nothing if the input method service is unavailable, and they
        // swallow any Throwable from the service call.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            try {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            } catch (Throwable ignored) {
            }
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            try {
                // Uses the edit text's window token, so the keyboard is hidden for the window that
                // the field belongs to.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Throwable ignored) {
            }
        }
    }


    private void showProperties() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = activity.getLayoutInflater().inflate(R.layout.layout_properties, this, false);
        LinearLayout container = view.findViewById(R.id.child_view);
        // Each label here is one row in the properties dialog.
        int[] resIds = new int[]{
                R.string.properties_name,
                R.string.properties_location,
                R.string.properties_size,
                R.string.properties_created,
                R.string.properties_length
        };
        // The order here must match resIds index for index. The full file path is shown as the
        // location.
        String[] values = new String[]{
                selectedRecord.getTitle(),
                selectedRecord.getPath(),
                selectedRecord.getFormattedSize(),
                new SimpleDateFormat("E, yyyy/MM/dd", Locale.getDefault()).format(new Date(selectedRecord.getDateAdded())),
                DateUtils.formatElapsedTime(selectedRecord.getDuration() / 1000)};
        // Builds one label-and-value row per entry into the container.
        for (int i = 0; i < resIds.length; i++) {
            View item = inflater.inflate(R.layout.select_properties_item, container, false);
            TextView textView = item.findViewById(R.id.text);
            TextView textView2 = item.findViewById(R.id.text2);

            textView.setText(activity.getString(resIds[i]));
            textView2.setText(values[i]);
            // Only the size row gets an extra text. For example, a file shown as "1.2 MB" also
            // gets its byte count from formatBytes appended in parentheses.
            if (resIds[i] == R.string.properties_size) {
                textView2.append(" (" + FileSizeFormatter.formatBytes(selectedRecord.getSize()) + ")");
            }
            container.addView(item);
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.label_view_properties)
                .setView(view)
                .setPositiveButton(R.string.dialog_button_ok, null)
                .show();
    }

    private void showConvertToMp3Dialog() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_edittext, this, false);
        final EditText editText = view.findViewById(R.id.edit_text);
        // Every ".wav" in the title is replaced, so "take.wav" is suggested as "take.mp3". Titles
        // with other extensions are left unchanged and get ".mp3" appended when confirmed.
        editText.setText(selectedRecord.getTitle().replace(".wav", ".mp3"));
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyRecordListTabView.showKeyboard(activity, editText);
            }
        }, 100);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.label_convert_to_mp3)
                .setView(view)
                .setPositiveButton(R.string.dialog_button_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MyRecordListTabView.hideKeyboard(activity, editText);
                                String name = editText.getText().toString().trim();
                                if (!TextUtils.isEmpty(name)) {
                                    if (!name.endsWith(".mp3")) {
                                        name = name.concat(".mp3");
                                    }
                                    File file = new File(selectedRecord.getPath());
                                    // The output always goes to the default storage folder, not to
                                    // the source file's folder. The list is not reloaded after
                                    // conversion, so the new file appears only after a refresh.
                                    final File newFile = new File(StorageUtils.getStorageDir(activity, "PlayVoiceChanger/MP3"), name);
                                    // The order matters: source first, then destination.
                                    AsyncTaskUtils.executeTask(new ConvertToMp3Task(MyRecordListTabView.this), file, newFile);
                                } else {
                                    Toast.makeText(activity, R.string.toast_type_file_name, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                .setNegativeButton(R.string.dialog_button_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyRecordListTabView.hideKeyboard(activity, editText);
                    }
                })
                .show();
    }

    private void openWithChooser() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The file is handed over as a file Uri with an audio MIME type, and any app that can
            // view audio may be chosen.
            intent.setDataAndType(Uri.fromFile(new File(selectedRecord.getPath())), "audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, "Open sound file"));

        } catch (Exception e) {
            // Any exception thrown while starting the chooser is shown as a toast with its
            // message.
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void shareRecord() {
        try {

            // Shares the same file Uri as openWithChooser, sent as EXTRA_STREAM in a send intent.
            Uri uri = Uri.fromFile(new File(selectedRecord.getPath()));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.label_share_sound)));
        } catch (Exception e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the conversion in the background. The progress dialog is created and shown by the
     * constructor, and the encoder's callbacks update or dismiss it on the UI thread.
     */
    private static class ConvertToMp3Task extends AsyncTask<File, Integer, Void> {

        private AlertDialog progressDialog;
        private WeakReference<MyRecordListTabView> viewRef;

        /**
         * This runs on the thread that creates the task, before execution starts. It stores the
         * progress widgets in the tab view's fields so the listener below can update them. The
         * dialog can't be cancelled by back or by an outside touch; onCompletion and onError
         * dismiss it.
         */
        ConvertToMp3Task(MyRecordListTabView view) {
            viewRef = new WeakReference<>(view);

            // The constructor dereferences the view directly, so it must be given a live view on a
            // thread that may touch UI.
            View progressView = view.activity.getLayoutInflater().inflate(R.layout.progress_dialog_layout, null, false);
            view.progressBar = progressView.findViewById(R.id.progressbar);
            view.titleText = progressView.findViewById(R.id.text);
            view.subtitleText = progressView.findViewById(R.id.text2);
            progressDialog = new AlertDialog.Builder(view.activity)
                    .setTitle(R.string.toast_processing_audio)
                    .setView(progressView)
                    .setCancelable(false)
                    .create();
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(File... params) {
            // If the view has already been collected, nothing is converted and the progress dialog
            // stays open.
            MyRecordListTabView view = viewRef.get();
            if (view == null) return null;
            OnSaveFileListener listener = new OnSaveFileListener() {
                @Override
                public void onProgress(final int percent) {
                    // Callbacks may arrive off the UI thread, so each one posts its widget work to
                    // the view's message queue.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                view.progressBar.setProgress(percent);
                                // For example, a percent of 42 shows "42%" as the title and
                                // "42/100" as the subtitle.
                                view.titleText.setText(percent + "%");
                                view.subtitleText.setText(percent + "/100");
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }

                @Override
                public void onError(final String message) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                                // Only this exact message gets the no-space toast; any other
                                // message, or null, gets the general conversion-error toast.
                                if (message != null && message.equals("No space left on device")) {
                                    Toast.makeText(view.activity, R.string.toast_no_space_error, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(view.activity, R.string.toast_convert_to_mp3_error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }

                @Override
                public void onCompletion(final String filename) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The filename reported by the encoder is shown as the toast text.
                                Toast.makeText(view.activity, filename, Toast.LENGTH_LONG).show();
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
            };
            // The source comes first and the destination second, matching the order in which
            // showConvertToMp3Dialog passes the files.
            EffectsActivity.convertWavToMp3(view.activity, params[0].getPath(), params[1].getPath(), listener);
            return null;
        }

    }

    /**
     * Reloads the folder with loadItems in the background and swaps the adapter contents in on the
     * UI thread.
     */
    private static class LoadRecordsTask extends AsyncTask<Void, Void, ArrayList<RecordingItem>> {

        private WeakReference<MyRecordListTabView> viewRef;

        LoadRecordsTask(MyRecordListTabView view) {
            viewRef = new WeakReference<>(view);
        }

        protected ArrayList<RecordingItem> loadInBackground(Void... params) {
            MyRecordListTabView view = viewRef.get();
            // Returns null, which leaves the list untouched, when the view is gone or showList has
            // not yet built the adapter.
            if (view == null || view.adapter == null)
                return null;
            return view.loadItems();
        }

        protected void deliverRecords(ArrayList<RecordingItem> data) {
            // Calls AsyncTask's own onPostExecute directly, bypassing this class's override, which
            // would otherwise call back into this method.
            super.onPostExecute(data);
            MyRecordListTabView view = viewRef.get();
            if (view == null || view.adapter == null)
                return;
            try {
                // The adapter contents are replaced by whatever the load returns, even no record.
                if (data != null) {
                    view.adapter.clearItems();
                    view.adapter.addItems(data);
                    view.adapter.notifyDataSetChanged();
                }
            } catch (Exception ignored) {
            }
            // The refresh spinner is stopped even when nothing was loaded or an exception was
            // swallowed, so a pull-to-refresh always ends.
            if (view.refreshLayout != null)
                view.refreshLayout.setRefreshing(false);
        }


        @Override
        protected ArrayList<RecordingItem> doInBackground(Void... params) {
            // Delegates to loadInBackground on AsyncTask's worker thread.
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(ArrayList<RecordingItem> data) {
            // Runs on the UI thread, which is why deliverRecords may touch the adapter and the
            // refresh layout.
            deliverRecords(data);
        }
    }
}
