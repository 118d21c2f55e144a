/*
 * Shows the rule explanations as a typewriter animation. A Runnable on a Handler reveals one more
 * character of the current tip every 50 ms and plays the button sound on the first character and
 * every third after it. nextTip moves to the following tip and restarts the typing; after the last
 * tip it goes back to the first and dismisses. The typing starts in the constructor, before
 * showExplainDialog is called.
 */
package cn.seltaren.ttczq1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.seltaren.ttczq1.R;
import cn.seltaren.ttczq1.utils.Utils;

public class ExplainDialog {
    private Dialog mExplainDialog;
    private View mExplainDialogView;
    private TextView mExplainContentTv;

    private String[] mTips;
    private int mTipsTimes = 0;

    private int mTextLength = 0;
    private String mAnimationText;
    private int mAnimationTextLen;
    private long mDelayTime = 50;
    private Handler mHandler = new Handler();

    private ImageView mFloatIv;
    private AnimationDrawable mAnimationDrawable;
    private Runnable mAnimationRunnable = new Runnable() {
        public void run() {
            // 文字动画实现
            if (mTextLength == 0 || mTextLength % 3 == 0) {
                Utils.playButtonSfx();
            }
            // Shows the first mTextLength characters, then increments. For "abc", successive runs
            // show "", "a", "ab" and "abc"; the count then reaches 4, which exceeds 3, so no
            // further post is made.
            mExplainContentTv.setText(mAnimationText.subSequence(0, mTextLength++));
            mAnimationTextLen = mAnimationText.length();
            if (mTextLength <= mAnimationTextLen)
                mHandler.postDelayed(mAnimationRunnable, mDelayTime);
        }
    };

    public ExplainDialog(Context context) {
        Resources res = context.getResources();
        mTips = res.getStringArray(R.array.explain);
        mExplainDialog = new Dialog(context, R.style.CustomDialog);
        mExplainDialog.setCancelable(false);
        mExplainDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_explain, null);

        mExplainContentTv = (TextView) mExplainDialogView.findViewById(R.id.tv_explain_rule);
        mExplainContentTv.setGravity(Gravity.LEFT);
        mAnimationText = mTips[mTipsTimes];
        mExplainContentTv.setText("");
        // Removing callbacks before posting keeps a single chain of runs, so the text is not typed
        // at double speed.
        mHandler.removeCallbacks(mAnimationRunnable);
        mHandler.postDelayed(mAnimationRunnable, mDelayTime);

        mFloatIv = (ImageView) mExplainDialogView.findViewById(R.id.iv_float_button);
        mFloatIv.setImageResource(R.drawable.float_btn);
        mAnimationDrawable = (AnimationDrawable) mFloatIv.getDrawable();
        mAnimationDrawable.start();
    }

    public void showExplainDialog() {
        mExplainDialog.show();
        mExplainDialog.getWindow().setContentView(mExplainDialogView);
    }

    public void dismissExplainDialog() {
        mExplainDialog.dismiss();
        mHandler.removeCallbacks(mAnimationRunnable);
    }

    /**
     * 下一条提示
     */
    public void nextTip() {
        mTipsTimes++;
        // Past the last tip, the index is reset so the next use starts from the first tip again.
        if (mTipsTimes == mTips.length) {
            mTipsTimes = 0;
            mHandler.removeCallbacks(mAnimationRunnable);
            mExplainDialog.dismiss();
        } else {
            mAnimationText = mTips[mTipsTimes];
            mExplainContentTv.setText("");

            // Resets the count so the new tip starts from an empty string.
            mTextLength = 0;
            mHandler.removeCallbacks(mAnimationRunnable);
            mHandler.postDelayed(mAnimationRunnable, mDelayTime);
        }

    }

}
