/*
 * Hosts one fragment in the shared container layout and picks it from the int "key" extra. A
 * missing extra reads as 0, so it opens the recovery fragment.
 */
package com.ellatro.chilan.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ellatro.chilan.Fragment.FragSecurityMain;
import com.ellatro.chilan.Fragment.FragmentRecovery;
import com.ellatro.chilan.R;

/**
 * Key 2: the security settings. Otherwise the recovery question, which leads to them.
 */
public class ActivitySecurity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // The fragment is added only on first creation. After a configuration change the fragment
        // manager restores the one already added, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                    getIntent().getIntExtra("key", 0) == 2 ? new FragSecurityMain() : new FragmentRecovery()).commit();
        }
    }
}
