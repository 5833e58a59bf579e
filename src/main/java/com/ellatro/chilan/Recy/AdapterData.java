/*
 * Binds AndroidVersion items to rows, and mode decides the row layout, the icon and the tap
 * action. A folder tap stores the folder path in FragmentMain's static address or address_v field
 * and calls refresh on a new tab fragment, passing the activity. Other taps build an ACTION_VIEW
 * intent through the app's FileProvider. The list is held by reference, so whoever changes it must
 * notify the adapter.
 */
package com.ellatro.chilan.Recy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.ellatro.chilan.Fragment.FragmentMain;
import com.ellatro.chilan.Fragment.Fragment_Picture;
import com.ellatro.chilan.Fragment.Fragment_Video;
import com.ellatro.chilan.R;
import com.melledex.AAHelper;
import com.melledex.Views.AATextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Items of the three tabs. Modes: 12 picture folders, 10 pictures of a folder, 22 video folders,
 * 20 videos of a folder, 30 files. A folder opens in its tab; an item opens in the device's viewer.
 */
public class AdapterData extends RecyclerView.Adapter<AdapterData.ViewHolder> {

    private Context context;
    private Activity activity;
    private ArrayList<AndroidVersion> android_versions;
    /**
     * mode is set once in the constructor and drives onCreateViewHolder, onBindViewHolder and the
     * click handler alike.
     */
    private int mode;

    public AdapterData(Context context, Activity activity, ArrayList<AndroidVersion> android_versions, int mode) {
        this.context = context;
        this.activity = activity;
        this.android_versions = android_versions;
        this.mode = mode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Mode 30 uses the file row, which has the format text; every other mode uses the grid
        // row.
        int layout = mode == 30 ? R.layout.row_file : R.layout.row_grid;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AndroidVersion item = android_versions.get(position);
        holder.tv_name.setText(item.getAndroid_version_name());
        switch (mode) {
            case 10:
                // Picasso reads the picture from its file path, shows the placeholder until it
                // loads, then scales to 200 by 200 and crops to fill.
                Picasso.with(context).load(new File(item.getAndroid_image_url())).placeholder(R.drawable.ic_picture)
                        .resize(200, 200).centerCrop().into(holder.iv);
                break;
            case 20:
                holder.iv.setImageResource(R.drawable.ic_video);
                break;
            case 30:
                holder.tv_format.setText(item.getAndroid_name_format());
                break;
            // Modes 12 and 22, the folder lists, fall here and get the folder icon.
            default:
                holder.iv.setImageResource(R.drawable.ic_folder);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mode) {
                    case 12:
                        // Writing the static field is what MainActivity's back check later
                        // compares against the pic root.
                        FragmentMain.address = item.getAndroid_image_url();
                        new Fragment_Picture().refresh(FragmentMain.address, activity);
                        break;
                    case 22:
                        FragmentMain.address_v = item.getAndroid_image_url();
                        new Fragment_Video().refresh_v(FragmentMain.address_v, activity);
                        break;
                    // Video items open their video path. Every other mode, such as a picture (10)
                    // or a file (30), opens the image path.
                    case 20:
                        open(item.getAndroid_video_url());
                        break;
                    default:
                        open(item.getAndroid_image_url());
                }
            }
        });
    }

    private void open(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(AAHelper.getFileExtention(path).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match the provider declared for the package plus ".provider".
        // getUriForFile throws IllegalArgumentException for a path outside the provider's
        // configured roots.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path)),
                type == null ? "*/*" : type);
        // This lets the viewing app read the content URI for this intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return android_versions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private AATextView tv_name, tv_format;
        private ImageView iv;

        public ViewHolder(View view) {
            super(view);
            // tv_format is set only in mode 30, and iv is set only in the other modes.
            tv_name = view.findViewById(R.id.tv_name);
            tv_format = view.findViewById(R.id.tv_format);
            iv = view.findViewById(R.id.iv_item);
        }
    }
}
