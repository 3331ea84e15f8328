/*
 * Browses audio files and folders under the app's storage directory and opens the effects screen
 * for the file the user picks. The starting directory comes from StorageUtils, and its parent is
 * kept as rootDir. A directory counts as the top level when its parent equals rootDir. The first
 * load uses the inherited spinner-then-list flow. Later directory changes use FileListLoadTask,
 * which calls the same loadItems and swaps the adapter's items in place. Below the top level, the
 * current directory itself is listed first and serves as the "up" entry.
 */
package com.rendazo.voicechanger.audiorecorder.tabview;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.android.appsupport.internal.ads.AdCallback;
import com.rendazo.voicechanger.audiorecorder.R;
import com.rendazo.voicechanger.audiorecorder.activity.EffectsActivity;
import com.rendazo.voicechanger.audiorecorder.activity.SuperActivity;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AsyncTaskUtils;
import unnamed.BaseRecyclerAdapter;
import unnamed.FileListAdapter;
import unnamed.StorageUtils;

public abstract class ChooseFileTabView extends AbstractTabView<File> implements BaseRecyclerAdapter.OnItemClickListener
{
    private RecyclerView recyclerView;
    private FileListAdapter adapter;

    private File currentDir;
    /**
     * Parent of the starting storage directory, used only for the top-level test on currentDir's
     * parent.
     */
    private String rootDir;
    /**
     * Directory lists keyed by absolute path; the map is emptied when the view leaves the window.
     */
    private Map<String, ArrayList<File>> fileCache = new ConcurrentHashMap<>();
    /**
     * Kept in a field because the ad callback runs later and looks the file up again by this
     * position.
     */
    private int selectedPosition;

    public ChooseFileTabView(Activity activity)
    {
        super(activity);

        currentDir = StorageUtils.getStorageDir(activity, "");
        rootDir = currentDir.getParent();
        // Called before the first load so subclasses learn the starting directory at once.
        onDirectoryChanged(currentDir);

        getData();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        fileCache.clear();
        super.onDetachedFromWindow();
    }

    @Override
    protected ArrayList<File> loadItems()
    {
        if (currentDir == null || rootDir == null)
        {
            return null;
        }
        // A missing or empty cached list falls through to a fresh scan.
        ArrayList<File> items = fileCache.get(currentDir.getAbsolutePath());
        if (items == null || items.isEmpty())
        {
            items = scanDirectory(currentDir);
            Collections.sort(items, new Comparator<File>()
            {
                @Override
                public int compare(File f1, File f2)
                {
                    return f1.getName().compareToIgnoreCase(f2.getName());
                }
            });

            // Example: with a start of /s/app and rootDir /s, viewing /s/app/rec puts /s/app/rec
            // at index 0. onItemClick treats index 0 as "go to its parent", which leads back to
            // /s/app.
            boolean isRoot = currentDir.getParent().equals(rootDir);
            if (!isRoot)
            {
                items.add(0, currentDir);
            }
        }
        return items;
    }

