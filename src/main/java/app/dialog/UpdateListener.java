/*
 * Callback that receives an updated counter value, as a string, together with a Context to act in.
 */
package app.dialog;

import android.content.Context;

public interface UpdateListener {
    void onUpdate(String count, Context context);
}
