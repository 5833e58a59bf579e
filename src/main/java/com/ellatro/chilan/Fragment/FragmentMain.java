/*
 * Runs the main screen: a toolbar, three tabs for pictures, videos and files in a ViewPager, and a
 * floating button whose action depends on the selected tab. The chosen paths come back in
 * onActivityResult. There their total size in KiB is compared with the free space from
 * size_internal. If there is room, a waiting dialog is shown and IntentService_Move is started
 * with the paths, a destination folder and a type string. The receiver registered in onResume
 * closes that dialog when one of the three move broadcasts arrives, and onPause unregisters it.
 * The static address fields hold each tab's destination folder; Fragment_File sets address_f. The
 * options menu offers a move of all pictures, a security screen and a rating dialog. A fullscreen
 * ad is also shown on creation when enough time has passed.
 */
package com.ellatro.chilan.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ellatro.chilan.Activity.ActivityAddFolder;
import com.ellatro.chilan.Activity.ActivitySecurity;
import com.ellatro.chilan.FileChooserActivity;
import com.ellatro.chilan.IFragmentToActivity;
import com.ellatro.chilan.PagerAdapter;
import com.ellatro.chilan.R;
import com.ellatro.chilan.Service.IntentService_Move;
import com.ellatro.chilan.password.Main;
import com.ellatro.filechooser.FileChooseHelperActivity;
import com.melledex.AAHelper;
import com.melledex.Avazegar.AdService;
import com.melledex.Avazegar.Constant;
import com.melledex.Dialog.AADialog;
import com.melledex.Dialog.AADialogWaiting;
import com.melledex.HelperClasses.FiveStar;
import com.melledex.HelperClasses.SP;
import com.melledex.Update.UpdateCheck;
import com.melledex.Views.AATabLayout;
import com.melledex.Views.AATextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class FragmentMain extends BaseFragment implements IFragmentToActivity, AADialog.positiveListener, FiveStar.fiveStarResult {
    private static final int RESULT_LOAD_IMAGE = 11;
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult. Each one
     * picks the destination folder and the type string sent to the move service.
     */
    private static final int PICK_VIDEO_REQUEST = 21,RESULT_LOAD_FILE=31;
    /**
     * Passed to AADialog when the move-all dialog is built, and returned as i in AADialogClicks to
     * select the confirmed action.
     */
    private static final int code_dialog = 100;
    public static String num_dial;
    public static String key = "key";
    /**
     * Destination folders for the picture, video and file tabs. The fab compares address and
     * address_v with the base pic and film folders to decide between opening ActivityAddFolder and
     * picking files.
     */
    public static String address, address_v, address_f;
    public static String answer_q = "answer";
    private SP sp;
    private View view;
    private Toolbar toolbar;
    private PagerAdapter adapter;
    private Fragment_Picture fragment_picture;
    private ArrayList<String> stringArray;
    private ArrayList<String> stringArrayExtra;
    private int REQUEST_PERMISSION_STORAGE = 1;
    private BroadcastReceiver mReceiver;
    private AATextView tv_toolbar;
    /**
     * Free space in KiB from the latest size_internal call, compared against the KiB total of the
     * files to move.
     */
    private long kbAvailable;
    private AATabLayout tabLayout;
    private AADialogWaiting dialogWaiting;
    private AADialog dialog;
    /**
     * 4 * 3600 * 1000 = 14,400,000 ms, so ads are at least four hours apart once a time has been
     * recorded.
     */
    final long adIntervalMillis = 4 * 3600 * 1000;
    final int permissionRequestCode = 23;
    final String logTag = "Chilannnnn";
    private Fragment fragment;


    @Override
    public void communicateToFragment() {
    }

    @Override
    public void finishActivity() {
        getActivity().finish();
    }

    /**
     * AADialog hands over its two buttons and the code it was created with. v gets the confirm
     * action for that code, and v1 only dismisses.
     */
    @Override
    public void AADialogClicks(View v, View v1, final int i) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (i) {
                    case code_dialog:
                        if (dialog != null) {
                            dialog.dismiss();
                            // Each file's length is divided by 1024 before it is added, so files
                            // under 1024 bytes count as 0. For example, two files of 1500 bytes
                            // add up to 2 KiB, not 2.9.
                            long size_pic = 0;
                            kbAvailable = size_internal();

                            File f = new File(Main.path + "/pic");
                            // The pictures to move are the files in the folders under pic.
                            File[] folders = f.listFiles();
                            for (int n = 0; folders != null && n < folders.length; n++) {
                                File[] pics = folders[n].listFiles();
                                for (int m = 0; pics != null && m < pics.length; m++) {
                                    size_pic = size_pic + pics[m].length() / 1024;
                                }
                            }
                            // The check is strictly greater, so free space exactly equal to the
                            // total is treated as too little.
                            if (kbAvailable > size_pic) {

                                // The waiting dialog is closed by the receiver registered in
                                // onResume.
                                dialogWaiting = new AADialogWaiting(getActivity(), "\u064eشکیبا باشید", "در حال انتقال...", 10);
                                dialogWaiting.createDialog();

                                Intent i = new Intent(getActivity(), IntentService_Move.class);
                                // For pic_all only the type is sent, with no input or output path.
                                i.putExtra("type", "pic_all");
                                getActivity().startService(i);
                            } else {
                                Toast.makeText(getActivity(), "فضای کافی موجود نیست!", Toast.LENGTH_LONG).show();
                            }
                        }
                        break;


                }

            }
        });
        v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) dialog.dismiss();
            }
        });


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns a result other than RESULT_OK and is ignored. Without this
        // check, data could be null on the next line.
        if (resultCode == Activity.RESULT_OK) {
            fragment = adapter.getFragment(this.tabLayout.getSelectedTabPosition());

            // The file-tab path reads this list too, but then uses the single FILE_SELECTED path
            // instead.
            stringArrayExtra = data.getStringArrayListExtra("selected_files");
            long size = 0;
            switch (requestCode) {

                case RESULT_LOAD_IMAGE:

                    for (int i = 0; i < stringArrayExtra.size(); i++) {
                        size = size + new File(stringArrayExtra.get(i)).length() / 1024;
                    }

                    kbAvailable = size_internal();
                    if (kbAvailable > size) {

                        dialogWaiting = new AADialogWaiting(getActivity(), "\u064eشکیبا باشید", "در حال انتقال...", 10);
                        dialogWaiting.createDialog();

                        Intent i = new Intent(getActivity(), IntentService_Move.class);
                        // The whole path list goes out as one extra, with the picture tab's
                        // current folder as the target. The film case below differs only in
                        // address_v and the type.
                        i.putExtra("inputPath", stringArrayExtra);
                        i.putExtra("outputPath", address);
                        i.putExtra("type", "pic");
                        getActivity().startService(i);
                    } else {
                        Toast.makeText(getActivity(), "فضای کافی موجود نیست!", Toast.LENGTH_LONG).show();
                    }
                    break;

                case PICK_VIDEO_REQUEST:
                    for (int i = 0; i < stringArrayExtra.size(); i++) {
                        size = size + new File(stringArrayExtra.get(i)).length() / 1024;
                    }

                    kbAvailable = size_internal();
                    if (kbAvailable > size) {

                        dialogWaiting = new AADialogWaiting(getActivity(), "\u064eشکیبا باشید", "در حال انتقال...", 10);
                        dialogWaiting.createDialog();

                        Intent i = new Intent(getActivity(), IntentService_Move.class);
                        i.putExtra("inputPath", stringArrayExtra);
                        i.putExtra("outputPath", address_v);
                        i.putExtra("type", "film");
                        getActivity().startService(i);
                    } else {
                        Toast.makeText(getActivity(), "فضای کافی موجود نیست!", Toast.LENGTH_LONG).show();
                    }
                    break;
                case RESULT_LOAD_FILE:
                    // FileChooserActivity returns one path, so inputPath is a single String here
                    // rather than the list used by the other two cases.
                    String fileSelected = data.getStringExtra("FILE_SELECTED");
                    long size_f;
                    File f=new File(fileSelected);
                    size_f=f.length()/1024;
                    Log.d(logTag,"fileSelected: "+fileSelected);
                    Log.d(logTag,"size_f: "+size_f);

                    kbAvailable = size_internal();
                    if (kbAvailable > size_f) {

                        dialogWaiting = new AADialogWaiting(getActivity(), "\u064eشکیبا باشید", "در حال انتقال...", 10);
                        dialogWaiting.createDialog();

                        Intent i = new Intent(getActivity(), IntentService_Move.class);
                        i.putExtra("inputPath", fileSelected);
                        i.putExtra("outputPath", address_f);
                        i.putExtra("type", "file");
                        getActivity().startService(i);
                    } else {
                        Toast.makeText(getActivity(), "فضای کافی موجود نیست!", Toast.LENGTH_LONG).show();
                    }
                    break;


            }
        }

    }





    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_main, menu);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_fragment, container, false);
        set_status_color(50);
        setHasOptionsMenu(true);
        sp = new SP(getActivity());
        // Loads the code stored under key into the static num_dial, falling back to a fixed
        // default when nothing is stored.
        num_dial = sp.getString(key, "123456789");

        fragment_picture = new Fragment_Picture();

        toolbar = view.findViewById(R.id.toolbar_main);
        toolbar.setTitle("");
        tv_toolbar = toolbar.findViewById(R.id.toolbar_title);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        tv_toolbar.setText("چیلان");

        // Titles in page order. Tab positions 0, 1 and 2 are the values the fab's click handler
        // checks.
        final ArrayList<String> title = new ArrayList<>();
        title.add("عکس");
        title.add("فیلم");
        title.add("فایل");
        tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        ViewPager viewPager = view.findViewById(R.id.pager);
        adapter = new PagerAdapter(getActivity().getSupportFragmentManager(), title);
        viewPager.setAdapter(adapter);
        // The tabs are built from the adapter's titles, so the title list and the pager pages stay
        // in the same order.
        tabLayout.setupWithViewPager(viewPager);


        // Runtime permission requests exist only from API 23. Below that, permissions are granted
        // at install.
        if (Build.VERSION.SDK_INT >= 23) {

            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.PROCESS_OUTGOING_CALLS},
                        REQUEST_PERMISSION_STORAGE);
            }

        }


        FloatingActionButton f = view.findViewById(R.id.fab);
        f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = tabLayout.getSelectedTabPosition();


                if (i == 0) {


                    // When the picture destination is still the base pic folder, ActivityAddFolder
                    // is opened for that folder. Otherwise the chooser opens with type 501, and
                    // its result comes back under RESULT_LOAD_IMAGE.
                    if (address.equals(Main.path + "/pic")) {
                        Intent i1 = new Intent(getActivity(), ActivityAddFolder.class);
                        i1.putExtra("type", Main.path + "/pic");
                        startActivity(i1);
                    } else {
                        Intent i1 = new Intent(getActivity(), FileChooseHelperActivity.class);
                        i1.putExtra(FileChooseHelperActivity.FILE_TYPE_TO_CHOOSE, 501);
                        startActivityForResult(i1, RESULT_LOAD_IMAGE);
                    }
                }

                if (i == 1) {


                    if (address_v.equals(Main.path + "/film")) {
                        Intent i1 = new Intent(getActivity(), ActivityAddFolder.class);
                        i1.putExtra("type", Main.path + "/film");
                        startActivity(i1);
                    } else {
                        Intent i1 = new Intent(getActivity(), FileChooseHelperActivity.class);
                        i1.putExtra(FileChooseHelperActivity.FILE_TYPE_TO_CHOOSE, 502);
                        startActivityForResult(i1, PICK_VIDEO_REQUEST);
                    }
                }
                // The file tab always opens FileChooserActivity, with no folder check.
                if (i == 2) {

                    Intent i1 = new Intent(getActivity(), FileChooserActivity.class);
                    startActivityForResult(i1,RESULT_LOAD_FILE);


                }
            }
        });
        showAdIfDue();

        // If anything in this block throws, UpdateCheck is started instead.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            AAHelper.is_in_bazaar(pInfo);
        } catch (Exception e) {
            new UpdateCheck("8", 14, getActivity()).start();
        }
        return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id_item = item.getItemId();
        boolean flag;
        // Only builds the confirm dialog. The move itself runs from AADialogClicks when the
        // confirm button is pressed.
        if (id_item == R.id.action_back) {
            dialog = new AADialog(FragmentMain.this, getContext(), getActivity(), "هشدار!", "با این کار تمامی عکس ها به صورت یکجا به پوشه chilan در مدریت فایل انتقال پیدا می کند  فقط در صورت اجبار این کار را انجام دهید", "متوجه شدم", "پشیمان شدم", code_dialog);
            dialog.createDialog();
            flag = true;
        } else if (id_item == R.id.action_settings) {
            Intent i = new Intent(getActivity(), ActivitySecurity.class);
            i.putExtra("key", 2);
            getActivity().startActivity(i);
            flag = true;
        }else if (id_item == R.id.exit) {

            // Passing this registers the fragment as the FiveStar result listener.
            FiveStar fiveStar = new FiveStar(this, 2, getActivity(), "حمایت از ما", "با دادن  امتیاز از ما حمایت کنید", "دادن امتیاز", "بیخیال");
            fiveStar.show_dialog();
            flag = true;

        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver created in the matching onResume, so broadcasts are handled
        // only while the fragment is resumed.
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                if (REQUEST_PERMISSION_STORAGE == requestCode &&
                        grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                if (requestCode == permissionRequestCode) {
                    if (grantResults.length > 0
                            &&
                            grantResults[0] ==
                                    PackageManager.PERMISSION_GRANTED) {
                    } else {
                    }
                }
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final IntentFilter picFilter = new IntentFilter("com.ellatro.chilan.pic.m");
        IntentFilter filmFilter = new IntentFilter("com.ellatro.chilan.film.m");
        IntentFilter fileFilter = new IntentFilter("com.ellatro.chilan.file.m");
        // One receiver serves all three actions, and a new instance is made on every resume to
        // replace the one onPause removed.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("some_msg");
                // dialogWaiting is null when the move was started from an earlier instance of
                // this fragment, e.g. before a rotation.
                if (dialogWaiting != null) dialogWaiting.dismiss();
            }
        };
        getActivity().registerReceiver(mReceiver, picFilter);
        getActivity().registerReceiver(mReceiver, filmFilter);
        getActivity().registerReceiver(mReceiver, fileFilter);
    }



    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    public long size_internal() {
        // Free space is measured on the external storage root, which is also where the size checks
        // before each move apply.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long bytesAvailable = 0;
        // The long getters exist from API 18. The older branch casts both ints to long before
        // multiplying so that large volumes don't overflow int.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
             bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        } else {
            bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
        }
        // Bytes divided by 1024, so the result is in KiB. For example, 4096-byte
        // blocks times 262144 free blocks is 1073741824 bytes, which returns 1048576. Callers
        // compare this with file lengths that are also divided by 1024, so both sides of each
        // check use the same unit.
        return bytesAvailable / 1024;

    }

    /**
     * On the first run this only clears the flag, so no ad is shown and no time is recorded. On
     * the next run last is still -1, so the ad shows and the time is saved. After that the ad
     * shows only past the interval. For example, last = 1,000,000 and now = 15,500,000 is more
     * than 15,400,000, so it shows.
     */
    void showAdIfDue() {
        SP sp=new SP(getActivity());
        boolean firstRun = sp.getBoolean("is_first_run", true);

        if (firstRun) {
            sp.putBoolean("is_first_run", false);
        } else {
            long last = sp.getLong("last",-1);
            boolean intervalPassed = (last > 0)
                    & Calendar.getInstance().getTimeInMillis() > last + adIntervalMillis;

            if (intervalPassed)
                showAdAndRecordTime();
            else
                if (last==-1)
                    showAdAndRecordTime();

        }
    }

    void showAdAndRecordTime() {
        SP sp=new SP(getActivity());
        // The time is stored before the ad starts, so the next interval counts from this call even
        // if the ad does not display.
        sp.putLong("last",Calendar.getInstance().getTimeInMillis());
        AdService adService = new AdService();
        adService.start(getActivity(), getActivity().getPackageName(), Constant.AD_TYPE.ALL_FULLSCREEN);
    }

}
