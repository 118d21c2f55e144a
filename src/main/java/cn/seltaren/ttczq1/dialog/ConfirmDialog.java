/*
 * Wraps a non-cancelable confirmation dialog with popup window animations. Either show overload
 * first sets the message on the one inflated view, then shows the dialog and sets that view as the
 * window content.
 */
package cn.seltaren.ttczq1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.seltaren.ttczq1.R;

/**
 * 确认框
 * 
 */

public class ConfirmDialog {
    private Dialog mConfirmDialog;
    private View mConfirmView;
    private TextView mConfirmContentTv;

    public ConfirmDialog(Context context) {
        mConfirmDialog = new Dialog(context, R.style.CustomDialog);
        mConfirmDialog.setCancelable(false);
        mConfirmView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);

        // The animation style is set on the window before the first show, so it applies to the
        // appearance too.
        mConfirmDialog.getWindow().setWindowAnimations(R.style.PopupWindowAnimation);

        mConfirmContentTv = (TextView) mConfirmView.findViewById(R.id.tv_confirm_content);

    }

    /**
     * 显示对话框
     * 
     * @param textcontent
     */
    public void showPromptDialog(String textcontent) {

        mConfirmContentTv.setText(textcontent);
        mConfirmDialog.show();
        mConfirmDialog.getWindow().setContentView(mConfirmView);
    }

    /**
     * Takes a string resource id rather than literal text.
     */
    public void showPromptDialog(int textcontent) {
        mConfirmContentTv.setText(textcontent);
        mConfirmDialog.show();
        mConfirmDialog.getWindow().setContentView(mConfirmView);
    }

    public void dismissPromptDialog() {
        mConfirmDialog.dismiss();
    }

}
