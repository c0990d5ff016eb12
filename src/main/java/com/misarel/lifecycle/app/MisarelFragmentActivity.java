package com.misarel.lifecycle.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.misarel.lifecycle.LifecycleManager;

/**
 * Same forwarding as MisarelActivity, for FragmentActivity hosts. Super runs first, so fragments
 * have already received each event when the manager is told.
 */
public class MisarelFragmentActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifecycleManager.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LifecycleManager.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifecycleManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifecycleManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LifecycleManager.getInstance().onStop(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LifecycleManager.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LifecycleManager.getInstance().onDestroy(this);
    }
}
