/*
 * Builds the security settings screen, where a switch turns the lock on or off and, when on, shows
 * a panel for setting a password. Tapping the set-password row swaps that panel for a question
 * field. A non-empty answer is stored under Main.answer_q and the security panel is shown. The
 * pattern and PIN rows each hand a new FragSetPassPatern or FragSetPassPin to set_fragment. State
 * lives in SP under "switch", "truePattern" and "truepin", and the two setter fragments also write
 * the last two.
 */
package com.ellatro.chilan.Fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.ellatro.chilan.R;
import com.ellatro.chilan.password.Main;
import com.melledex.HelperClasses.SP;
import com.melledex.Views.AAEditText;
import com.melledex.Views.AATextView;

public class FragSecurityMain extends BaseFragment {
    private View view;
    private Switch securuty_Switch;
    private SP sp;
    private RelativeLayout pin, patter,rl_switch,rl_set_pass;
    private LinearLayout securuty_layout, ll_question, ll_all_pass, ll_securuty;
    private AAEditText question;
    private View textview_ok;
    private AATextView tv_change_pass;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.security_main, container, false);
        sp = new SP(getActivity());
        ll_securuty = view.findViewById(R.id.ll_securuty);
        ll_question = view.findViewById(R.id.ll_question);
        ll_all_pass = view.findViewById(R.id.ll_all_pass);
        patter = view.findViewById(R.id.patter_lock_view);
        pin = view.findViewById(R.id.pin_lock_view);
        rl_switch= view.findViewById(R.id.rl_switch);
        rl_set_pass= view.findViewById(R.id.rl_set_pass);
        securuty_Switch = view.findViewById(R.id.switch1);
        textview_ok = view.findViewById(R.id.textview_ok);
        question = view.findViewById(R.id.et);
        tv_change_pass = view.findViewById(R.id.tv_change_pass);

        // Either flag means a setter fragment has already saved a pattern or PIN, so the row's
        // label is replaced; otherwise the layout's own text stays.
        if (sp.getBoolean("truePattern") ||sp.getBoolean("truepin"))
        {
            tv_change_pass.setText("تغییر گذر واژه");
        }
        // The switch is set before its listener is attached below, so restoring the saved state
        // neither rewrites "switch" nor changes the rl_switch background.
        if (sp.getBoolean("switch", false)) {
            securuty_Switch.setChecked(true);
            ll_all_pass.setVisibility(View.VISIBLE);
        } else {
            securuty_Switch.setChecked(false);
            ll_all_pass.setVisibility(View.GONE);
        }
        securuty_Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The listener reads isChecked() rather than its b argument; both give the new
                // state.
                if (securuty_Switch.isChecked()) {
                    ll_all_pass.setVisibility(View.VISIBLE);
                    rl_switch.setBackgroundResource(R.color.rl_w);
                    sp.putBoolean("switch", true);

                } else {
                    // Turning off hides all three panels, closing whichever step of the question
                    // and set-password flow was showing; the stored answer and the saved pattern
                    // and PIN flags are left untouched.
                    ll_all_pass.setVisibility(View.GONE);
                    ll_question.setVisibility(View.GONE);
                    ll_securuty.setVisibility(View.GONE);
                    sp.putBoolean("switch", false);

                }
            }
        });
        patter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                set_fragment(new FragSetPassPatern());
            }
        });
        pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                set_fragment(new FragSetPassPin());
            }
        });
        textview_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty answer is refused with an error on the field and nothing is stored; any
                // other text, even only spaces, is saved and moves the flow on.
                if (!question.getText().toString().equals("")) {
                    sp.putString(Main.answer_q, question.getText().toString());
                    ll_question.setVisibility(View.GONE);
                    ll_securuty.setVisibility(View.VISIBLE);
                    rl_switch.setBackgroundResource(R.color.rl_g);


                } else {
                    question.setError("این فیلد خالی است !");
                }
            }
        });
        // First step of setting a password: the panel gives way to the question, which must be
        // answered before the security panel appears.
        rl_set_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_all_pass.setVisibility(View.GONE);
                ll_question.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }


}
