/*
 * Switches a container between tagged fragments in one transaction. The fragment for showTag is
 * shown, or is created through the callback and added on first use. Every other existing fragment
 * in tagList is hidden rather than removed, so it stays alive for the next switch.
 */
package com.sybero.bsd.ui.fragments;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class FragmentHelper {

    public static void showFragment(FragmentManager fragmentManager,
                                    List<String> tagList,
                                    String showTag,
                                    @IdRes int containerViewId,
                                    OnCreateFragmentCallback callback) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for(String tag : tagList) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            // If showTag is not in tagList, every listed fragment is hidden and nothing is shown.
            if(showTag.equals(tag)) {
                if(fragment == null) {
                    fragment = callback.onCreate(tag);
                    transaction.add(containerViewId, fragment, tag);
                } else {
                    transaction.show(fragment);
                }
            } else {
                if(fragment != null) {
                    transaction.hide(fragment);
                }
            }
        }
        transaction.commit();
    }

    public interface OnCreateFragmentCallback {

        /**
         * Called only for the tag being shown, and only when no fragment with that tag exists yet;
         * it must return a new fragment to add.
         */
        Fragment onCreate(String tag);
    }
}
