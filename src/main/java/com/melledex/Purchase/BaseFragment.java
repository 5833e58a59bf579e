/*
 * Lets purchase fragments switch steps through ActivityPurchase.showStep; the host must be an
 * ActivityPurchase or the cast throws ClassCastException.
 */
package com.melledex.Purchase;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    public void open_fragment(final int fragmentId, Bundle bundle) {
        ((ActivityPurchase) getActivity()).showStep(fragmentId, bundle);
    }
}
