package com.rendazo.voicechanger.audiorecorder.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendazo.voicechanger.audiorecorder.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class LogFragment extends Fragment {
    RecyclerView recyclerView;
    LogAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_log, container, false);

        // lookup the recyclerview in fragment layout
        recyclerView = view.findViewById(R.id.logrecyclerview);
        // set a layout manager to position the items
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The log list starts empty and is owned by the adapter.
        adapter = new LogAdapter(new ArrayList<String>());
        recyclerView.setAdapter(adapter);
        return view;
    }


    /**
     * Call only after onCreateView, because the adapter is null before then. It touches views, so
     * call it on the main thread.
     */
    public void addLog(String message) {
        adapter.addLogEntry(message);
    }

    private class LogAdapter extends RecyclerView.Adapter<LogAdapter.LogViewHolder> {
        List<String> logs;

        LogAdapter(List<String> logList) {
            logs = logList;
        }

        @Override
        public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // inflate layout into a view holder
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_log_item, null);
            return new LogViewHolder(v);
        }

        @Override
        public void onBindViewHolder(LogViewHolder holder, int position) {
            // use the data source to set the
            // content of the view holder
            holder.messageText.setText(logs.get(position));
        }

        /**
         * Return the size of your dataset (invoked by the layout manager)
         */
        @Override
        public int getItemCount() {
            // Empty or missing data shows no rows.
            return logs != null ? logs.size() : 0;
        }

        /**
         * Method to notify the adapter to display additions to the list.
         */
        void addLogEntry(String logItem) {
            logs.add(logItem);
            // Each entry refreshes the whole list. The scroll target is at least 0 because an item
            // was just added.
            notifyDataSetChanged();
            // Keeps the newest entry in view.
            recyclerView.scrollToPosition(logs.size() - 1);
        }

        /**
         * This class represents each of the row items in the reycler view.
         */
        class LogViewHolder extends RecyclerView.ViewHolder {

            TextView messageText;

            LogViewHolder(View v) {
                super(v);
                messageText = v.findViewById(R.id.text);
            }
        }
    }
}
