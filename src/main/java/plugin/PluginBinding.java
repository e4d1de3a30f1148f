package plugin;

import android.content.Context;

/**
 * What the host hands the plug-in when it is attached.
 */
public final class PluginBinding {
    public Context applicationContext;
}
