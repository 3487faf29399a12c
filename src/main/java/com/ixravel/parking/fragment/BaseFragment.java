/*
 * Base for the app's fragments: onCreateView inflates the layout chosen by initLayout, then calls
 * initView, initData and initEvent in that order, and each lifecycle callback logs its name under
 * TAG.
 */
package com.ixravel.parking.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixravel.parking.utils.Logger;

/**
 * Fragment的基类，封装一些方法
 */
public abstract  class BaseFragment extends Fragment {
    /**
     * Runtime simple class name, so log lines name the concrete subclass.
     */
    String TAG=getClass().getSimpleName();
    Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.log(TAG, "---onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "---onCreate");
        // Set here, before onCreateView runs, so the init methods can use it; it holds the host
        // Activity.
        mContext=getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(TAG, "---onCreateView");
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view=inflater.inflate(initLayout(),container,false);
        initView(view);
        initData();
        // Runs last, so subclasses can register listeners on views and the adapter created in
        // initView and initData.
        initEvent();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log(TAG, "---onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log(TAG, "---onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, "---onResume");

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(TAG, "---onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log(TAG, "---onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "---onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.log(TAG, "---onDetach");
    }

    protected abstract int initLayout();
    protected abstract void initView(View rootView);
    protected abstract void initData();
    protected abstract void initEvent();
}