    @Override
    protected void showList(ArrayList<File> files)
    {
        super.showList(files);
        final View rootView = activity.getLayoutInflater()
                .inflate(R.layout.layout_recycler_view, ChooseFileTabView.this, false);
        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false); // Swipe refresh is not supported
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new FileListAdapter(activity, files)
        {
            @Override
            public boolean isAtRoot()
            {
                // Uses the same top-level test as loadItems, which adds the up entry only when
                // this would return false.
                boolean isRoot = false;
                String parent = currentDir.getParent();
                if (!TextUtils.isEmpty(parent) && parent.equals(rootDir))
                {
                    isRoot = true;
                }
                return isRoot;
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        setGravity(Gravity.TOP);
        addView(rootView);
        setFocusableInTouchMode(true);
    }

    @Override
    public void onItemLongClick(View view, int position)
    {
        // Do nothing
    }

    @Override
    public void onItemClick(View view, int position)
    {
        boolean directoryChanged = false;
        selectedPosition = position;

        File file = adapter.getItem(position);
        // Only supported audio files trigger the effects screen; any other entry is handled below
        // as navigation.
        if (file != null && isSupportedAudio(file.getName()))
        {
            ((SuperActivity) activity).runAfterAd(new AdCallback()
            {
                @Override
                public void onDone()
                {
                    launchEffects(adapter.getItem(selectedPosition).getPath());
                }
            });
        }
        else
        {
            // Below the top level, index 0 is the up entry and holds currentDir itself, so its
            // parent is the directory to move to.
            if (position == 0 && currentDir != null && rootDir != null &&
                    !currentDir.getParent().equals(rootDir))
            {
                if (file != null)
                {
                    currentDir = file.getParentFile();
                    directoryChanged = true;
                }
            }
            else
            {
                // Any other non-audio entry is a subdirectory, so navigation moves down into it.
                currentDir = file;
                directoryChanged = true;
            }
        }

        if (directoryChanged)
        {
            // A reload runs only after a directory switch, because audio clicks leave this screen
            // instead.
            AsyncTaskUtils.executeTask(new FileListLoadTask(this));
        }
    }

    private static class FileListLoadTask extends AsyncTask<Void, Void, ArrayList<File>>
    {
        private WeakReference<ChooseFileTabView> viewRef;

        FileListLoadTask(ChooseFileTabView view)
        {
            viewRef = new WeakReference<>(view);
        }

        @Override
        protected ArrayList<File> doInBackground(Void... params)
        {
            ChooseFileTabView view = viewRef.get();
            if (view == null)
            {
                return null;
            }
            return view.loadItems();
        }

        @Override
        protected void onPostExecute(ArrayList<File> fileList)
        {
            ChooseFileTabView view = viewRef.get();
            if (view == null)
            {
                return;
            }
            // A null or empty result leaves the old list on screen and skips onDirectoryChanged.
            if (fileList != null && !fileList.isEmpty())
            {
                view.adapter.clearItems();
                view.adapter.addItems(fileList);
                view.adapter.notifyDataSetChanged();
                view.onDirectoryChanged(view.currentDir);
            }
        }
    }

    private void launchEffects(String audioPath)
    {
        Intent intent = new Intent(activity, EffectsActivity.class);
        // The chosen path is passed as a String in EXTRA_STREAM, and finishing the activity closes
        // the chooser once the effects screen starts.
        intent.putExtra(Intent.EXTRA_TEMPLATE, true);
        intent.putExtra(Intent.EXTRA_STREAM, audioPath);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Returns true at the top level, or when the directories are unset, so the caller can handle
     * back itself. Otherwise it moves up one level, starts a reload, and returns false.
     */
    public boolean isAtRootElseGoUp()
    {
        if (currentDir != null && rootDir != null)
        {
            boolean belowRoot = !currentDir.getParent().equals(rootDir);
            if (belowRoot)
            {
                currentDir = currentDir.getParentFile();
                AsyncTaskUtils.executeTask(new FileListLoadTask(this));
                return false;
            }
        }
        return true;
    }

    private ArrayList<File> scanDirectory(File dir)
    {
        // Hidden entries are dropped, visible files must have a supported audio extension, and
        // every visible directory is kept.
        File[] fileList = dir.listFiles(new FileFilter()
        {
            @Override
            public boolean accept(File pathname)
            {
                if (pathname.isHidden())
                {
                    return false;
                }
                if (pathname.isFile())
                {
                    return isSupportedAudio(pathname.getName());
                }
                return pathname.isDirectory();
            }
        });

        // listFiles returns null when the path cannot be read or is not a directory, and that case
        // yields an empty list.
        if (fileList != null)
        {
            return new ArrayList<>(Arrays.asList(fileList));
        }
        return new ArrayList<>();
    }

    private boolean isSupportedAudio(String fileName)
    {
        // Lowercasing makes the match case-insensitive, so "SONG.MP3" matches ".mp3".
        fileName = fileName.toLowerCase(Locale.getDefault());
        return fileName.endsWith(".3gp") || fileName.endsWith(".wav") || fileName.endsWith(".aac")
                || fileName.endsWith(".mp3") || fileName.endsWith(".wma") || fileName.endsWith(".mid")
                || fileName.endsWith(".ogg") || fileName.endsWith(".m4a") || fileName.endsWith(".mo3")
                || fileName.endsWith(".flac") || fileName.endsWith(".midi");
    }

    /**
     * Called once from the constructor with the starting directory and after each reload that
     * returns a non-empty list.
     */
    public abstract void onDirectoryChanged(File dir);
}
