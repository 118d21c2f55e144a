/*
 * Wraps a non-cancelable dialog in the custom style that shows a fixed layout. The layout is
 * inflated once and set as the window content after each show.
 */
package cn.seltaren.ttczq1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.seltaren.ttczq1.R;

public class RefereesDialog {
    private Dialog mRobberDialog;
    private View mRobberView;

    public RefereesDialog(Context context) {
        mRobberDialog = new Dialog(context, R.style.CustomDialog);
        mRobberDialog.setCancelable(false);
        mRobberView = LayoutInflater.from(context).inflate(R.layout.dialog_robber, null);
    }

    public void showRobberDialog() {
        mRobberDialog.show();
        mRobberDialog.getWindow().setContentView(mRobberView);
    }

    public void dismissRobberDialog() {
        mRobberDialog.dismiss();
    }

}
