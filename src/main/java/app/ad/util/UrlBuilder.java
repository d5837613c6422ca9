/*
 * Builds the config server's query string from a header and looks up app string resources by name.
 */
package app.ad.util;

import android.content.Context;

import com.gallefen.data.ConfigHeader;

public class UrlBuilder {

    public static String buildQuery(ConfigHeader header) {
        return "appId=" + header.appId + "&platId=" + header.platId + "&version=" + header.version;
    }

    /**
     * A string resource of the app by name, e.g. GALLEFEN_VERSION.
     */
    public static String getString(Context context, String name) {
        // An unknown name gives identifier 0, and getString then throws.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
