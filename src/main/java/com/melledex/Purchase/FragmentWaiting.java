/*
 * Shows a waiting message whose text depends on the WAITING_TYPE argument, and holds a blocking
 * request to the purchase-status endpoint. onCreate reads WAITING_TYPE before onCreateView uses
 * it, so the argument bundle must be present. getPurchaseIdJson posts the two app codes as form
 * fields and returns the raw response body, and the nested AsyncTask runs its own
 * requestPurchaseId off the main thread.
 */
package com.melledex.Purchase;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melledex.R;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FragmentWaiting extends BaseFragment {
    TextView descriptionText;
    String WAITING_TYPE;

    void bindViews(View v) {
        descriptionText = v.findViewById(R.id.tv_dialog_description);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_waiting_util, container, false);
        bindViews(view);
        setDescriptionForType();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WAITING_TYPE = getArguments().getString("WAITING_TYPE");
    }

    void setDescriptionForType() {
        // WAITING_TYPE must be non-null, since switching on a null String throws
        // NullPointerException; any other value leaves the layout's text unchanged.
        switch (WAITING_TYPE) {
            case "WAITING_TYPE_PURCHASE":
                descriptionText.setText("در حال ارتباط با سرور");
                break;
            case "WAITING_TYPE_RESULT":
                descriptionText.setText("در حال بررسی وضعیت خرید");
                break;
        }
    }

    @NonNull
    public String getPurchaseIdJson(String appCode, String parentCode) throws IOException {
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("app_code", appCode)
                .add("app_code_parent", parentCode)
                .build();
        Request request = new Request.Builder()
                .url("https://shop.example/payment/test_pay/purchase_status.php")
                .post(formBody)
                .build();
        // execute blocks until the response arrives, so this method must not run on the main
        // thread.
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    private class getPruchaseId extends AsyncTask<Void, Void, String> {
        protected String requestPurchaseId(Void... voids) {
            return null;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // doInBackground runs on a worker thread and returns whatever requestPurchaseId
            // returns as the task result.
            return requestPurchaseId(voids);
        }
    }
}
