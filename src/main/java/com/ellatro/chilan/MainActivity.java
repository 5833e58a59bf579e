/*
 * Adds the main fragment on first launch and sends back presses either to the current tab's
 * fragment or to the default handling. The picture and video tabs count as inside a folder
 * whenever FragmentMain's static address fields differ from their root folders under Main.path.
 * AdapterData sets those fields when a folder is tapped.
 */
package com.ellatro.chilan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.ellatro.chilan.Fragment.BaseFragment;
import com.ellatro.chilan.Fragment.FragmentMain;
import com.ellatro.chilan.Fragment.Fragment_Picture;
import com.ellatro.chilan.Fragment.Fragment_Video;
import com.ellatro.chilan.password.Main;

/**
 * Shows the main screen. Back inside a picture or video folder goes back to the folder list;
 * anywhere else it leaves.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // This skips re-adding on recreation, because the fragment manager restores the existing
        // fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new FragmentMain()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The pager is in the fragment's layout, but findViewById on the activity searches the
        // whole view tree, so it is found here.
        ViewPager pager = findViewById(R.id.pager);
        // The cast assumes the pager's adapter is this app's PagerAdapter. getFragment gives the
        // instance the adapter last created or restored for that page.
        Fragment fragment = ((PagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem());
        // && binds tighter than ||. For example, on the picture tab with address equal to
        // Main.path + "/pic", the folder list is showing and back leaves; any other address means
        // a folder is open.
        boolean inFolder = fragment instanceof Fragment_Picture && !FragmentMain.address.equals(Main.path + "/pic")
                || fragment instanceof Fragment_Video && !FragmentMain.address_v.equals(Main.path + "/film");
        if (inFolder) {
            ((BaseFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
