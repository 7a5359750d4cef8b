/*
 * A single stateless lookup: every call asks the context for the preference store anew, so nothing
 * is cached here between calls.
 */
package app.util;

import android.content.Context;

/**
 * Reads the action counter that the gallery adapters write to preferences "PREFRENCE", key "ALL".
 */
public class PrefHelper {

    /** The stored counter as text, or "" when none is stored. */
    public static String getValue(Context context) {
        return context.getSharedPreferences("PREFRENCE", Context.MODE_PRIVATE).getString("ALL", "");
    }
}
