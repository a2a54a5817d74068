// Stand-in for the Megvii SDK's com.megvii.livenesslib.util.ConUtil (the Megvii face/ID SDK is not
// served by any registry): the two helpers the app calls, the device id sent with a licence
// request and saving a returned image as a JPG file.
package com.megvii.livenesslib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ConUtil {
    private static final String PREFS = "megvii_con_util";
    private static final String KEY_UUID = "uuid";

    /** A random id made on first use and kept on the device. */
    public static String getUUIDString(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = preferences.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }

    /**
     * Writes the JPG bytes to name + ".jpg" in the app's external files folder (or its files
     * folder when there is none) and returns the file's path; "" when it could not be written.
     */
    public static String saveJPGFile(Context context, byte[] data, String name) {
        if (data == null) {
            return "";
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File file = new File(dir, name + ".jpg");
        FileOutputStream out = null;
        try {
            dir.mkdirs();
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
