/*
 * Shows picture folders under Main.path + "/pic" in a four-column grid and, once one is opened,
 * the entries of the folder held in the static FragmentMain.address. That address chooses the
 * listing: onCreateView resets it to the top level, while onResume, refresh and onBackPressed
 * compare it with the top-level path and call initFolderViews or initViews. Both prepare methods
 * also show or hide the ll_pic empty layout in the static view, so onCreateView must inflate view
 * before any listing is built. onResume registers two receivers and onPause unregisters them: one
 * rebuilds the opened folder, the other finishes the host activity.
 */
package com.ellatro.chilan.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import java.util.ArrayList;

public class Fragment_Picture extends BaseFragment {


    /**
     * Static, so it is shared by every instance; each findViewById below searches whichever layout
     * was inflated last.
     */
    private static View view;
    private AATextView tv_pic;

    /**
     * Scratch holders for the entry being listed; only prepareData writes them.
     */
    private String paths, name;

    /**
     * Rebuilds the opened folder's grid on the pic broadcast; a new instance is made on each
     * resume.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Finishes the host activity on the pic_all broadcast.
     */
    private BroadcastReceiver mReceiver_all;

    /**
     * Lists the folder at FragmentMain.address, one grid item per entry. If that path is not a
     * readable directory, listFiles returns null and the empty message shows.
     */
    private ArrayList<AndroidVersion> prepareData()

    {
        ArrayList<AndroidVersion> android_version = new ArrayList<AndroidVersion>();
        File f[] = new File(FragmentMain.address).listFiles();
        // Because the null check is in the loop condition, a missing or unreadable folder runs
        // zero iterations instead of throwing.
        for (int i = 0; f != null && i < f.length; i++) {
            paths = f[i].getPath();
            name = f[i].getName();
            AndroidVersion item = new AndroidVersion();

            item.setAndroid_version_name(name);
            item.setAndroid_image_url(paths);
            android_version.add(item);
            // Hidden again for every entry, so after one or more entries the empty message stays
            // hidden.
            LinearLayout ll_pic = view.findViewById(R.id.ll_pic);

            ll_pic.setVisibility(View.GONE);

        }

        // Only an empty result shows the message: a folder with three files ends with ll_pic GONE,
        // an empty one with it VISIBLE.
        if (android_version.size() == 0) {
            LinearLayout ll_pic = view.findViewById(R.id.ll_pic);
            ll_pic.setVisibility(View.VISIBLE);
        }


        return android_version;
    }

    private ArrayList<AndroidVersion> prepareFolderData() {
        ArrayList<AndroidVersion> android_version = new ArrayList<AndroidVersion>();
        // The top level is fixed and, unlike the opened folder, is created if it is absent.
        File file = new File(Main.path + "/pic");
        if (!file.exists()) {
            file.mkdirs();
        }
        // This can still be null if mkdirs failed or the path is not a directory, which lists
        // nothing.
        File f[] = file.listFiles();

        for (int i = 0; f != null && i < f.length; i++) {

            AndroidVersion item = new AndroidVersion();
            item.setAndroid_version_name(f[i].getName());
            // toString of a File returns its path, the same value prepareData reads with getPath.
            item.setAndroid_image_url(f[i].toString());
            android_version.add(item);

            LinearLayout ll_pic = view.findViewById(R.id.ll_pic);

            ll_pic.setVisibility(View.GONE);

        }
        if (android_version.size() == 0) {
            LinearLayout ll_pic = view.findViewById(R.id.ll_pic);
            ll_pic.setVisibility(View.VISIBLE);
        }

        return android_version;
    }

    /**
     * Shows the contents of the folder the user opened. The adapter gets mode 10, and initFolderViews
     * uses 12 for the top level.
     */
    public void initViews(Activity activity) {


        // Each init method writes its own empty-message text into tv_pic before the list is built.
        tv_pic = view.findViewById(R.id.tv_pic);
        tv_pic.setText("عکسی وجود ندارد");

        RecyclerView mRecyclerView = view.findViewById(R.id.card_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        // prepareData reads FragmentMain.address, so the opened folder must be stored there before
        // this call.
        ArrayList<AndroidVersion> androidVersions = prepareData();
        AdapterData mAdapter = new AdapterData(activity, activity, androidVersions, 10);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Builds the top-level grid of entries under Main.path + "/pic" and passes adapter mode 12,
     * with the folder empty-message text.
     */
    public void initFolderViews(Activity activity) {


        tv_pic = view.findViewById(R.id.tv_pic);
        tv_pic.setText("پوشه ای وجود ندارد");

        RecyclerView mRecyclerView = view.findViewById(R.id.card_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        ArrayList<AndroidVersion> androidVersions = prepareFolderData();
        AdapterData mAdapter = new AdapterData(activity, activity, androidVersions, 12);
        mRecyclerView.setAdapter(mAdapter);
    }

    private Main main;
    private databse db;

    @Override
    public void onBackPressed() {
        // At the top level back only logs; inside a folder it rebuilds the top-level grid and
        // resets the address, so a second back press does nothing.
        Log.d("back_k", "onBackPressed: " + Main.path + "/pic");
        Log.d("back_k", "onBackPressed: " + FragmentMain.address);
        if (FragmentMain.address.equals(Main.path + "/pic")) {
            Log.d("back_k", "pic: ");
        } else {
            Log.d("back_k", "pic/folder: ");
            initFolderViews(getActivity());
            FragmentMain.address = Main.path + "/pic";
            Log.d("back_k", "FragmentMain.address: " + FragmentMain.address);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Stored before any init call, because the prepare methods look up ll_pic in this view.
        view = inflater.inflate(R.layout.fragment_picture, container, false);
        main = new Main();
        // Resets the shared address so each new view starts at the top level, even if an earlier
        // instance left a folder open.
        FragmentMain.address = Main.path + "/pic";
        tv_pic = view.findViewById(R.id.tv_pic);
        db = new databse(getActivity());
        initFolderViews(getActivity());
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both receivers are registered again on resume.
        getActivity().unregisterReceiver(this.mReceiver);
        getActivity().unregisterReceiver(this.mReceiver_all);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the listing that matches the current address, since files may have changed
        // while paused.
        if (FragmentMain.address.equals(Main.path + "/pic")) {
            initFolderViews(getActivity());

        } else {
            initViews(getActivity());
        }


        // New filters and receivers are made on each resume to pair with the unregister calls in
        // onPause.
        final IntentFilter filter = new IntentFilter("com.ellatro.chilan.pic.m");
        final IntentFilter filter_all = new IntentFilter("com.ellatro.chilan.pic_all.m");
        this.mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("some_msg");
                Log.d("brod5", message);
                // getActivity is read when the broadcast arrives, so the grid is rebuilt in the
                // activity current at that time.
                initViews(getActivity());

            }
        };
        this.mReceiver_all = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("some_msg");
                Log.d("brod5", message);
                // Ends the whole activity, not just this fragment.
                getActivity().finish();

            }
        };
        getActivity().registerReceiver(this.mReceiver, filter);
        getActivity().registerReceiver(this.mReceiver_all, filter_all);
    }


    /**
     * folder is not used. The grid is rebuilt in the given activity based on the current address
     * only.
     */
    public void refresh(String folder, Activity activity) {
        // Same top-level test as onResume.
        if (FragmentMain.address.equals(Main.path + "/pic")) {
            initFolderViews(activity);
        } else {
            initViews(activity);

        }

    }


}
