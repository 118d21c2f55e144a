/*
 * Wraps a non-cancelable help dialog with popup window animations. It reuses one inflated view:
 * each show call sets the message, shows the dialog and then sets the view as the window content.
 */
package cn.seltaren.ttczq1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.seltaren.ttczq1.R;

/**
 * 帮助框
 */

public class HelpDialog {
    private Dialog mHelpDialog;
    private View mHelpView;
    private TextView mPromptContentTv;

    public HelpDialog(Context context) {
        mHelpDialog = new Dialog(context, R.style.CustomDialog);
        mHelpDialog.setCancelable(false);
        mHelpView = LayoutInflater.from(context).inflate(R.layout.dialog_help, null);

        mHelpDialog.getWindow().setWindowAnimations(R.style.PopupWindowAnimation);

        mPromptContentTv = (TextView) mHelpView.findViewById(R.id.tv_help_prompt_content);

    }

    /**
     * 显示对话框
     * 
     */
    public void showHelpDialog(int textcontent) {
        // The int overload takes a string resource id; the String overload takes literal text.
        mPromptContentTv.setText(textcontent);
        mHelpDialog.show();
        mHelpDialog.getWindow().setContentView(mHelpView);
    }

    public void showHelpDialog(String textcontent) {
        mPromptContentTv.setText(textcontent);
        mHelpDialog.show();
        mHelpDialog.getWindow().setContentView(mHelpView);
    }

    public void dismissHelpDialog() {
        mHelpDialog.dismiss();
    }

}
