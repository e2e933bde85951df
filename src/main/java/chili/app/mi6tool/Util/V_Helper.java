/*
 * Small static helpers: toasts, a file-existence check, restarting an activity, reading a whole
 * file as UTF-8 text, quiet closing, and pulling an integer out of text. readFile and str2int are
 * used together, so a file that cannot be read gives null, and str2int then turns that null into
 * 0.
 */
package chili.app.mi6tool.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class V_Helper {
    public static void Toastshortshow(Context con, String msg) {
        Toast.makeText(con, msg, Toast.LENGTH_SHORT).show();
    }
    public static void Toastlongshow(Context con, String msg) {
        Toast.makeText(con, msg, Toast.LENGTH_LONG).show();
    }

    public static boolean checkRecoveryFile(String File) {
        File path = new File(File);
        return path.exists();
    }

    public static void refresh(Activity activity, Class s) {
        // Finishes the current activity and starts a new instance of the given class, which
        // reloads the screen.
        activity.finish();
        activity.startActivity(new Intent(activity , s));
    }

    public static String readFile(String path) {
        String s;
        File file = new File(path);
        try {
            FileInputStream fis = new FileInputStream(file);
            // Sizes the buffer from available() and reads only once; an IOException gives null
            // instead of text.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            fis.close();
            s = new String(buffer, "utf-8");
        } catch (IOException e) {
            s = null;
        }
        return s;
    }

    public static void close(Closeable stream) {
        if (stream != null)
            try {
                stream.close();
            } catch (Throwable ignored) {
            }
    }

    public static int str2int(String str){
        int sum=0;
        if(str!=null){
            String a=new String(str);
            // Keeps only the digit characters, so "3000000\n" becomes "3000000" before parsing.
            a=a.replaceAll("\\D","");
            sum= Integer.valueOf(a);
        }
        return sum;
    }

}
