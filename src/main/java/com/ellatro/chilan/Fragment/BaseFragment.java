package com.ellatro.chilan.Fragment;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;

import com.ellatro.chilan.R;

/**
 * Base of the app's fragments: status bar colours, switching the fragment shown in the host's
 * container, and the back press that the host activity hands on.
 */
public class BaseFragment extends Fragment {

    /**
     * Status bar in the toolbar colour, darkened by the given percent.
     */
    public void set_status_color(int percent) {
        set_status(R.color.colorPrimary, percent);
    }

    /**
     * Status bar in the lock screens' background colour, darkened by the given percent.
     */
    public void set_status_color_pass(int percent) {
        set_status(R.color.pass_bg, percent);
    }

    private void set_status(int color, int percent) {
        // color is a resource id, resolved against the host activity, so the fragment must be
        // attached.
        int c = ContextCompat.getColor(getActivity(), color);
        // setStatusBarColor exists only from Lollipop on; older versions keep their bar. Percent 0
        // keeps the colour, 100 gives black, 30 mixes in 30% black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getActivity().getWindow().setStatusBarColor(ColorUtils.blendARGB(c, Color.BLACK, percent / 100f));
    }

    /**
     * On the back stack, so back brings the previous fragment back.
     */
    public void set_fragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Empty here. The host calls it, so a fragment that handles back overrides it.
     */
    public void onBackPressed() {
    }
}
