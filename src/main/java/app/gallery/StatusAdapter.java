/*
 * Backs a grid of status files with one card per StatusItem, loading each file's thumbnail with
 * Glide and wiring the card's buttons. Download and share clicks find the clicked item by adapter
 * position. A download copies the file into a folder under /storage/emulated/0/Status Saver/
 * chosen by appType, and a share sends it through a chooser. Both then call incrementCounter,
 * which keeps a running count and pushes it to the listeners and to the drawer. Tapping the card
 * itself opens the video viewer for that file. Every bind, click and copy uses the items list and
 * context given to the constructor.
 */
package app.gallery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.PrefHelper;
import app.dialog.UpdateListener;
import status.model.StatusItem;

import com.bumptech.glide.Glide;
import com.kiprop.statussaver.Drawer;
import com.kiprop.statussaver.R;
import com.kiprop.statussaver.ViewerActivity.VIdeoViewerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder> {
    /**
     * Stored by reference, not copied, so the caller's list is the one read by every bind and
     * click; adapter positions index straight into it.
     */
    public ArrayList<StatusItem> items;
    public Context context;
    /**
     * incrementCounter compares the stored count with a strict greater-than, so the count reaches
     * maxCount + 1 before it is reset.
     */
    public int maxCount = 6;
    /**
     * Latest count handed to the listeners, as a decimal string.
     */
    public String counter = "";
    /**
     * Starts empty in the constructor; incrementCounter adds drawer only for the length of one
     * notification pass.
     */
    public List<UpdateListener> listeners;
    /**
     * Notified on every increment along with listeners; it can be added to that list because it is
     * an UpdateListener.
     */
    public Drawer drawer =new Drawer();

    @NonNull
    @Override
    public StatusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The card layout has to hold the thumbnail and both pairs of share and download views
        // that StatusViewHolder looks up by id.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_whatsapp_videos, parent, false);
        return new StatusViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull StatusViewHolder holder, int position) {
        StatusItem item = items.get(position);
        // Only the thumbnail changes per bind. The holder sets its click handlers once, and they
        // read the current position when clicked, so recycled holders still act on the right item.
        Glide.with(context).load(item.path).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up its views once and sets every click handler in the constructor; each handler finds
     * its item at click time through getAdapterPosition.
     */
    public class StatusViewHolder extends RecyclerView.ViewHolder{
        public ImageView thumbnail;
        public LinearLayout shareButton;
        public LinearLayout downloadButton;
        public ImageButton imgShareButton,imgDownloadButton;

        public StatusViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageView);
            downloadButton = itemView.findViewById(R.id.btn_download);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION (-1) is returned while the holder is awaiting layout or being
                    // removed; without this check items.get(-1) would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    StatusItem item = items.get(getAdapterPosition());
                    // appType 0, 1 and 2 each map to their own folder under Status Saver; any
                    // other value leaves the string empty, and copyStatus then gets an empty
                    // parent folder.
                    String whatsAppPath = "";
                    if (item.appType == 0)
                        whatsAppPath = "/storage/emulated/0/Status Saver/WhatsApp/";
                    else if (item.appType == 1)
                        whatsAppPath = "/storage/emulated/0/Status Saver/GBWhatsApp/";
                    else if (item.appType == 2)
                        whatsAppPath = "/storage/emulated/0/Status Saver/WhatsAppBusiness/";
                    copyStatus(item.path, whatsAppPath);
                    // The count advances even when the copy fails, because copyStatus catches its
                    // own exceptions.
                    incrementCounter();
                }
            });
            shareButton = itemView.findViewById(R.id.btn_share);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    StatusItem item = items.get(getAdapterPosition());

                    // The MIME type comes from the extension. A path ending in neither .jpg nor
                    // .mp4 shares nothing, yet the count below still advances.
                    if (item.path.endsWith(".jpg"))
                        shareStatus("image/jpg", item.path);
                    else if (item.path.endsWith(".mp4"))
                        shareStatus("video/mp4", item.path);

                    incrementCounter();
                }
            });

            // Image-button counterpart of shareButton, with the same behaviour.
            imgShareButton = itemView.findViewById(R.id.img_btn_share);
            imgShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    StatusItem item = items.get(getAdapterPosition());

                    if (item.path.endsWith(".jpg"))
                        shareStatus("image/jpg", item.path);
                    else if (item.path.endsWith(".mp4"))
                        shareStatus("video/mp4", item.path);

                    incrementCounter();
                }
            });

            // Same download steps as downloadButton, repeated for the image button.
            imgDownloadButton = itemView.findViewById(R.id.img_btn_download);
            imgDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    StatusItem item = items.get(getAdapterPosition());
                    String whatsAppPath = "";
                    if (item.appType == 0)
                        whatsAppPath = "/storage/emulated/0/Status Saver/WhatsApp/";
                    else if (item.appType == 1)
                        whatsAppPath = "/storage/emulated/0/Status Saver/GBWhatsApp/";
                    else if (item.appType == 2)
                        whatsAppPath = "/storage/emulated/0/Status Saver/WhatsAppBusiness/";
                    copyStatus(item.path, whatsAppPath);
                    incrementCounter();
                }
            });

            // Opens the viewer with the file path as "video", appType turned into a string as
            // "type", and "atype" fixed at "1".
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    StatusItem item = items.get(getAdapterPosition());
                    Intent videoIntent = new Intent(context, VIdeoViewerActivity.class);
                    videoIntent.putExtra("video",item.path);
                    videoIntent.putExtra("type", item.appType+"");
                    videoIntent.putExtra("atype","1");
                    context.startActivity(videoIntent);
                }
            });
        }
    }

    // Counts downloads and shares, resets the stored value after maxCount and notifies the listeners.
    public void incrementCounter(){
        int result=0;
        // Worked through with maxCount 6: no stored value gives 1, and stored "6" saves 7. Stored
        // "7" is above maxCount, so 0 is saved while result stays 7 and listeners still get "7".
        // The next call reads "0" and saves 1. A stored value that is not an integer makes
        // parseInt throw.
        if (PrefHelper.getValue(context).length()>0){
            result=Integer.parseInt(PrefHelper.getValue(context));
            if (result>maxCount){
                saveCounter(0);
            }else {
                result=result+1;
                saveCounter(result);
            }
        }else {
            result=result+1;
            saveCounter(result);
        }
        counter=String.valueOf(result);

        // drawer is added only if absent and removed after the loop, so it hears every update
        // without staying in listeners between calls.
        if (!listeners.contains(drawer))
            listeners.add(drawer);

        for (UpdateListener listener:listeners){
            listener.onUpdate(counter,context);
        }
        listeners.remove(drawer);


    }
    /**
     * listeners starts empty; inside this class only the temporary drawer entry is ever put in it.
     */
    public StatusAdapter(Context context, ArrayList<StatusItem> items) {
        this.items = items;
        this.context = context;
        listeners=new ArrayList<>();
    }

    public void saveCounter(int result){
        // Writes the count as a string under key "ALL" in the private "PREFRENCE" file. commit()
        // writes synchronously on the calling thread, which for button clicks is the main thread.
        SharedPreferences.Editor editor = context.getSharedPreferences("PREFRENCE", Context.MODE_PRIVATE).edit();
        editor.putString("ALL", String.valueOf(result));
        editor.commit();
    }

    /**
     * Directories are copied recursively into a folder of the same name under the destination. Any
     * exception is printed and shown in a toast.
     */
    public void copyStatus(String from, String to) {
        try {
            File source = new File(from);
            // The copy keeps the source's own name inside the target folder: from
            // ".../.Statuses/a.mp4" to ".../WhatsAppBusiness/" gives ".../WhatsAppBusiness/a.mp4".
            File destination = new File(to, source.getName());

            if (source.isDirectory()) {
                // Each child of a directory is copied into destination, so every recursion
                // rebuilds one more level of the tree. If list() returns null, files.length throws
                // and the catch below takes over.
                String[] files = source.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String src1 = (new File(source, files[i]).getPath());
                    String dst1 = destination.getPath();
                    copyStatus(src1, dst1);
                }
            } else {
                // A plain file goes straight to copyFile, whose IOException lands in the catch
                // below.
                copyFile(source, destination);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Status Download Failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies one file through NIO channels after creating any missing parent folders; an
     * IOException goes up to the caller instead of being handled here.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;

        try {
            if(!destFile.getParentFile().exists())
                destFile.getParentFile().mkdirs();

            if(!destFile.exists()) {
                destFile.createNewFile();
            }
            source = new FileInputStream(sourceFile).getChannel();
            // FileOutputStream truncates a file that already exists, so downloading the same
            // status again overwrites the earlier copy.
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
            // Shown once per file, so copying a directory shows one toast for each file in it.
            Toast.makeText(context, "Status Downloaded", Toast.LENGTH_SHORT).show();
        } finally {
            // Both channels are closed in finally, even when the transfer throws; either may still
            // be null if opening it failed.
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    public void shareStatus(String type, String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }



}
