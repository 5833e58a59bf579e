/*
 * Lists the files in the filef folder under Main.path, one per row in a RecyclerView, keeping only
 * those whose extension FilterFile accepts. An empty-state layout is shown when nothing passes.
 * The list is rebuilt on creation, on each resume and on each received broadcast. address_f is
 * pointed at the same folder so FragmentMain moves chosen files into it.
 */
package com.ellatro.chilan.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ellatro.chilan.FilterFile;
import com.ellatro.chilan.R;
import com.ellatro.chilan.Recy.AdapterData;
import com.ellatro.chilan.Recy.AndroidVersion;
import com.ellatro.chilan.database.databse;
import com.ellatro.chilan.password.Main;
import com.melledex.AAHelper;

import java.io.File;
import java.util.ArrayList;

public class Fragment_File extends Fragment {

    private View view;
    private FilterFile filterfile;
    private databse db;
    private static final int RESULT_LOAD_FILE = 1;
    private String paths;
    private BroadcastReceiver mReceiver;
    private final static String TAG="vvv";


    /**
     * Creates the folder if it is missing. Each entry whose extension FilterFile accepts becomes
     * an AndroidVersion holding its name, extension and full path, and rejected entries are
     * skipped. The paths field ends up holding the last entry's path.
     */
    private ArrayList<AndroidVersion> prepareData() {
        File f=new File(Main.path+"/filef");
        if (!f.exists()){
            f.mkdirs();
        }
        // listFiles returns null if the folder could not be created or read, which lists nothing.
        File[] list=f.listFiles();
        ArrayList<AndroidVersion> arrayList = new ArrayList<>();
        for (int i = 0; list != null && i <list.length ; i++) {
            paths=list[i].getPath();
            String name=list[i].getName();
            String exe= AAHelper.getFileExtention(paths);
            Log.d(TAG, "paths: "+paths);
            Log.d(TAG, "paths: "+name);
            Log.d(TAG, "paths: "+exe);
            AndroidVersion androidVersion = new AndroidVersion();
            if (filterfile.accept(exe)){

                androidVersion.setAndroid_version_name(name);
                androidVersion.setAndroid_name_format(exe);
                androidVersion.setAndroid_image_url(paths);
                arrayList.add(androidVersion);

                // The empty view is hidden on every accepted file, and the check after the loop
                // shows it again only when the list ended up empty.
                LinearLayout linearLayout=view.findViewById(R.id.ll_file);
                linearLayout.setVisibility(View.GONE);
            }


        }

        if (arrayList.size()==0){
            LinearLayout linearLayout=view.findViewById(R.id.ll_file);
            linearLayout.setVisibility(View.VISIBLE);
        }
        return arrayList;
    }


    /**
     * A new adapter is built on each call, so calling it again replaces the whole list with the
     * folder's current contents.
     */
    public void initViews() {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_file);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        ArrayList<AndroidVersion> androidVersions = prepareData();
        AdapterData adapter = new AdapterData(getActivity(), getActivity(), androidVersions, 30);
        recyclerView.setAdapter(adapter);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_file, container, false);
        // Set before the fab can be used, so a file picked on this tab is moved into this folder.
        FragmentMain.address_f = Main.path + "/filef";
        filterfile=new FilterFile();

        db = new databse(getActivity());
        initViews();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mReceiver);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on each resume so FragmentMain's file destination points at this folder.
        FragmentMain.address_f = Main.path + "/filef";
        initViews();
        // Both the general action and the file-move action rebuild the list, so a finished move
        // shows up without leaving the screen.
        final IntentFilter intentFilter = new IntentFilter("com.ellatro.chilan");
        final IntentFilter intentFilter2 = new IntentFilter("com.ellatro.chilan.file.m");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("some_msg");
                Log.d("InchooTutorial", message);
                initViews();
            }
        };
        getActivity().registerReceiver(mReceiver, intentFilter);
        getActivity().registerReceiver(mReceiver, intentFilter2);
    }

}
