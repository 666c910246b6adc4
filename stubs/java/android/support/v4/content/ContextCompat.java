// Stand-in for the support library's ContextCompat (support-compat is not served): colors read from the context.
package android.support.v4.content;

import android.content.Context;

/**
 * Calls Context.getColor directly, unlike the support library, which falls back below API 23.
 */
public class ContextCompat {
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
