/*
 * Calls a fragment can make on its host activity without knowing the activity's class.
 */
package com.ellatro.chilan;

public interface IFragmentToActivity {

    void communicateToFragment();

    void finishActivity();

    void showToast(String message);
}
