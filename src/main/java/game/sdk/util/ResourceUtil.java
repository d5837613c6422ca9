/*
 * Turns a resource name into its id by asking the context's Resources for that name in the
 * context's own package, with each public method fixing the resource type.
 */
package game.sdk.util;

import android.content.Context;

/**
 * Resource ids by name, looked up in the context's package.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    /**
     * Resources.getIdentifier returns 0 for an unknown name rather than throwing, so callers get 0
     * back.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
