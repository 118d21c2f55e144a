/*
 * Wraps a non-cancelable prompt dialog with popup window animations and an optional tip line. The
 * tip starts hidden, and showPromptDialog sets the message before showing the one inflated view.
 */
package cn.seltaren.ttczq1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.seltaren.ttczq1.R;

/**
 * 提示框
 */

public class PromptDialog {
    private Dialog mPromptDialog;
    private View mPromptView;
    private TextView mPromptContentTv, mTipTv;

    public PromptDialog(Context context) {
        mPromptDialog = new Dialog(context, R.style.CustomDialog);
        mPromptDialog.setCancelable(false);
        mPromptView = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null);

        mPromptDialog.getWindow().setWindowAnimations(R.style.PopupWindowAnimation);

        mPromptContentTv = (TextView) mPromptView.findViewById(R.id.tv_prompt_content);
        mTipTv = (TextView) mPromptView.findViewById(R.id.tv_tip);
        // Hidden at construction; only showTip changes this.
        mTipTv.setVisibility(View.GONE);

    }

    /**
     * 显示对话框
     * 
     */
    public void showPromptDialog(String textcontent) {
        mPromptContentTv.setText(textcontent);
        mPromptDialog.show();
        mPromptDialog.getWindow().setContentView(mPromptView);
    }

    /**
     * Nothing here hides the tip again, so once shown it stays visible for later shows of this
     * instance.
     */
    public void showTip() {
        mTipTv.setVisibility(View.VISIBLE);
    }

    public void dismissPromptDialog() {
        mPromptDialog.dismiss();
    }

}
