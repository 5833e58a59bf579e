/*
 * Recovery screen: the text typed into the single field is compared with the answer stored under
 * Main.answer_q. On a match, set_fragment replaces this screen with FragSecurityMain; otherwise an
 * error is shown on the field.
 */
package com.ellatro.chilan.Fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellatro.chilan.R;
import com.ellatro.chilan.password.Main;
import com.melledex.HelperClasses.SP;
import com.melledex.Views.AAEditText;

public class FragmentRecovery extends BaseFragment {

    private View view;
    private AAEditText question;
    private View textview_next;
    private SP sp;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.fragment_recovery, container, false);
        sp=new SP(getActivity());
        question=view.findViewById(R.id.et);

        textview_next=view.findViewById(R.id.textview_next);
        textview_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s=question.getText().toString();
                String answer_key=sp.getString(Main.answer_q);
                // String.equals is exact and case-sensitive, and the input is not trimmed, so a
                // trailing space makes the answer wrong.
                if (s.equals(answer_key)) {
                    set_fragment(new FragSecurityMain());
                }else
                    question.setError("نام درست نیست !");

            }
        });
        return view;
    }
}
