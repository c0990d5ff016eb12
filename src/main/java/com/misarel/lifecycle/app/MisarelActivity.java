package com.misarel.lifecycle.app;

import android.app.Activity;
import android.os.Bundle;

import com.misarel.lifecycle.LifecycleManager;

/**
 * Forwards each lifecycle callback to the shared LifecycleManager after the framework's own
 * handling has finished.
 */
public class MisarelActivity extends Activity {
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
        // This runs after super, so anything the manager writes to outState sits beside the
        // framework's saved view state.
        LifecycleManager.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LifecycleManager.getInstance().onDestroy(this);
    }
}
