/*
 * Shows video folders under Main.path + "/film" in a four-column grid and, once one is opened, the
 * files of the folder held in the static FragmentMain.address_v. onCreateView resets that address
 * to the top level, and onResume, refresh_v and onBackPressed compare it with the top-level path
 * to choose initFolderViews (adapter mode 22) or initViews (mode 20). Both prepare methods show or
 * hide the ll_video empty layout in the static view, so view must be inflated first. One receiver,
 * registered in onResume and unregistered in onPause, rebuilds the opened folder, and
 * deleteFileFromMediaStore removes a file's MediaStore row by its path.
 */
package com.ellatro.chilan.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ellatro.chilan.R;
import com.ellatro.chilan.Recy.AdapterData;
import com.ellatro.chilan.Recy.AndroidVersion;
import com.ellatro.chilan.database.databse;
import com.ellatro.chilan.password.Main;
import com.melledex.Views.AATextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Fragment_Video extends BaseFragment {
    private static final String TAG = "vvv";
    /**
     * Static and shared by every instance; lookups below search the layout inflated last.
     */
    private static View view;
    private AATextView tv_film;

    /**
     * Scratch holders written only by prepareData.
     */
    private String paths, name;

    /**
     * Rebuilds the opened folder on the film broadcast; recreated on each resume.
     */
    private BroadcastReceiver mReceiver;


    /**
     * Lists the folder at FragmentMain.address_v, with a video URL on each item. If the path is
     * not a readable directory, listFiles returns null and the empty message shows.
     */
    private ArrayList<AndroidVersion> prepareData() {
        ArrayList<AndroidVersion> android_version = new ArrayList<AndroidVersion>();
        File f[] = new File(FragmentMain.address_v).listFiles();

        // The null check in the loop condition turns a missing or unreadable folder into an empty
        // list.
        for (int i = 0; f != null && i < f.length; i++) {
            paths = f[i].getPath();
            name = f[i].getName();
            AndroidVersion item = new AndroidVersion();
            item.setAndroid_version_name(name);
            // Entries inside a folder carry a video URL, while top-level entries in
            // prepareFolderData carry an image URL.
            item.setAndroid_video_url(paths);
            android_version.add(item);
            LinearLayout ll_video = view.findViewById(R.id.ll_video);

            // Hidden on every entry, so one or more entries keep the empty message hidden.
            ll_video.setVisibility(View.GONE);

        }


        // Only an empty result shows ll_video.
        if (android_version.size() == 0) {
            LinearLayout ll_video = view.findViewById(R.id.ll_video);
            ll_video.setVisibility(View.VISIBLE);
        }
        return android_version;
    }

    private ArrayList<AndroidVersion> prepareFolderData() {
        ArrayList<AndroidVersion> android_version = new ArrayList<AndroidVersion>();
        // The top level is fixed and is created when absent.
        File file = new File(Main.path + "/film");
        if (!file.exists()) {
            file.mkdirs();
        }
        // This can still be null if mkdirs failed or the path is not a directory, which lists
        // nothing.
        File f[] = file.listFiles();
        for (int i = 0; f != null && i < f.length; i++) {


            AndroidVersion item = new AndroidVersion();
            item.setAndroid_version_name(f[i].getName());
            // The folder path is stored as an image URL, as in the picture fragment's folder list.
            item.setAndroid_image_url(f[i].toString());


            android_version.add(item);

            LinearLayout ll_video = view.findViewById(R.id.ll_video);

            ll_video.setVisibility(View.GONE);

        }

        if (android_version.size() == 0) {
            LinearLayout ll_video = view.findViewById(R.id.ll_video);
            ll_video.setVisibility(View.VISIBLE);
        }
        return android_version;
    }

    /**
     * Removes the row in the external MediaStore Files table whose DATA column equals the file's
     * path. The canonical path is tried first, with symbolic links resolved; if resolving throws
     * IOException, the absolute path is used instead.
     */
    public void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        // Content URI covering every file type on the external volume.
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[] { canonicalPath });
        // delete returns the number of rows removed, so zero means no row matched the first path.
        if (result == 0) {
            // Nothing matched the canonical path: retry with the absolute path, or delete the file directly
            final String absolutePath = file.getAbsolutePath();
            // A file reached through a symbolic link has different absolute and canonical paths,
            // so the row may be stored under the absolute one. The second delete's count is not
            // checked, and in that branch the file on disk is left alone.
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[] { absolutePath });
            } else {
                // Both path forms are equal and no row matched, so the file is deleted directly
                // from disk.
                new File(canonicalPath).delete();
            }
        }
    }


    /**
     * Lists the files of the folder in address_v with adapter mode 20; address_v must be set
     * before the call.
     */
    public void initViews(Activity activity) {

        tv_film = view.findViewById(R.id.tv_film);
        tv_film.setText("فیلمی وجود ندارد");

        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view_Video);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        ArrayList<AndroidVersion> androidVersions = prepareData();
        AdapterData mAdapter = new AdapterData(activity, activity, androidVersions, 20);
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Builds the top-level grid under Main.path + "/film" with adapter mode 22.
     */
    public void initFolderViews(Activity activity) {

        tv_film = view.findViewById(R.id.tv_film);
        tv_film.setText("پوشه ای وجود ندارد");

        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view_Video);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        ArrayList<AndroidVersion> androidVersions = prepareFolderData();
        AdapterData mAdapter = new AdapterData(activity, activity, androidVersions, 22);
        mRecyclerView.setAdapter(mAdapter);
    }

    private databse db;

    @Override
    public void onBackPressed() {
        // Back acts only inside a folder: it rebuilds the top level and resets address_v, so a
        // second press does nothing.
        if (!FragmentMain.address_v.equals(Main.path + "/film")) {
            initFolderViews(getActivity());
            FragmentMain.address_v = Main.path + "/film";
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stored before initFolderViews, because the prepare methods look up ll_video in this
        // view.
        view = inflater.inflate(R.layout.fragment_video, container, false);
        // Every new view starts at the top level, whatever folder an earlier instance left open.
        FragmentMain.address_v = Main.path + "/film";
        tv_film = view.findViewById(R.id.tv_film);

        db = new databse(getActivity());

        initFolderViews(getActivity());
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, which creates a new receiver each time.
        getActivity().unregisterReceiver(this.mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the listing that matches address_v on each resume.
        if (FragmentMain.address_v.equals(Main.path + "/film")) {
            initFolderViews(getActivity());

        } else {
            initViews(getActivity());
        }
        final IntentFilter filter_v = new IntentFilter("com.ellatro.chilan.film.m");
        this.mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("some_msg");
                Log.d("InchooTutorial", message);
                // Reads getActivity when the broadcast arrives.
                initViews(getActivity());

            }
        };
        getActivity().registerReceiver(this.mReceiver, filter_v);
    }


    /**
     * folder is not used. The current address_v alone decides which listing is rebuilt.
     */
    public void refresh_v(String folder, Activity activity) {

        // The same top-level test as onResume picks which grid is rebuilt in the given activity.
        if (FragmentMain.address_v.equals(Main.path + "/film")) {
            initFolderViews(activity);

        } else {

            initViews(activity);

        }
    }


}
