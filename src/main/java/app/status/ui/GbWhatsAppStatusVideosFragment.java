/*
 * Lists the .mp4 files in a fixed hidden statuses folder on shared storage and shows them in a
 * two-column grid that reloads on swipe. onCreateView fills the view fields and triggers the first
 * loadMedia; onRefresh triggers each later one. loadMedia reads the folder listing on the calling
 * thread, then builds StatusItems from matching names on a background AsyncTask. It passes them to
 * a new StatusAdapter on the main thread, or shows a short Snackbar when the folder does not
 * exist.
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

import app.gallery.StatusAdapter;
import status.model.StatusItem;

import com.google.android.material.snackbar.Snackbar;
import com.kiprop.statussaver.R;

import java.io.File;
import java.util.ArrayList;

public class GbWhatsAppStatusVideosFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the list from the most recent loadMedia call; a new list is assigned on every load
     * instead of clearing the old one.
     */
    public ArrayList<StatusItem> items;
    public RecyclerView recyclerView;


    public GbWhatsAppStatusVideosFragment() { }

    /**
     * Call only after onCreateView, as it touches recyclerView and swipeRefreshLayout directly.
     */
    public void loadMedia()
    {
        // Each load fills a new list that its task holds as a local, so a scan still running from
        // an earlier load adds nothing to it.
        final ArrayList<StatusItem> items = this.items = new ArrayList<>();
        File files = new File("/storage/emulated/0/GBWhatsApp/Media/.Statuses/");
        if(files.exists())
        {
            final File[] fileList = files.listFiles();
            // Single-element array so the anonymous task can write into it, since captured locals
            // cannot be reassigned.
            String[] filePaths = {""};

            AsyncTask myTask = new AsyncTask() {


                @Override
                public Object doInBackground(Object[] params) {
                    // A null result from listFiles, when the folder can't be read as a directory,
                    // makes the loop guard fail at once and yields an empty list.
                    for (int i = 0; fileList != null && i < fileList.length; i++) {

                        if(fileList[i].getName().endsWith(".mp4"))
                        {
                            filePaths[0] = new StringBuilder("/storage/emulated/0/GBWhatsApp/Media/.Statuses/").append(fileList[i].getName()).toString();

                            StatusItem statusItem = new StatusItem(filePaths[0],
                                    fileList[i].getName().substring(0, fileList[i].getName().length() - 4), 1);
                            items.add(statusItem);
                        }


                    }
                    return null;
                }

                @Override
                public void onPostExecute(Object o) {
                    super.onPostExecute(o);


                    // Executes on the main thread after doInBackground returns, so the adapter
                    // receives every match; adapter and two-column layout manager are both
                    // recreated per load.
                    StatusAdapter statusAdapter = new StatusAdapter(getActivity(), items);
                    recyclerView.setAdapter(statusAdapter);

                    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                    recyclerView.setLayoutManager(layoutManager);
                }
            };

            myTask.execute();

        }else {
            // Shown over the activity's root content view; in this branch no task runs and the
            // grid keeps its previous adapter.
            Snackbar bar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                    "GBWhatsApp Not Installed", Snackbar.LENGTH_SHORT);
            bar.show();
        }
        // Clears the refresh spinner immediately, while the background scan may still be running.
        swipeRefreshLayout.setRefreshing(false);
    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_whats_app_status_videos, container, false);
        recyclerView = rootView.findViewById(R.id.rv_status);
        swipeRefreshLayout = rootView.findViewById(R.id.contentView);


        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(this.getResources().getColor(R.color.colorPrimary));

        // Signals that adapter updates do not change the RecyclerView's own dimensions, sparing it
        // a self re-measure.
        recyclerView.setHasFixedSize(true);
        // Fields are assigned above first, since loadMedia depends on both.
        loadMedia();

        return rootView;
    }

    @Override
    public void onRefresh() {
        loadMedia();
    }
}
