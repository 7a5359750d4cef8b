/*
 * Shows the files in /storage/emulated/0/Status Saver/WhatsAppBusiness/ as a two-column grid
 * through SavedPicturesAdapter. This is the folder StatusAdapter copies appType 2 items into.
 * loadStatuses scans that folder on an AsyncTask and installs a new adapter when the scan ends,
 * and swipe-to-refresh repeats the scan.
 */
package app.status.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.gallery.SavedPicturesAdapter;
import status.model.StatusItem;

import com.kiprop.statussaver.R;

import java.io.File;
import java.util.ArrayList;

public class WhatsAppSavedPicsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public ArrayList<StatusItem> statuses;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public WhatsAppSavedPicsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_whats_app_save_pictures, container, false);
        recyclerView = root.findViewById(R.id.rv_status);
        refreshLayout = root.findViewById(R.id.contentView);
        // Pulling down calls onRefresh on this fragment, which reruns loadStatuses.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        recyclerView.setHasFixedSize(true);
        loadStatuses();
        return root;
    }

    @Override
    public void onRefresh() {
        loadStatuses();
    }

    public void loadStatuses() {
        // Each load fills a new list that its task holds as a local, so a scan still running from
        // an earlier load adds nothing to it.
        final ArrayList<StatusItem> statuses = this.statuses = new ArrayList<>();
        File statusDir = new File("/storage/emulated/0/Status Saver/WhatsAppBusiness/");
        // When the folder is missing nothing is shown and no message appears; the RecyclerView
        // keeps whatever adapter it already had.
        if (statusDir.exists()) {
            // Listed on the calling thread; a null result leaves the list empty through the loop
            // condition.
            File[] files = statusDir.listFiles();
            // Array wrapper lets the anonymous task write the path while the captured variable
            // stays effectively final.
            final String[] path = {""};
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    for (int i = 0; files != null && i < files.length; i++) {
                        // Takes .mp4 files as well as .jpg and gif names, and every item gets
                        // appType 2. The substring cuts four characters, so "clip.mp4" gives
                        // "clip".
                        if (files[i].getName().endsWith(".jpg") || files[i].getName().endsWith("gif") || files[i].getName().endsWith(".mp4")) {
                            path[0] = new StringBuilder("/storage/emulated/0/Status Saver/WhatsAppBusiness/")
                                    .append(files[i].getName()).toString();
                            StatusItem statusItem = new StatusItem(path[0], files[i].getName().substring(0, files[i].getName().length() - 4),2);
                            statuses.add(statusItem);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // Runs on the main thread once the scan is done; each load replaces the
                    // previous adapter with a new one.
                    SavedPicturesAdapter adapter = new SavedPicturesAdapter(getActivity(), statuses);
                    recyclerView.setAdapter(adapter);
                    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                    recyclerView.setLayoutManager(layoutManager);
                }
            };
            task.execute();
        }

        // Called as soon as the task is queued, so the refresh spinner ends before the scan
        // completes.
        refreshLayout.setRefreshing(false);
    }

}
