package com.lansarix.gpstracker_new.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import java.io.File;

public class UiUtil {
    /**
     * The folder on external storage that the reports write their PDFs to; res/xml/provider_paths
     * shares it.
     */
    private static final String PDF_FOLDER = "GPSTracker";

    /**
     * True when every permission is granted; otherwise asks for them under requestCode and gives
     * false.
     */
    public static boolean isRequestPermissionAllow(Activity activity, String[] permissions, int requestCode) {
        // At the first missing permission, it asks for the whole array under requestCode. The
        // answer comes in onRequestPermissionsResult. An empty array gives true.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    private static File pdfFolder() {
        return new File(Environment.getExternalStorageDirectory(), PDF_FOLDER);
    }

    public static boolean folderCheck() {
        // isDirectory is checked first because mkdirs returns false when the folder already
        // exists. The result is also false when a plain file holds that name.
        return pdfFolder().isDirectory() || pdfFolder().mkdirs();
    }

    public static File getOutputPdfFile(String name) {
        // name is given without an extension: "trip" becomes GPSTracker/trip.pdf under external
        // storage.
        return new File(pdfFolder(), name + ".pdf");
    }

    public static void showMessage(Context context, String message, boolean longDuration) {
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
