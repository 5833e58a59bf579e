/*
 * A background worker, started by UpdateCheck, that posts the app code to an update endpoint and
 * reads the first object of the JSON array it returns. If that object's version_code is higher
 * than the installed one, it launches ActivityUpdate with the version name, description, download
 * link and forced flag. IntentService runs onHandleIntent on a worker thread, which is why the
 * blocking OkHttp call can be made here.
 */
package com.melledex.Update;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.melledex.Constants.Values;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends IntentService {
    private static final String TAG = "update_service";
    private OkHttpClient client = new OkHttpClient();


    public UpdateService() {
        super("UpdateCheck");
    }


    @NonNull
    private String getUpdateJson(String appCode) throws IOException {
        RequestBody formBody = new FormBody.Builder()
                .add("t", appCode)
                .build();
        Request request = new Request.Builder()
                .url("https://www.updates.example/developer/json_update.php")
                .post(formBody)
                .build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        try {

            String appCode = intent.getStringExtra(Values.Update.APP_CODE_NAME);
            // A missing extra defaults to -1, so any version_code the server reports from 0 upward
            // counts as newer.
            int currentVersion = intent.getIntExtra(Values.Update.CURRENT_VERSION_CODE, -1);

            String jsonString = getUpdateJson(appCode);
            JSONArray jsonArray = new JSONArray(jsonString);

            // Only the first element is read. An empty array or a missing key throws
            // JSONException, which the catch below handles.
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            if (currentVersion < jsonObject.getInt("version_code")) {

                Intent activityIntent = new Intent(this, ActivityUpdate.class);

                activityIntent.putExtra(Values.Update.INTENT_NEW_VERSION_NAME, jsonObject.getString("version_name"));
                activityIntent.putExtra(Values.Update.INTENT_UPDATE_DESC, jsonObject.getString("description"));
                activityIntent.putExtra(Values.Update.INTENT_UPDATE_DL_LINK, jsonObject.getString("download_link"));
                activityIntent.putExtra(Values.Update.INTENT_UPDATE_IS_FORCED, jsonObject.getInt("is_forced"));
                // NEW_TASK is needed because the activity is started from a Service context rather
                // than from an Activity.
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(activityIntent);

            }

        } catch (IOException | JSONException e) {
            // Network and parse failures are only logged, so the user sees nothing and no dialog
            // opens.
            Log.e(TAG, "Error in parsing JSON update : " + e.getMessage());
            e.printStackTrace();
        }

        stopSelf();
    }
}
