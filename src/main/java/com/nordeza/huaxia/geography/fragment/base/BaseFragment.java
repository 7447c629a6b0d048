/*
 * Base for fragments that build their view from either a subclass-supplied custom view or a layout
 * id, then call the subclass hooks initViews and then initData once the activity is created.
 */
package com.nordeza.huaxia.geography.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * desc:Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A custom view takes precedence over the layout id. The default getLayoutId returns 0, so
        // a subclass must override one of the two.
        if (getCustomView() == null) {
            return LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        } else {
            return getCustomView();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs before initData, so initData can use the views found here. findView only
        // works after onCreateView has returned a view.
        initViews();
        initData();
    }

    public int getLayoutId() {
        return 0;
    }

    public View getCustomView() {
        return null;
    }

    public View findView(int id) {
        return getView().findViewById(id);
    }

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
