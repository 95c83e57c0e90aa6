/*
 * Lets a subclass put off loading until the user first sees the page, for example in a ViewPager
 * whose visibility hint changes as pages are swiped. onCreateView resets the first-visible flag,
 * so each new view gets its own first-visible call. onActivityCreated and setUserVisibleHint both
 * run checkFirstVisible, and whichever comes last fires it once a view exists and the hint is
 * true.
 */
package net.telvonix.gdswny.ui.base_activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.telvonix.gdswny.ui.view.CustomProgressDialog;

/**
 * A lazily loading fragment: onUserFirstVisible runs once a view exists and the user can see it.
 * initData runs before initViewAndEvents each time the view is made, destroyViewAndEvents when it
 * goes.
 */
public abstract class BaseLzFragment extends Fragment {
    private CustomProgressDialog progressDialog;
    /**
     * Cleared with each new view and set once onUserFirstVisible has run for it.
     */
    private boolean firstVisibleDone;

    protected abstract int getContentViewLayoutID();

    protected abstract void initViewAndEvents(View view);

    protected void initData() {
    }

    protected void destroyViewAndEvents() {
    }

    protected void onUserFirstVisible() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewLayoutID(), container, false);
        // The flag is reset before the subclass hooks run, so a view recreated after the pager
        // dropped it loads again the next time it is visible.
        firstVisibleDone = false;
        initData();
        initViewAndEvents(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkFirstVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before any view exists. Then getView() is null, and the check waits
        // for onActivityCreated.
        checkFirstVisible();
    }

    private void checkFirstVisible() {
        if (!firstVisibleDone && getView() != null && getUserVisibleHint()) {
            firstVisibleDone = true;
            onUserFirstVisible();
        }
    }

    @Override
    public void onDestroyView() {
        // The subclass tears down its part while the view still exists.
        destroyViewAndEvents();
        super.onDestroyView();
    }

    protected void showProgressDialog(String msg) {
        if (progressDialog == null) progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.show(msg);
    }

    protected void closeProgressDialog() {
        if (progressDialog != null) progressDialog.dismiss();
    }
}
