/*
 * Shows a non-cancelable dialog with a title, a progress bar and two text labels for a percentage.
 * createDialog must run before update_percentage or dismiss, because those use the views and the
 * dialog it creates. Each update replaces both labels and moves the bar.
 */
package com.melledex.Dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.melledex.R;
import com.melledex.Views.AATextView;

public class AADialogProgress {


    private Activity activity;
    private Context context;
    private String title,percent_symbol,percent_text;
    private int id;
    private AlertDialog alertDialog;
    private AATextView tv_dialog_percent_symbol,tv_dialog_percent_text,tv_dialog_title;
    private ProgressBar progress_bar;






    public AADialogProgress(Context context, Activity activity, String title, String percent_symbol, String percent_text) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.percent_symbol = percent_symbol;
        this.percent_text = percent_text;
    }

    public void createDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_dialog_progressbar_util,null);

        tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText(title);

        tv_dialog_percent_symbol = view.findViewById(R.id.tv_dialog_percent_symbol);

        tv_dialog_percent_text = view.findViewById(R.id.tv_dialog_percent_text);


        tv_dialog_percent_symbol.setText(percent_symbol);
        tv_dialog_percent_text.setText(percent_text);

        progress_bar = view.findViewById(R.id.progress_bar);
        // A max of 100 makes progress a percent: passing 45 fills 45% of the bar, and ProgressBar
        // keeps values within 0 to 100.
        progress_bar.setMax(100);

        builder.setView(view);
        alertDialog = builder.create();
        // Not cancelable, so the back button does nothing and only dismiss() closes it.
        alertDialog.setCancelable(false);
        alertDialog.show();


    }

    /**
     * Needs createDialog to have run first; before that alertDialog is null.
     */
    public void dismiss() {
        alertDialog.dismiss();
    }

    /**
     * Labels are set as given and not derived from progress, so the caller keeps the text and the
     * bar in step.
     */
    public void update_percentage(String percent_symbol, String percent_text, int progress) {

        tv_dialog_percent_symbol.setText(percent_symbol);
        tv_dialog_percent_text.setText(percent_text);
        progress_bar.setProgress(progress);

    }



}
