/*
 * RecyclerView adapter that shows saved status files from a StatusItem list and loads each
 * thumbnail with Glide. Each card has delete and share controls, in both a LinearLayout and an
 * ImageButton form, and tapping the card opens an image or video viewer. Every delete or share tap
 * also calls updateCount. That method advances a counter read through PrefHelper and written under
 * "ALL" in the "PREFRENCE" preferences, then reports it to the listeners and the adapter's own
 * Drawer. The items list is held by reference and is changed in place when a file is deleted.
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
import com.kiprop.statussaver.ViewerActivity.VIdeoViewerActivity;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import status.model.StatusItem;

public class SavedPicturesAdapter extends RecyclerView.Adapter {

    /**
     * Upper bound for the counter: a stored value above 6 makes the next updateCount save 0.
     */
    public int maxCount = 6;
    /**
     * Counter value most recently passed to listeners, as a decimal string.
     */
    public String lastCount = "";
    /**
     * Created here rather than taken from a running activity; it is added to the listeners only
     * while each count update is being sent.
     */
    public Drawer drawer = new Drawer();

    public ArrayList<StatusItem> items;
    public Context context;

    /**
     * Starts empty; nothing in this adapter adds to it apart from the temporary drawer entry.
     */
    public List<UpdateListener> listeners;

    /**
     * Click handlers are attached once per holder and look up the item by the holder's current
     * adapter position on each tap, so a recycled holder always acts on its present row.
     */
    public class SavedPictureViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public LinearLayout shareButton;
        public LinearLayout deleteButton;
        public ImageButton imageShareButton;
        public ImageButton imageDeleteButton;

        public SavedPictureViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageView);

            deleteButton = view.findViewById(R.id.btn_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // There is no NO_POSITION check here: a -1 position makes items.get throw
                        // IndexOutOfBoundsException, which is caught, so the tap deletes nothing.
                        StatusItem item = items.get(getAdapterPosition());
                        deleteFile(item.path, getAdapterPosition());
                    } catch (IndexOutOfBoundsException e) {
                        // holder no longer has a valid position
                    }
                    // Runs whether the delete succeeded, failed or was skipped, so every tap
                    // advances the counter.
                    updateCount();
                }
            });

            shareButton = view.findViewById(R.id.btn_share);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A stale position is -1, and the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    StatusItem item = items.get(getAdapterPosition());
                    // Only .jpg and .mp4 paths are shared; any other extension skips sharing but
                    // still updates the count.
                    if (item.path.endsWith(".jpg")) {
                        shareFile("image/jpg", item.path);
                    } else if (item.path.endsWith(".mp4")) {
                        shareFile("video/mp4", item.path);
                    }
                    updateCount();
                }
            });

            // Same behaviour as shareButton, for the image-button variant of the control.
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

            // Same behaviour as deleteButton, including the caught IndexOutOfBoundsException for a
            // stale position.
            imageDeleteButton = view.findViewById(R.id.img_btn_delete);
            imageDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        StatusItem item = items.get(getAdapterPosition());
                        deleteFile(item.path, getAdapterPosition());
                    } catch (IndexOutOfBoundsException e) {
                        // holder no longer has a valid position
                    }
                    updateCount();
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    StatusItem item = items.get(getAdapterPosition());

                    Intent intent;
                    // Any path not ending in .jpg, whatever its extension, goes to the video
                    // viewer; "atype" is "0" here, whereas WhatsAppPicturesAdapter sends "1".
                    if (item.path.endsWith(".jpg")) {//picture
                        intent = new Intent(context, ImageViewerActivity.class);
                        intent.putExtra("image", item.path);
                        // appType is sent as its decimal string, so 2 becomes "2".
                        intent.putExtra("type", "" + item.appType);
                        intent.putExtra("atype", "0");
                    } else {
                        intent = new Intent(context, VIdeoViewerActivity.class);
                        intent.putExtra("video", item.path);
                        intent.putExtra("type", "" + item.appType);
                        intent.putExtra("atype", "0");
                    }
                    logAndStartActivity(context, intent);
                }
            });
        }
    }

    public SavedPicturesAdapter(Context context, ArrayList<StatusItem> items) {
        this.items = items;
        this.context = context;
        listeners = new ArrayList<UpdateListener>();
    }

    /**
     * Each call computes a new count and saves it, then reports a value. With nothing stored, 1 is
     * saved and reported. A stored "3" saves and reports 4, and a stored "6" gives 7. A stored "7"
     * exceeds maxCount, so 0 is saved but "7" is still reported, and the next call goes from 0 to
     * 1. A stored value that is not an integer makes parseInt throw NumberFormatException.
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
        // currentCountId is not reset in the over-limit branch, so the reported value can differ
        // from the one just saved.
        lastCount = String.valueOf(currentCountId);


        ///add handlers for the updating
        if (!listeners.contains(drawer)) {
            listeners.add(drawer);
        }
        for (UpdateListener listener : listeners) {
            listener.onUpdate(lastCount, context);
        }
        // This removes the drawer even if a caller had added it beforehand, because the contains
        // check stopped a second copy from being added.
        listeners.remove(drawer);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_item_whatsapp_saved_pictures, parent, false);

        return new SavedPictureViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates SavedPictureViewHolder.
        SavedPictureViewHolder newHolder = (SavedPictureViewHolder) holder;
        StatusItem item = items.get(position);

        Glide.with(context).load(item.path).into(newHolder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * commit() writes synchronously, so the new value is stored before updateCount notifies any
     * listener.
     */
    public void saveCount(int count) {
        SharedPreferences preferences = context.getSharedPreferences("PREFRENCE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ALL", String.valueOf(count));
        editor.commit();
    }

    /**
     * A missing file does nothing and shows no toast. After a successful delete, the row is
     * removed and the rows after it are rebound so their positions stay current. A failed delete
     * leaves the list unchanged.
     */
    public void deleteFile(String path, int position) {
        File file = new File(path);
        if (file.exists()) {
            if (file.delete()) {
                items.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, items.size());
                Toast.makeText(context, "Status Deleted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Status Deletion Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void shareFile(String type, String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);

        File file = new File(path);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        logAndStartActivity(context, Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Logs a fixed message first, returns without starting anything when the intent is null, and
     * otherwise starts the activity from the given context.
     */
    public static void logAndStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
