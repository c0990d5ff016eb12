package com.misarel.lifecycle.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.misarel.lifecycle.LifecycleManager;

/**
 * Fragment counterpart of the activity wrapper. Each override calls super first, then passes the
 * same event and arguments to LifecycleManager.
 */
public class MisarelFragment extends Fragment {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LifecycleManager.getInstance().onAttach(this, activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LifecycleManager.getInstance().onDetach(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LifecycleManager.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LifecycleManager.getInstance().onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LifecycleManager.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LifecycleManager.getInstance().onPause(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        LifecycleManager.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LifecycleManager.getInstance().onDestroy(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys the manager adds go into the same bundle that holds the fragment's saved state.
        LifecycleManager.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after the host activity's onCreate has finished, so the manager can rely on
        // the activity being set up.
        LifecycleManager.getInstance().onActivityCreated(this, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The manager is told about the view but cannot replace it. The fragment uses whatever
        // super returned, which may be null.
        LifecycleManager.getInstance().onCreateView(this, inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LifecycleManager.getInstance().onViewCreated(this, view, savedInstanceState);
    }
}
