package com.ellatro.chilan;

public interface IFragmentToActivity {

    void communicateToFragment2();

    void finishActivity();

    void showToast(String message);
}
