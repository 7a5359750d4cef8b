/*
 * Lists the .jpg and gif files in /storage/emulated/0/WhatsApp Business/Media/.Statuses/ as a
 * two-column grid, each tagged with appType 2, and rescans on swipe-to-refresh. The names are
 * filtered on an AsyncTask background thread. The main-thread callback then installs a new
 * WhatsAppPicturesAdapter. When the folder does not exist, a snackbar appears instead.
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

import app.gallery.WhatsAppPicturesAdapter;
import status.model.StatusItem;

import com.google.android.material.snackbar.Snackbar;
import com.kiprop.statussaver.R;

import java.io.File;
import java.util.ArrayList;

public class WhatsAppStatusPicsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public ArrayList<StatusItem> statuses;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public WhatsAppStatusPicsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_whats_app_status_pics, container, false);
        recyclerView = root.findViewById(R.id.rv_status);
        refreshLayout = root.findViewById(R.id.contentView);
        // This fragment is the refresh listener, so a pull gesture reruns loadStatuses.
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
        File statusDir = new File("/storage/emulated/0/WhatsApp Business/Media/.Statuses/");
        if (statusDir.exists()) {
            // Read on the calling thread; if listFiles returns null, the loop condition skips the
            // scan and the grid ends up empty.
            File[] files = statusDir.listFiles();
            // Single-slot array so the inner task can assign the path; the captured reference
            // itself must stay effectively final.
            final String[] path = {""};
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    for (int i = 0; files != null && i < files.length; i++) {
                        // Videos are left to WhatsAppStatusVideosFragment. The substring strips
                        // four characters, so "x1.jpg" gives "x1" and "x1.gif" gives "x1".
                        if (files[i].getName().endsWith(".jpg") || files[i].getName().endsWith("gif")) {
                            path[0] = new StringBuilder("/storage/emulated/0/WhatsApp Business/Media/.Statuses/")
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
                    // Adapter and grid are created on the main thread after the background scan;
                    // each load sets a fresh adapter.
                    WhatsAppPicturesAdapter adapter = new WhatsAppPicturesAdapter(getActivity(), statuses);
                    recyclerView.setAdapter(adapter);
                    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                    recyclerView.setLayoutManager(layoutManager);
                }
            };
            task.execute();
        }else {
            // The snackbar uses the activity's content view as its anchor.
            Snackbar.make(getActivity().findViewById(android.R.id.content), "WhatsApp Business Not Installed", Snackbar.LENGTH_SHORT).show();
        }

        // Executes right after the task is queued, so the spinner stops before the results are
        // shown.
        refreshLayout.setRefreshing(false);
    }

}
