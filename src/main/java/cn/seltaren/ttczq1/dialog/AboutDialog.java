/*
 * Wraps a non-cancelable about dialog in the custom style. The layout is inflated once in the
 * constructor and set as the window content each time the dialog is shown.
 */
package cn.seltaren.ttczq1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.seltaren.ttczq1.R;

/**
 * 关于对话框
 */
public class AboutDialog {

    private Dialog mAboutDialog;
    private View mAboutView;

    public AboutDialog(Context context) {
        mAboutDialog = new Dialog(context, R.style.CustomDialog);
        mAboutDialog.setCancelable(false);
        mAboutView = LayoutInflater.from(context).inflate(R.layout.dialog_about, null);
    }

    public void showAboutDialog() {
        mAboutDialog.show();
        mAboutDialog.getWindow().setContentView(mAboutView);
    }

    public void dismissAboutDialog() {
        mAboutDialog.dismiss();
    }

}
