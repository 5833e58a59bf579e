/*
 * Reads a folder name from the edit text and, unless it is blank, creates that folder under the
 * directory path passed in the "type" extra and closes the screen. A blank name keeps the screen
 * open and puts an error on the field.
 */
package com.ellatro.chilan.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ellatro.chilan.R;
import com.melledex.Views.AAEditText;

import java.io.File;

/**
 * Asks a name and makes that folder in the folder given as "type".
 */
public class ActivityAddFolder extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_folder);
        final AAEditText et_name = findViewById(R.id.et_folder_name);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = et_name.getText().toString().trim();
                // The name is trimmed first, so a name made only of spaces counts as empty.
                if (name.equals("")) {
                    et_name.setError("نام پوشه را وارد کنید");
                } else {
                    // mkdirs also creates any missing parent folders of the "type" path.
                    new File(getIntent().getStringExtra("type"), name).mkdirs();
                    finish();
                }
            }
        });
    }
}
