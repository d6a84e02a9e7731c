/*
 * Permission, version and install helpers. Each of the three is...Granted methods checks a fixed
 * permission set with its own request code (300, 301, 303). If something is missing it starts the
 * system request and returns false. The answer then arrives later in the activity's
 * onRequestPermissionsResult, where checkPermissionGranded can judge grantResults.
 */
package com.zenvabex.lamp.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;

import java.io.File;

public class AppUtils {

    public static boolean isReadWriteExternalStorageGranted(Activity activity) {
        return isGranted(activity, 300, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isReadPhoneStateGranted(Activity activity) {
        return isGranted(activity, 301, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean isAccessCoarseLocationGranted(Activity activity) {
        return isGranted(activity, 303, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    //已授权返回true，否则申请权限并返回false
    private static boolean isGranted(Activity activity, int requestCode, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Asks for the whole set, not just the first missing permission, and stops
                // checking at the first one that is not granted.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermissionGranded(String[] permissions, int[] grantResults) {
        // An empty result array means the request was interrupted, so it counts as not granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static int packageCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 signals that the package lookup failed.
            return 0;
        }
    }

    //安装包在应用私有目录中，以FileProvider的content uri交给安装程序并授予读权限
    public static void installApp(File file, Context context) {
        // The authority must match the FileProvider declared for this app, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
