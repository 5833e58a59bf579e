package com.ellatro.chilan.Service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.ellatro.chilan.Fragment.Fragment_Video;
import com.ellatro.chilan.password.Main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Moves the picked files into a folder of the vault ("pic", "film": a list under inputPath; "file": one
 * path), or every folder of pic/ out to the visible chilan folder ("pic_all"), then broadcasts
 * "com.ellatro.chilan.<type>.m" with some_msg.
 */
public class IntentService_Move extends IntentService {
    private static final String TAG = "IntentService_Move";

    public IntentService_Move() {
        super("IntentService_Move");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Picks the branch and also names the broadcast, e.g. "com.ellatro.chilan.pic.m".
        String type = intent.getStringExtra("type");
        String outputPath = intent.getStringExtra("outputPath");
        // Counts successful moves only, reported as e.g. "3 moved".
        int moved = 0;

        if ("file".equals(type)) {
            // For "file", inputPath is one string, not a list.
            if (move(new File(intent.getStringExtra("inputPath")), new File(outputPath))) moved++;
        } else if ("pic_all".equals(type)) {
            // A missing pic folder gives null, and then nothing is moved.
            File[] folders = new File(Main.path + "/pic").listFiles();
            if (folders != null) {
                for (File folder : folders) {
                    // Each folder keeps its name under the visible chilan folder.
                    File target = new File(Environment.getExternalStorageDirectory() + "/chilan/" + folder.getName());
                    File[] files = folder.listFiles();
                    // A plain file in pic/ lists as null and is left where it is.
                    if (files == null) continue;
                    for (File f : files) {
                        if (move(f, target)) moved++;
                    }
                    // delete succeeds only on an empty folder, so a folder with a file that failed
                    // to move stays.
                    folder.delete();
                }
            }
        } else {
            ArrayList<String> inputPath = intent.getStringArrayListExtra("inputPath");
            for (int i = 0; i < inputPath.size(); i++) {
                if (move(new File(inputPath.get(i)), new File(outputPath))) moved++;
            }
        }

        Intent done = new Intent("com.ellatro.chilan." + type + ".m");
        done.putExtra("some_msg", moved + " moved");
        sendBroadcast(done);
    }

    /**
     * Moves src into the folder dir under a free name (a taken "a.jpg" becomes "a (1).jpg"), by rename
     * or else by copy and delete (another volume), then drops src's media store row.
     */
    private boolean move(File src, File dir) {
        // Makes the destination and any missing parents.
        dir.mkdirs();
        String name = src.getName();
        File dst = new File(dir, name);
        // dot > 0, so a name like ".nomedia" has no extension and becomes ".nomedia (1)".
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        // Counts up to the first free name: "a.jpg", "a (1).jpg", "a (2).jpg".
        for (int i = 1; dst.exists(); i++) {
            dst = new File(dir, base + " (" + i + ")" + ext);
        }
        // Rename fails across volumes, so the file is then copied.
        if (!src.renameTo(dst)) {
            try {
                InputStream in = new FileInputStream(src);
                OutputStream out = new FileOutputStream(dst);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.close();
                // src is deleted only after the whole copy has been written. On an exception it
                // stays in place and false is returned.
                src.delete();
            } catch (IOException e) {
                Log.d(TAG, "move failed: " + src, e);
                return false;
            }
        }
        try {
            // The row is looked up by src's old path.
            new Fragment_Video().deleteFileFromMediaStore(getContentResolver(), src);
        } catch (SecurityException e) {
            // A media store may refuse the delete (scoped storage; Robolectric's refuses any collection
            // delete); the file is moved all the same.
            Log.d(TAG, "media store kept: " + src, e);
        }
        return true;
    }
}
