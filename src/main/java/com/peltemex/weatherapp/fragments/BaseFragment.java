/*
 * Gives every subclass a SharedPreferenceManager from onAttach onward and sends default-preference
 * changes to its onSharedPreferenceChanged. showProgress and dismissProgress add and remove a
 * single spinner; repeated show calls do not stack.
 */
package com.peltemex.weatherapp.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.peltemex.weatherapp.utils.SharedPreferenceManager;

/**
 * Reads the settings and hears their changes from creation to destruction, so a fragment under the
 * settings screen follows them too. Shows a progress bar in the root layout.
 */
public abstract class BaseFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Null before onAttach; subclasses read their settings through it.
     */
    protected SharedPreferenceManager preferenceManager;
    private ViewGroup mRootLayout;
    private ProgressBar mProgressBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        preferenceManager = new SharedPreferenceManager(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the default preferences, which are the ones the settings screen writes;
        // onDestroy removes it again, so the two calls must stay paired.
        PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * When set, the progress bar goes into this layout instead of the fragment's root view.
     */
    protected void setSnackBarRootLayout(ViewGroup rootLayout) {
        mRootLayout = rootLayout;
    }

    protected void showProgress() {
        // Without a set layout, getView() is cast to ViewGroup, so a fragment whose root is not a
        // ViewGroup must call setSnackBarRootLayout first.
        ViewGroup root = mRootLayout != null ? mRootLayout : (ViewGroup) getView();
        // A call while a bar is already shown, or before any view exists, does nothing.
        if (mProgressBar == null && root != null) {
            mProgressBar = new ProgressBar(getContext());
            root.addView(mProgressBar);
        }
    }

    protected void dismissProgress() {
        if (mProgressBar != null) {
            ((ViewGroup) mProgressBar.getParent()).removeView(mProgressBar);
            mProgressBar = null;
        }
    }
}
