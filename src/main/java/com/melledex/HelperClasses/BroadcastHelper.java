/*
 * Registers a receiver for one action as soon as it is constructed and forwards each matching
 * broadcast to the callback along with that action. unregister_receiver removes the registration
 * once. Later calls do nothing because it clears the receiver field.
 */
package com.melledex.HelperClasses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BroadcastHelper {

    private String action;

    public interface OnReceiveBroadcast{
        void OnReceive(Context context, Intent intent, String action);
    }

    private OnReceiveBroadcast onReceiveBroadcast;
    private Context context;
    private BroadcastReceiver broadcastReceiver;


    public BroadcastHelper(OnReceiveBroadcast onReceiveBroadcast, Context context, String action) {
        this.onReceiveBroadcast = onReceiveBroadcast;
        this.context = context;
        this.action = action;
        // Registration happens in the constructor, so every instance is live until
        // unregister_receiver is called.
        register_receiver();
    }

    private void register_receiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Passes the stored action rather than reading it from the intent; with a
                // single-action filter both are the same.
                onReceiveBroadcast.OnReceive(context,intent,action);
            }
        };
        // Registered on the context given to the constructor, and unregister_receiver uses that
        // same context to remove it.
        context.registerReceiver(broadcastReceiver,intentFilter);
    }

    public void unregister_receiver(){
        if (broadcastReceiver!=null) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }


}
