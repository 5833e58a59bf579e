/*
 * Shows what is about to be bought and moves to the next step when pay is tapped. Title, price and
 * description come from the fragment arguments, which must be set, and a null description hides
 * its view.
 */
package com.melledex.Purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melledex.AAHelper;
import com.melledex.R;

public class FragmentPurchaseInfo extends BaseFragment {
    TextView infoText;
    TextView descriptionText;
    TextView payButton;

    void bindViews(View v) {
        payButton = v.findViewById(R.id.tv_btn);
        infoText = v.findViewById(R.id.tv_info);
        descriptionText = v.findViewById(R.id.tv_description);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_info_util, container, false);
        bindViews(view);
        setupPayClick();
        populateInfo();
        return view;
    }

    void populateInfo() {
        String app_price = getArguments().getString("app_price");
        String app_title = getArguments().getString("app_title");
        String app_description = getArguments().getString("app_description");

        // The price string has its last character removed by AAHelper.remove_last_character before
        // AAHelper.thousandSeperator formats it into the sentence.
        infoText.setText("شما قصد خرید " + app_title + " به مبلغ \"" + AAHelper.thousandSeperator(AAHelper.remove_last_character(app_price)) + "\" تومان را دارید");
        if (app_description != null) {
            descriptionText.setText(app_description);
        } else {
            descriptionText.setVisibility(View.GONE);
        }
    }

    void setupPayClick() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step 10 is opened with a null bundle, so that step receives no arguments from
                // here.
                open_fragment(10, null);
            }
        });
    }
}
