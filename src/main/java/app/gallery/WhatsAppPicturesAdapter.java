/*
 * RecyclerView adapter that lists status pictures from a StatusItem list and lets the user
 * download, share or view each one. A download copies the item's file into a folder picked by
 * appType, through copyRecursively and copyFile, with a toast on success or failure. Download and
 * share taps then call updateCount, which advances the counter saved under "ALL" in "PREFRENCE"
 * and notifies the listeners plus the adapter's own Drawer. That counter logic is the same as in
 * SavedPicturesAdapter. Tapping a card opens ImageViewerActivity.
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

import androidx.recyclerview.widget.RecyclerView;

import app.util.PrefHelper;
import app.dialog.UpdateListener;

import com.bumptech.glide.Glide;
import com.kiprop.statussaver.Drawer;
import com.kiprop.statussaver.R;
import com.kiprop.statussaver.ViewerActivity.ImageViewerActivity;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import status.model.StatusItem;

public class WhatsAppPicturesAdapter extends RecyclerView.Adapter {

    /**
     * A stored count above 6 makes the next updateCount save 0.
     */
    public int maxCount = 6;
    public String lastCount = "";
    /**
     * Created here, not taken from a running activity; it is added to the listeners only during a
     * count update.
     */
    public Drawer drawer = new Drawer();

    public ArrayList<StatusItem> items;
    public Context context;

    /**
     * Starts empty; within this adapter only the drawer is ever added to it, and only for the
     * duration of an update.
     */
    public List<UpdateListener> listeners;

    /**
     * Each control's handler is set once per holder and reads the current adapter position on
     * every tap.
     */
    public class PictureViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public LinearLayout shareButton;
        public LinearLayout downloadButton;
        public ImageButton imageShareButton;
        public ImageButton imageDownloadButton;

        public PictureViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageView);

            downloadButton = view.findViewById(R.id.btn_download);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind, so it
                    // matches the current list. During a pending layout or removal it is -1, and
                    // the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    StatusItem item = items.get(getAdapterPosition());
                    // appType 0, 1 and 2 each pick a fixed folder under /storage/emulated/0/Status
                    // Saver; any other value leaves folder as the empty string.
                    String folder = "";
                    if (item.appType == 0) {// Whatsapp
                        folder = "/storage/emulated/0/Status Saver/WhatsApp/";
                    } else if (item.appType == 1) {//Gb Whatsapp
                        folder = "/storage/emulated/0/Status Saver/GBWhatsApp/";
                    } else if (item.appType == 2) {//Whatsapp Business
                        folder = "/storage/emulated/0/Status Saver/WhatsAppBusiness/";
                    }
                    // copyRecursively handles its own failures, so updateCount runs whether or not
                    // the copy succeeded.
                    copyRecursively(item.path, folder);
                    updateCount();
                }
            });

            shareButton = view.findViewById(R.id.btn_share);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    StatusItem item = items.get(getAdapterPosition());
                    // Only .jpg and .mp4 paths are shared; any other extension skips sharing but
                    // still counts.
                    if (item.path.endsWith(".jpg")) {
                        shareFile("image/jpg", item.path);
                    } else if (item.path.endsWith(".mp4")) {
                        shareFile("video/mp4", item.path);
                    }
                    updateCount();
                }
            });

            // Same behaviour as shareButton, for the image-button variant.
            imageShareButton = view.findViewById(R.id.img_btn_share);
            imageShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    StatusItem item = items.get(getAdapterPosition());
                    if (item.path.endsWith(".jpg")) {
                        shareFile("image/jpg", item.path);
                    } else if (item.path.endsWith(".mp4")) {
                        shareFile("video/mp4", item.path);
                    }
                    updateCount();
                }
            });

            // Same download behaviour as downloadButton, including the folder chosen by appType.
            imageDownloadButton = view.findViewById(R.id.img_btn_download);
            imageDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    StatusItem item = items.get(getAdapterPosition());
                    String folder = "";
                    if (item.appType == 0) {// Whatsapp
                        folder = "/storage/emulated/0/Status Saver/WhatsApp/";
                    } else if (item.appType == 1) {//Gb Whatsapp
                        folder = "/storage/emulated/0/Status Saver/GBWhatsApp/";
                    } else if (item.appType == 2) {//Whatsapp Business
                        folder = "/storage/emulated/0/Status Saver/WhatsAppBusiness/";
                    }
                    copyRecursively(item.path, folder);
                    updateCount();
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    StatusItem item = items.get(getAdapterPosition());

                    // Every card opens the image viewer whatever the file type, and "atype" is "1"
                    // here, whereas SavedPicturesAdapter sends "0".
                    Intent imageViewIntent = new Intent(context, ImageViewerActivity.class);
                    imageViewIntent.putExtra("image", item.path);
                    imageViewIntent.putExtra("type", "" + item.appType);
                    imageViewIntent.putExtra("atype", "1");
                    logAndStartActivity(context, imageViewIntent);
                }
            });
        }
    }

    /**
     * Same counter logic as in SavedPicturesAdapter: an empty store gives 1, and a stored value up
     * to 6 is incremented, saved and reported. A value above 6 saves 0 but reports the old value,
     * so "7" reports "7" and stores 0.
     */
    public void updateCount() {

        String currentCount = PrefHelper.getValue(context);
        int currentCountId = 1;
        if (currentCount.length() > 0) {
            currentCountId = Integer.parseInt(PrefHelper.getValue(context));
            if (currentCountId > maxCount) {
                saveCount(0);
            } else {
                currentCountId = currentCountId + 1;
                saveCount(currentCountId);
            }
        } else {
            saveCount(currentCountId);
        }
        lastCount = String.valueOf(currentCountId);


        ///add handlers for the updating
        // The contains check stops the own drawer from being notified twice if a caller already
        // added it.
        if (!listeners.contains(drawer)) {
            listeners.add(drawer);
        }
        for (UpdateListener listener : listeners) {
            listener.onUpdate(lastCount, context);
        }
        // Removing the drawer here also drops it if a caller had added it before the call.
        listeners.remove(drawer);
    }


    public WhatsAppPicturesAdapter(Context context, ArrayList<StatusItem> items) {
        this.items = items;
        this.context = context;
        listeners = new ArrayList<UpdateListener>();
    }

    /**
     * commit() stores the value synchronously, before updateCount goes on to notify listeners.
     */
    public void saveCount(int count) {
        SharedPreferences preferences = context.getSharedPreferences("PREFRENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ALL", String.valueOf(count));
        editor.commit();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_item_whatsapp_pictures, parent, false);

        return new PictureViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only creates PictureViewHolder.
        PictureViewHolder theHolder = (WhatsAppPicturesAdapter.PictureViewHolder) holder;
        StatusItem item = items.get(position);

        Glide.with(context).load(item.path).into(theHolder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Creates any missing parent directories and the target file, then copies src onto dst through
     * channel transfer. Because FileOutputStream truncates dst, any existing content at the target
     * is replaced.
     */
    public void copyFile(File src, File dst) throws IOException {
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();
        if (!dst.exists()) {
            dst.createNewFile();
        }

        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            // Shown once per copied file, so copying a directory produces one toast per file.
            Toast.makeText(context, "Status Downloaded", Toast.LENGTH_SHORT).show();
        } finally {
            // Closing in finally also runs when opening the output stream throws, so an input
            // channel that was already open still gets closed.
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * A directory is mirrored as path/<dirName>/..., and each level of recursion passes its own
     * dst as the new parent. If list() returns null, the loop throws, and that is caught below
     * with the other failures. No failure reaches the caller; it is printed and shown in a toast.
     */
    public void copyRecursively(String file_dl_path, String path) {
        try {
            File file = new File(file_dl_path);

            // The target keeps the source's name under path, so /a/b/x.jpg copied with folder F
            // becomes F/x.jpg.
            File dst = new File(path, file.getName());
            if (file.isDirectory()) {
                String files[] = file.list();
                // Each nested call catches its own failure, so one bad entry does not stop the
                // loop from copying the remaining entries.
                for (String x : files) {
                    copyRecursively(new File(file, x).getPath(), dst.getPath());
                }
            } else {
                copyFile(file, dst);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Status Download Failed", Toast.LENGTH_SHORT).show();
        }
    }

    public void shareFile(String type, String path) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType(type);

        File file = new File(path);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        logAndStartActivity(context, Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Logs a fixed message, returns without starting anything on a null intent, and otherwise
     * starts the activity from the given context.
     */
    public static void logAndStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
