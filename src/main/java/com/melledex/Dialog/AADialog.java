/*
 * Builds and shows a two-button confirmation dialog from a custom layout, filling the title,
 * description and button labels from constructor values. Click handling is not set here: right
 * after the dialog is shown, createDialog passes the positive and negative views and the caller's
 * id to the listener, which attaches its own click listeners. dismiss closes the shown dialog and
 * does nothing if createDialog has not run yet.
 */
package com.melledex.Dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.melledex.R;
import com.melledex.Views.AATextView;

public class AADialog {

    private positiveListener ps;
    private boolean is_cancelable = true;


    /**
     * Called once per createDialog with the two button views so the caller can wire their clicks;
     * id lets one listener tell several dialogs apart.
     */
    public interface positiveListener{
        void AADialogClicks(View positive, View negative,int id);
    }
    private Activity activity;
    private Context context;
    private String title;
    private String description;
    private int id;
    private AlertDialog alertDialog;
    private AATextView tv_positive,tv_negative,tv_dialog_title,tv_dialog_description;
    private String positiveTitle,negativeTitle;

    /**
     * Leaves is_cancelable at its default of true, so the back button can cancel the dialog.
     */
    public AADialog(positiveListener ps, Context context, Activity activity, String title, String description, String positiveTitle, String negativeTitle,int id) {
        this.ps = ps;
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.description = description;
        this.positiveTitle = positiveTitle;
        this.negativeTitle = negativeTitle;
        this.id = id;
    }

    public AADialog(positiveListener ps, Context context, Activity activity, String title, String description, String positiveTitle, String negativeTitle,int id,boolean is_cancelable) {
        this.ps = ps;
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.description = description;
        this.positiveTitle = positiveTitle;
        this.negativeTitle = negativeTitle;
        this.id = id;
        this.is_cancelable = is_cancelable;
    }



    private String getDescription() {
        return description;
    }

    private String getNegativeTitle() {
        return negativeTitle;
    }

    private String getPositiveTitle() {
        return positiveTitle;
    }

    /**
     * Each call inflates a fresh view and replaces alertDialog, so dismiss only reaches the dialog
     * from the latest call.
     */
    public void createDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(is_cancelable);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_dialog_confirm_util_util,null);

        tv_positive = view.findViewById(R.id.tv_dialog_positive);
        tv_negative = view.findViewById(R.id.tv_dialog_negative);
        tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        tv_dialog_description = view.findViewById(R.id.tv_dialog_description);

        tv_dialog_title.setText(getTitle());
        tv_dialog_description.setText(getDescription());
        tv_negative.setText(getNegativeTitle());
        tv_positive.setText(getPositiveTitle());


        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
        // Runs after show(), so the listener gets views already inside a showing dialog; a
        // listener that wants to close it must hold this object and call dismiss.
        ps.AADialogClicks(tv_positive,tv_negative,id);

    }

    /**
     * Guards against a call before createDialog, when alertDialog is still null.
     */
    public void dismiss() {
        if (alertDialog!=null)
            alertDialog.dismiss();
    }

    public String getTitle() {
        return title;
    }





}
