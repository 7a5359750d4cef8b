/*
 * Records the files a test creates under device storage, along with any folders created for them,
 * so that a test can delete exactly those. track finds the missing folders and pushes them, then
 * the file, onto one shared stack. make tracks a path, creates it and writes a short body. remove
 * pops the stack, so each file is deleted before its folders and each inner folder before its
 * outer one. A path must be tracked before it is created, because track only records folders that
 * are missing at that moment.
 */
package com.kiprop.statussaver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

/** Files under the phone's storage that a test makes or has the app make; remove() deletes only those. */
public class TestFiles {
    public static final String WA = "/storage/emulated/0/WhatsApp/Media/.Statuses/";
    public static final String GB = "/storage/emulated/0/GBWhatsApp/Media/.Statuses/";
    public static final String BIZ = "/storage/emulated/0/WhatsApp Business/Media/.Statuses/";
    public static final String SAVED_WA = "/storage/emulated/0/Status Saver/WhatsApp/";
    public static final String SAVED_GB = "/storage/emulated/0/Status Saver/GBWhatsApp/";
    public static final String SAVED_BIZ = "/storage/emulated/0/Status Saver/WhatsAppBusiness/";

    /**
     * This stack is shared by track and remove, and its top is always the most recently tracked
     * path.
     */
    private final Deque<File> made = new ArrayDeque<>();

    /** Remembers the file and each of its folders that does not exist yet. */
    public File track(String path) {
        File file = new File(path);
        Deque<File> missing = new ArrayDeque<>();
        // This walks up to the first existing ancestor, so with only the storage root present,
        // both folders beneath it are collected. A path with no parent folder gives a null dir
        // here.
        for (File dir = file.getParentFile(); !dir.exists(); dir = dir.getParentFile()) {
            missing.addFirst(dir);
        }
        // Because folders are pushed outermost first, the innermost folder ends up nearest the
        // file and is deleted right after it.
        for (File dir : missing) {
            made.push(dir);
        }
        made.push(file);
        return file;
    }

    public File make(String path) throws IOException {
        File file = track(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("status " + file.getName()).getBytes());
        }
        return file;
    }

    public void remove() {
        while (!made.isEmpty()) {
            // delete returns false for a folder that still holds untracked files, so such a folder
            // stays.
            made.pop().delete();
        }
    }
}
