/*
 * Shows a loading spinner, loads a list of items off the UI thread, then replaces the spinner with
 * either a list built by a subclass or a retry button. getData starts this cycle: DataLoadTask
 * calls the subclass's loadItems in the background. Back on the UI thread, the task calls
 * showRetry for a null or empty result and showList otherwise. Subclasses override showList, call
 * super to clear the spinner, and then add their own views.
 */
package com.rendazo.voicechanger.audiorecorder.tabview;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.rendazo.voicechanger.audiorecorder.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.AsyncTaskUtils;

public abstract class AbstractTabView<T> extends LinearLayout
{
    protected Activity activity;

    public AbstractTabView(Activity activity)
    {
        super(activity);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);

        this.activity = activity;
    }

    protected void getData()
    {
        // Clearing first leaves the spinner as the only child while loading, whatever was shown
        // before.
        removeAllViews();
        ProgressBar progressBar = new ProgressBar(activity);
        setGravity(Gravity.CENTER);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        AsyncTaskUtils.executeTask(new DataLoadTask<T>(this));
    }

    protected abstract ArrayList<T> loadItems();

    /**
     * The base version only removes the spinner, so overrides must call it before adding their
     * list views.
     */
    protected void showList(ArrayList<T> files)
    {
        removeAllViews();
    }

    protected void showRetry()
    {
        removeAllViews();
        Button retryBtn = new Button(activity);
        retryBtn.setGravity(Gravity.CENTER);
        retryBtn.setText(R.string.label_touch_retry);
        retryBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Retrying restarts the whole cycle, so the button is replaced by a fresh spinner
                // until the next result arrives.
                getData();
            }
        });
        setGravity(Gravity.CENTER);
        addView(retryBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private static class DataLoadTask<T> extends AsyncTask<Void, Void, ArrayList<T>>
    {
        /**
         * Held weakly so a pending task does not keep the view, and through it the activity, from
         * being garbage-collected.
         */
        private WeakReference<AbstractTabView<T>> viewRef;

        DataLoadTask(AbstractTabView<T> view)
        {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        protected ArrayList<T> doInBackground(Void... params)
        {
            // Any Throwable from loadItems is printed and turned into null, which onPostExecute
            // shows as the retry button.
            try
            {
                AbstractTabView<T> view = viewRef.get();
                if (view == null)
                {
                    return null;
                }
                return view.loadItems();
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<T> files)
        {
            AbstractTabView<T> view = viewRef.get();
            // UI work is skipped when the view is gone or its activity is finishing or destroyed,
            // since there is no live screen to update.
            if (view == null || view.activity == null || view.activity.isFinishing() || view.activity.isDestroyed())
            {
                return;
            }
            if (files == null || files.isEmpty())
            {
                view.showRetry();
            }
            else
            {
                view.showList(files);
            }
        }
    }
}
