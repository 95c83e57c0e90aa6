/*
 * The fragment counterpart of BaseActivity. ctx is the context the fragment was last attached to.
 * The progress dialog is made on the first call against the host activity and reused after that.
 */
package net.telvonix.gdswny.ui.base_activity;

import android.content.Context;
import android.support.v4.app.Fragment;

import net.telvonix.gdswny.ui.view.CustomProgressDialog;
import net.telvonix.gdswny.util.Utils;

/**
 * Base of the app's fragments: the progress dialog and toasts they share.
 */
public class BaseFragment extends Fragment {
    protected Context ctx;
    private CustomProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = context;
    }

    protected void showProgressDialog(String msg) {
        // The dialog is built from getActivity() at the first call, so that call has to come while
        // the fragment is attached.
        if (progressDialog == null) progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.show(msg);
    }

    protected void closeProgressDialog() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    protected void toast(String msg) {
        Utils.toast(msg);
    }

    protected void toast(int resId) {
        Utils.toast(resId);
    }
}
