/*
 * Wraps a non-cancelable dialog that shows a gold-related message with popup window animations.
 * Both show overloads set the text on the one inflated view, show the dialog and then install that
 * view as the window content.
 */
package cn.seltaren.ttczq1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.seltaren.ttczq1.R;

/**
 * 获取金币提示框
 */

public class GetGoldDialog {
    private Dialog mGetGoldDialog;
    private View mGetGoldView;
    private TextView mGetGoldContentTv;

    public GetGoldDialog(Context context) {
        mGetGoldDialog = new Dialog(context, R.style.CustomDialog);
        mGetGoldDialog.setCancelable(false);
        mGetGoldView = LayoutInflater.from(context).inflate(R.layout.dialog_getgold, null);

        // Set before the first show so the entry animation applies.
        mGetGoldDialog.getWindow().setWindowAnimations(R.style.PopupWindowAnimation);

        mGetGoldContentTv = (TextView) mGetGoldView.findViewById(R.id.tv_getgold_content);

    }

    /**
     * 显示对话框
     * 
     * @param textcontent
     */
    public void showGetGoldDialog(int textcontent) {
        mGetGoldContentTv.setText(textcontent);
        mGetGoldDialog.show();
        mGetGoldDialog.getWindow().setContentView(mGetGoldView);
    }

    /**
     * Takes literal text; the other overload takes a string resource id.
     */
    public void showGetGoldDialog(String textcontent) {
        mGetGoldContentTv.setText(textcontent);
        mGetGoldDialog.show();
        mGetGoldDialog.getWindow().setContentView(mGetGoldView);
    }

    public void dismissGetGoldDialog() {
        mGetGoldDialog.dismiss();
    }

}
