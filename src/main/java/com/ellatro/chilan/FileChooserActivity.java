/*
 * Keeps the directory being shown in current, and show() refills the parallel entries and names
 * lists that the adapter reads. Both list taps and back presses go through show, moving one folder
 * down or up. A tapped file ends the activity with its absolute path. Folders are listed whatever
 * their extension; files are listed only when their extension passes FilterFile.
 */
package com.ellatro.chilan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melledex.AAHelper;
import com.melledex.Views.AATextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Browses storage from its root, offering the folders and the files that FilterFile accepts; a tapped
 * file is returned as "FILE_SELECTED". Back goes up one folder, and cancels at the root.
 */
public class FileChooserActivity extends AppCompatActivity {
    private final FilterFile filter = new FilterFile();
    /**
     * root is also where back stops: onBackPressed compares current with it to choose between
     * going up and cancelling.
     */
    private final File root = Environment.getExternalStorageDirectory();
    private File current;
    /**
     * entries and names run in parallel, so names[i] is the label of entries[i] and a tapped list
     * position maps straight back to its File.
     */
    private final ArrayList<File> entries = new ArrayList<>();
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private AATextView tv_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_chooser);
        tv_path = findViewById(R.id.tv_file_chooser_path);
        ListView lv = findViewById(R.id.lv_file_chooser);
        // The adapter holds the names list itself, so show only rewrites that list and then calls
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, R.layout.row_file_chooser, R.id.tv_file_chooser_name, names);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File f = entries.get(position);
                if (f.isDirectory()) {
                    show(f);
                } else {
                    Intent data = new Intent();
                    data.putExtra("FILE_SELECTED", f.getAbsolutePath());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });
        // This call must come after the adapter is created, because show notifies it at the end.
        show(root);
    }

    private void show(File dir) {
        current = dir;
        tv_path.setText(dir.getAbsolutePath());
        // listFiles returns null for a folder that can't be read. The lists are cleared anyway, so
        // such a folder shows as empty instead of keeping the previous folder's rows.
        File[] list = dir.listFiles();
        entries.clear();
        names.clear();
        if (list != null) {
            Arrays.sort(list, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Folders sort before files, then by name ignoring case. For example, a folder
                    // "Music" comes before a file "a.pdf", and "apple.txt" comes before
                    // "Banana.pdf".
                    if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File f : list) {
                // Names starting with a dot are skipped, folders and files alike.
                if (f.getName().startsWith(".")) continue;
                // A name without a dot has the extension "", which FilterFile rejects, so such
                // files are hidden. FilterFile lowercases the extension, so "Report.PDF" is
                // accepted.
                if (!f.isDirectory() && !filter.accept(AAHelper.getFileExtention(f.getPath()))) continue;
                entries.add(f);
                // A trailing slash marks folders in the visible list.
                names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The compare is by path. Going up with getParentFile from a child of root yields root's
        // path again, so the next back press cancels.
        if (current.equals(root)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            show(current.getParentFile());
        }
    }
}
