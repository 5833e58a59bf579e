package com.melledex.Update;

import android.content.Context;
import android.content.Intent;

import com.melledex.AAHelper;
import com.melledex.Constants.Values;

/**
 * Starts UpdateService with the app code and current version, but only when AAHelper reports a
 * network.
 */
public class UpdateCheck {

    private String appCodeName;
    private int currentVersionCode;

    private Context context;


    /***
     * @param code name of the app
     * @param version the current version of your app
     * @param context to start the service
     */
    public UpdateCheck(String code, int version, Context context) {
        appCodeName = code;
        currentVersionCode = version;
        this.context = context;
    }


    public void start() {
        // With no network nothing is started, and nothing here tries again later.
        if (AAHelper.isNetworkAvailable(context)) {

            Intent intent = new Intent(context, UpdateService.class);

            intent.putExtra(Values.Update.APP_CODE_NAME, appCodeName);
            intent.putExtra(Values.Update.CURRENT_VERSION_CODE, currentVersionCode);

            context.startService(intent);
        }
    }

}
