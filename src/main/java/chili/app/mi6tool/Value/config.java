/*
 * Paths for a recovery image file on external storage and for the recovery partition's block
 * device.
 */
package chili.app.mi6tool.Value;

import android.os.Environment;

public class config {
    public static final String RECOVERY = "recovery.img";

    public static String RECOVERYPATH = Environment.getExternalStorageDirectory().getPath() + "/" + RECOVERY;
    public static String import_recovery = "/dev/block/bootdevice/by-name/recovery";
}
