/*
 * Base fragment that lets a subclass attach a toolbar from its layout as the host's action bar. It
 * also holds a back-press listener for the host to read, and goes back by popping the host's
 * fragment back stack.
 */
package com.sybero.bsd.ui.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sybero.bsd.R;
import com.sybero.bsd.listeners.OnBackPressedListener;

public class BaseFragment extends Fragment{
    protected Toolbar mActionBarToolbar;
    protected OnBackPressedListener onBackPressedListener;

    public OnBackPressedListener getOnBackPressedListener() {
        return onBackPressedListener;
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    /**
     * Returns null and leaves the action bar alone when the layout has no toolbar. The host must
     * be an AppCompatActivity for the cast to succeed.
     */
    protected Toolbar setupActionBarToolbar(View v){
        mActionBarToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        if(null != mActionBarToolbar ) {
            ((AppCompatActivity)getActivity()).setSupportActionBar(mActionBarToolbar);
        }
        return mActionBarToolbar;
    }

    protected void performBack(){
        getActivity().getSupportFragmentManager().popBackStack();
    }

}
