/*
 * Walks storage recursively once in onCreate, collecting matching absolute paths into files, then
 * shows them as checkbox rows. Tick state lives in the selected list, not in the views. The done
 * button returns RESULT_OK with the selected paths, or RESULT_CANCELED when nothing is ticked.
 */
package com.ellatro.filechooser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.ellatro.chilan.R;
import com.melledex.AAHelper;
import com.melledex.Views.AACheckBox;
import com.melledex.Views.AATextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the pictures (FILE_TYPE_TO_CHOOSE 501) or videos (502) on storage, outside hidden folders,
 * and returns the ticked ones as "selected_files".
 */
public class FileChooseHelperActivity extends AppCompatActivity {
    /**
     * Callers put an int, 501 or 502, under this key.
     */
    public static final String FILE_TYPE_TO_CHOOSE = "in.arj.fileselectionlib.FILE_TYPE_TO_CHOOSE";
    private static final List<String> PICTURES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "avi", "webm", "mov");

    private final ArrayList<String> files = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_choose_helper);

        // A missing extra, or any value other than 502, means pictures.
        int type = getIntent().getIntExtra(FILE_TYPE_TO_CHOOSE, 501);
        // The scan runs on the main thread before the list appears, so its time grows with the
        // number of files on storage.
        find(Environment.getExternalStorageDirectory(), type == 502 ? VIDEOS : PICTURES);

        AATextView tv_empty = findViewById(R.id.tv_choose_helper_empty);
        // files doesn't change after the scan, so the empty text is set once here.
        tv_empty.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);

        ListView lv = findViewById(R.id.lv_choose_helper);
        lv.setAdapter(new ArrayAdapter<String>(this, R.layout.row_file_choose_helper, R.id.cb_choose_helper, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                final String path = getItem(position);
                AACheckBox cb = row.findViewById(R.id.cb_choose_helper);
                // The listener is removed before setChecked. A recycled row still carries the
                // previous path's listener, and setChecked would fire it, adding or removing the
                // wrong path.
                cb.setOnCheckedChangeListener(null);
                cb.setText(new File(path).getName());
                // The tick is restored from selected, so scrolling a row away and back keeps it.
                cb.setChecked(selected.contains(path));
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) selected.add(path);
                        else selected.remove(path);
                    }
                });
                return row;
            }
        });

        findViewById(R.id.tv_choose_helper_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selected.isEmpty()) {
                    // With nothing ticked, the result carries no data.
                    setResult(Activity.RESULT_CANCELED);
                } else {
                    Intent data = new Intent();
                    data.putStringArrayListExtra("selected_files", selected);
                    setResult(Activity.RESULT_OK, data);
                }
                finish();
            }
        });
    }

    /**
     * Depth-first walk; each folder's entries are sorted by File's natural order, which compares
     * paths as strings.
     */
    private void find(File dir, List<String> extensions) {
        File[] list = dir.listFiles();
        // An unreadable folder is skipped without error.
        if (list == null) return;
        Arrays.sort(list);
        for (File f : list) {
            // Dot-prefixed folders are never entered, including the app's own .chilan folder under
            // Main.path.
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory()) {
                find(f, extensions);
            } else if (extensions.contains(AAHelper.getFileExtention(f.getPath()).toLowerCase())) {
                files.add(f.getAbsolutePath());
            }
        }
    }
}
