/*
 * Shows the level-clear dialog in two modes that share one inflated view. The result mode shows
 * experience and gold reward texts. The upgrade mode reveals the upgrade panel, starts a
 * constant-speed rotation and shows the given text. Each show method first sets the upgrade
 * panel's visibility, because the same view is reused for both modes.
 */
package cn.seltaren.ttczq1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.seltaren.ttczq1.R;
import cn.seltaren.ttczq1.widget.StrokeTextView;

/**
 * 升级界面
 * 
 */
public class ClearanceDialog {
    private RelativeLayout mUpgradeRl;
    private Dialog mClearanceDialog;
    private View mClearanceView;
    private ImageView mRotationIv;
    private StrokeTextView mUpgradeStv;
    private Context mContext;
    private TextView mAddExpTv, mAddGoldTv;

    public ClearanceDialog(Context context) {
        mContext = context;
        mClearanceDialog = new Dialog(context, R.style.CustomDialog);
        mClearanceDialog.setCancelable(false);
        mClearanceView = LayoutInflater.from(context).inflate(R.layout.dialog_clearance, null);

        mRotationIv = (ImageView) mClearanceView.findViewById(R.id.iv_rotation);
        mUpgradeRl = (RelativeLayout) mClearanceView.findViewById(R.id.rl_upgrade);
        mUpgradeStv = (StrokeTextView) mClearanceView.findViewById(R.id.stv_upgrade);
        mAddExpTv = (TextView) mClearanceView.findViewById(R.id.tv_exp);
        mAddGoldTv = (TextView) mClearanceView.findViewById(R.id.tv_gold);

    }

    /**
     * 显示关卡信息
     */
    public void showClearanceDialog(boolean reward) {
        // Hides the panel so that a previous upgrade display does not linger in the result mode.
        mUpgradeRl.setVisibility(View.GONE);

        // true picks the reward strings and false picks the no-reward strings.
        if (reward) {
            mAddExpTv.setText(R.string.clearance_dialog_exp_reward);
            mAddGoldTv.setText(R.string.clearance_dialog_gold_reward);
        } else {
            mAddExpTv.setText(R.string.clearance_dialog_noexp);
            mAddGoldTv.setText(R.string.clearance_dialog_nogold);
        }

        showDialog();
    }

    public void dismissClearanceDialog() {
        mClearanceDialog.dismiss();
    }

    /**
     * 显示升级提示界面
     */
    public void showUpgradeDialog(String upgradetext) {
        mUpgradeRl.setVisibility(View.VISIBLE);

        showDialog();

        // The cast requires the anim resource's root to be a set; a single animation would throw
        // ClassCastException.
        AnimationSet upgradeAnimation = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.upgrade_rotation);

        // Replaces the interpolator from the resource so the rotation runs at an even speed.
        upgradeAnimation.setInterpolator(new LinearInterpolator());
        mRotationIv.startAnimation(upgradeAnimation);

        mUpgradeStv.setText(upgradetext);
    }

    /**
     * The content view is set after show() on each call, so the window always holds the inflated
     * view.
     */
    private void showDialog() {
        mClearanceDialog.show();
        mClearanceDialog.getWindow().setContentView(mClearanceView);
    }
}
