/*
 * Exposes device build identifiers and battery figures read from sysfs files under
 * /sys/class/power_supply. Static fields are read once, when the class loads. Instance fields
 * (current, voltage, temperature) are read each time an info object is constructed. Each reading
 * goes through readFile and then str2int, so a missing file reads as 0. It also looks up the app's
 * version name.
 */
package chili.app.mi6tool.Value;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import chili.app.mi6tool.Util.V_Helper;

public class info {
    public static final String Model = android.os.Build.MODEL;
    public static final String Brand = android.os.Build.BRAND;
    public static final String Incremental = android.os.Build.VERSION.INCREMENTAL;
    public static final String Release = android.os.Build.VERSION.RELEASE;
    public static final String Device = android.os.Build.DEVICE;
    public static final String sdk = android.os.Build.VERSION.SDK;
    /**
     * Divided by 1000 with integer division, so 3000000 becomes 3000 and any remainder is dropped.
     */
    public static int charge_full = V_Helper.str2int(V_Helper.readFile("/sys/class/power_supply/bms/charge_full")) / 1000;
    public static int charge_full_design = V_Helper.str2int(V_Helper.readFile("/sys/class/power_supply/bms/charge_full_design")) / 1000;
    public static int cycle_count = V_Helper.str2int(V_Helper.readFile("/sys/class/power_supply/bms/cycle_count"));
    /**
     * Integer percentage of the design capacity, truncated: 2850 against 3000 gives 95. A design
     * capacity that reads as 0 gives 0.
     */
    public static int healthy = charge_full_design == 0 ? 0 : (charge_full * 100) / charge_full_design;
    public static int constant_charge_current_max = V_Helper.str2int(V_Helper.readFile("/sys/class/power_supply/battery/constant_charge_current_max")) / 1000;
    //实时电池参数
    public int current = V_Helper.str2int(V_Helper.readFile("/sys/class/power_supply/bms/current_now"));
    public String current2 = V_Helper.readFile("/sys/class/power_supply/bms/current_now");
    public int voltage = V_Helper.str2int(V_Helper.readFile("/sys/class/power_supply/bms/voltage_now")) / 1000;
    /**
     * Divided by 10.0 so that a reading of 315 becomes 31.5.
     */
    public Double temp = new Double(V_Helper.str2int(V_Helper.readFile("/sys/class/power_supply/bms/temp")) / 10.0);

    public static String getAppVersion(Context con) {
        String version = null;
        try {
            PackageInfo info = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception ignored) {
        }
        // Null when the package lookup throws.
        return version;
    }

}
