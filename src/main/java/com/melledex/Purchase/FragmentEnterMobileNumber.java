/*
 * Collects the user's mobile number, checks its length and hands it on to ActivityPurchase. On
 * submit it opens step 40 with the number and a purchase waiting type, stores the number in the
 * activity and starts the purchase web view, in that order. A delayed task opens the soft keyboard
 * only if the fragment has started by then.
 */
package com.melledex.Purchase;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melledex.AAHelper;
import com.melledex.R;

public class FragmentEnterMobileNumber extends BaseFragment {
    TextView sendButton;
    EditText mobileInput;
    /**
     * Set in onStart and cleared in onStop, so the 500 ms keyboard task does nothing once the
     * fragment is stopped.
     */
    boolean resumed = false;

    void bindViews(View v) {
        sendButton = v.findViewById(R.id.tv_btn);
        mobileInput = v.findViewById(R.id.et_mobile_number);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_mobile_util, container, false);
        bindViews(view);
        setupSubmitClick();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (resumed) {
                    AAHelper.show_keyboard(getContext(), mobileInput);
                }
            }
        }, 500);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    void setupSubmitClick() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileNumber = mobileInput.getText().toString();
                // Only the length is checked: a 10-character entry shows the inline error, while
                // 11 or more characters proceed.
                if (mobileNumber.length() < 11) {
                    mobileInput.setError("شماره موبایل ناقص است");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("USER_MOBILE_NUMBER", mobileNumber);
                    bundle.putString("WAITING_TYPE", "WAITING_TYPE_PURCHASE");
                    open_fragment(40, bundle);
                    ((ActivityPurchase) getActivity()).setMobileNumber(mobileNumber);
                    ((ActivityPurchase) getActivity()).open_purchase_webView();
                }
            }
        });
    }
}
