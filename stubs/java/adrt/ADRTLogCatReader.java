// Stand-in for the on-device IDE's logcat bridge, which MainActivity hands its context to at start.
// No such IDE runs here, so it forwards nothing.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {
    public static void onContext(Context context, String idePackage) {
    }
}
