/*
 * Fills a two-column grid with the files in a fixed saved-files folder on shared storage whose
 * names end in .jpg, gif or .mp4, with pull-to-refresh. onCreateView inflates the layout, keeps
 * the grid and refresh views in fields, and runs the first loadMedia; each swipe runs it again
 * through onRefresh. loadMedia gets the folder listing on the calling thread and turns matching
 * names into StatusItems on a background AsyncTask. It then gives the list to a new
 * SavedPicturesAdapter on the main thread.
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

public class WhatsAppSavedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set to a brand-new list at the start of each loadMedia call and never cleared in place.
     */
    public ArrayList<StatusItem> items;
    public RecyclerView recyclerView;


    public WhatsAppSavedFragment() {
        //required empty constructor
    }


    /**
     * Depends on onCreateView having set recyclerView and swipeRefreshLayout, which it uses
     * without further checks.
     */
    public void loadMedia()
    {
        // Each load fills a new list that its task holds as a local, so a scan still running from
        // an earlier load adds nothing to it.
        final ArrayList<StatusItem> items = this.items = new ArrayList<>();
        File files = new File("/storage/emulated/0/Status Saver/WhatsApp/");
        // With no folder there is no scan, so the RecyclerView keeps its earlier adapter while
        // items becomes empty.
        if(files.exists())
        {
            final File[] fileList = files.listFiles();
            // Wrapped in a one-element array so the anonymous task may update it; a captured local
            // variable can't be reassigned.
            String[] filePaths = {""};

            AsyncTask myTask = new AsyncTask() {


                @Override
                public Object doInBackground(Object[] params) {
                    // If listFiles returns null because the path can't be listed, the guard's null
                    // check stops the loop before any access and nothing is added.
                    for (int i = 0; fileList != null && i < fileList.length; i++) {

                        if(fileList[i].getName().endsWith(".jpg") || fileList[i].getName().endsWith("gif") || fileList[i].getName().endsWith(".mp4"))
                        {
                            filePaths[0] = new StringBuilder("/storage/emulated/0/Status Saver/WhatsApp/").append(fileList[i].getName()).toString();

                            StatusItem savedItem = new StatusItem(filePaths[0],
                                    fileList[i].getName().substring(0, fileList[i].getName().length() - 4), 0);
                            items.add(savedItem);
                        }


                    }
                    return null;
                }

                @Override
                public void onPostExecute(Object o) {
                    super.onPostExecute(o);

                    // Executes on the main thread after the scan, so the adapter gets the full
                    // list; every load swaps in a new adapter and a new two-column layout manager.
                    SavedPicturesAdapter savedAdapter = new SavedPicturesAdapter(getActivity(), items);
                    recyclerView.setAdapter(savedAdapter);
                    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                    recyclerView.setLayoutManager(layoutManager);

                }
            };

            myTask.execute();

        }
        // The spinner is turned off right after the task is launched or skipped, not when the grid
        // is filled.
        swipeRefreshLayout.setRefreshing(false);
    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_whats_app_save_pictures, container, false);
        recyclerView = rootView.findViewById(R.id.rv_status);
        swipeRefreshLayout = rootView.findViewById(R.id.contentView);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(this.getResources().getColor(R.color.colorPrimary));

        // Declares that adapter changes won't change the RecyclerView's own size, so it need not
        // re-measure itself.
        recyclerView.setHasFixedSize(true);
        // Both fields are assigned above first, because loadMedia reads them.
        loadMedia();

        return  rootView;
    }

    @Override
    public void onRefresh() {
        loadMedia();
    }
}
