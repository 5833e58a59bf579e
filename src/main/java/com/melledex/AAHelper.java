package com.melledex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.File;
import java.util.Locale;

public class AAHelper {

    /**
     * True when the app asks for Bazaar's billing permission (needs a PackageInfo read with
     * GET_PERMISSIONS; with flags 0 it holds none, so false).
     */
    public static boolean is_in_bazaar(PackageInfo info) {
        // A null PackageInfo or one without requested permissions gives false.
        if (info == null || info.requestedPermissions == null)
            return false;
        for (String permission : info.requestedPermissions) {
            if ("com.farsitel.bazaar.permission.PAY_THROUGH_BAZAAR".equals(permission))
                return true;
        }
        return false;
    }

    /**
     * Extension of the file name without the dot, "" when it has none.
     */
    public static String getFileExtention(String path) {
        // Only the last segment counts: "x.tar.gz" gives "gz", and "a.b/c" gives "".
        String name = get_file_name(path);
        int dot = name.lastIndexOf('.');
        // A trailing dot, as in "a.", gives "".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static void showToast(String text, Context context, Activity activity) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static String get_package_name(Context context) {
        return context.getPackageName();
    }

    /**
     * "1500000" gives "1,500,000".
     */
    public static String thousandSeperator(String number) {
        StringBuilder builder = new StringBuilder(number);
        // Inserts from the right in steps of three: "1234" gives "1,234", while "123" is unchanged
        // because the loop starts at 0.
        for (int i = builder.length() - 3; i > 0; i -= 3)
            builder.insert(i, ',');
        return builder.toString();
    }

    public static String remove_last_character(String text) {
        // An empty string comes back as it is.
        return text.isEmpty() ? text : text.substring(0, text.length() - 1);
    }

    public static void show_keyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Last segment of a path or url.
     */
    public static String get_file_name(String path) {
        // With no "/" the whole string is returned; a trailing "/" gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Asks the package installer to install the apk, through the app's FileProvider
     * (authority: package name + ".provider").
     */
    public static void install_apk(File apk) {
        // FileDownloader's app context, so FileDownloader.setup must have run first, as App does.
        // NEW_TASK is needed because it is not an activity context.
        Context context = FileDownloadHelper.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apk),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Human readable size: si counts in 1000s (kB, MB), else in 1024s (KiB, MiB).
     */
    public static String convert_bytes(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        // Below one unit it stays in bytes: 999 with si gives "999 B".
        if (bytes < unit)
            return bytes + " B";
        // exp is the whole power of unit: 1500000 with si gives 2, "1.5 MB"; 1536 binary gives 1,
        // "1.5 KiB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        // Prefix index is exp - 1, so exp 1 picks "k" or "K".
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        // Locale.US keeps the decimal point "." whatever the device locale.
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active.
        return info != null && info.isConnected();
    }
}
