/*
 * Shows a dialog with a title and description from a waiting layout, optionally cancelable and
 * with a callback when it closes. The three constructors differ in how they get a LayoutInflater:
 * from the Activity, or from the Context's system service when no Activity is given. Only the
 * third sets cancelable and the dismiss callback. createDialog must run before dismiss, since
 * dismiss uses the dialog it creates.
 */
package com.melledex.Dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.melledex.R;
import com.melledex.Views.AATextView;

public class AADialogWaiting {

    private Activity activity;
    private Context context;
    private String title;
    private String description;
    private int id;
    private AlertDialog alertDialog;
    private AATextView tv_positive,tv_negative,tv_dialog_title,tv_dialog_description;
    /**
     * Defaults to false, so dialogs from the first two constructors can only be closed by
     * dismiss().
     */
    boolean cancelable  = false;
    LayoutInflater inflater;
    private onAADialogWaitingDismiss onDismiss;


    public AADialogWaiting(Context context, Activity activity, String title, String description, int id) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.description = description;
        this.id = id;
        this.inflater = activity.getLayoutInflater();
    }

    //without activity reference
    public AADialogWaiting(Context context, String title, String description, int id){
        this.context = context;
        this.title = title;
        this.description = description;
        this.id = id;
        // LAYOUT_INFLATER_SERVICE is the Context constant reached through Activity; the system
        // service gives an inflater from any Context.
        this.inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * onDismiss is called whenever the dialog is dismissed or cancelled.
     */
    public AADialogWaiting(onAADialogWaitingDismiss onDismiss,Context context, Activity activity, String title, String description, int id, boolean cancelable) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.description = description;
        this.id = id;
        this.cancelable = cancelable;
        this.onDismiss = onDismiss;
        this.inflater = activity.getLayoutInflater();
    }



    private String getDescription() {
        return description;
    }

    public void createDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        View view = inflater.inflate(R.layout.alert_dialog_progress_waiting_util,null);

        tv_positive = view.findViewById(R.id.tv_dialog_positive);
        tv_negative = view.findViewById(R.id.tv_dialog_negative);
        tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        tv_dialog_description = view.findViewById(R.id.tv_dialog_description);

        tv_dialog_title.setText(getTitle());
        tv_dialog_description.setText(getDescription());


        builder.setView(view);
        alertDialog = builder.create();
        // Set on the built dialog rather than the builder, with the same effect on back-button
        // cancellation.
        alertDialog.setCancelable(cancelable);
        // The listener is attached only when a callback was given; it fires both for dismiss() and
        // for a cancel, since a cancelled dialog is also dismissed.
        if (onDismiss != null) {
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDismiss.onDismiss();
                }
            });
        }
        alertDialog.show();

    }

    /**
     * Needs createDialog to have run first; before that alertDialog is null.
     */
    public void dismiss() {
        alertDialog.dismiss();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Callback for the third constructor, run each time the dialog closes for any reason.
     */
    public interface onAADialogWaitingDismiss{
        void onDismiss();
    }

}
