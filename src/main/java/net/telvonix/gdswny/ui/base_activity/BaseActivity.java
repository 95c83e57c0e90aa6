/*
 * Gives each screen one CustomProgressDialog, made on first use and reused by every
 * showProgressDialog call. closeProgressDialog and onDestroy dismiss it, and the toast helpers
 * forward to Utils.
 */
package net.telvonix.gdswny.ui.base_activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.telvonix.gdswny.ui.view.CustomProgressDialog;
import net.telvonix.gdswny.util.Utils;

/**
 * Base of the app's screens: the progress dialog and toasts they share.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Activity mActivity;
    protected Context ctx;
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, so code that runs during the superclass's
        // onCreate already sees them.
        mActivity = this;
        ctx = this;
        super.onCreate(savedInstanceState);
    }

    protected void showProgressDialog(String msg) {
        if (progressDialog == null) progressDialog = new CustomProgressDialog(this);
        progressDialog.show(msg);
    }

    protected void showProgressDialog(int resId) {
        showProgressDialog(getString(resId));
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

    protected void toast(Exception e) {
        Utils.toast(e.getMessage());
    }

    @Override
    protected void onDestroy() {
        // Dismissing first means a dialog still showing is not left attached to an activity being
        // destroyed.
        closeProgressDialog();
        super.onDestroy();
    }
}
