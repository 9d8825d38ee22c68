/*
 * Creates and shows the acceleration and new-user guide dialogs for one Activity, keeping the
 * latest instance of each kind so dismissAll can close them. Each show method builds a new dialog,
 * wires any listener and passes it to DisplayUtils.showDialogSafely. The rocket guide leads into
 * the acceleration dialog with the ACCELERATE action when its rocket is tapped. showCoinDialog
 * syncs the coin count on the view model before building the coin dialog.
 */
package com.sankuai.meituan.shortvideo.fragment.dialog;

import android.app.Activity;
import android.view.View;

import com.sankuai.meituan.shortvideo.config.ShortVideoConfig;
import com.sankuai.meituan.shortvideo.config.ShortVideoPreferences;
import com.sankuai.meituan.shortvideo.model.LoginStatus;
import com.sankuai.meituan.shortvideo.utils.DisplayUtils;
import com.sankuai.meituan.shortvideo.viewmodel.ShortVideoViewModel;

/**
 * 加速弹窗管理器
 */
public class AccelerateDialogManager {


    private ShortVideoViewModel viewModel;
    private Activity activity;

    /**
     * Each field holds only the most recent dialog of its kind, so a second show call replaces the
     * reference and dismissAll reaches only the newer dialog.
     */
    private RocketGuideDialog rocketDialog;
    private AccelerateNewUserDialog accelerateDialog;
    private NewUserGuideDialog guideDialog;
    private RewardDialog rewardDialog;
    private MoneyCoinDialog coinDialog;

    public AccelerateDialogManager(Activity activity, ShortVideoViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }



    /**
     * The guide appears only when both preference checks pass; otherwise nothing happens and
     * rocketDialog keeps its earlier value.
     */
    public void showRocketGuide(){
        if(ShortVideoPreferences.shouldShowAccelerateGuide(activity)
            && ShortVideoPreferences.isToastEnabled(activity)){
            rocketDialog = new RocketGuideDialog(activity, viewModel);
            rocketDialog.setListener(new RocketGuideDialog.RocketClickListener() {
                @Override
                public void onClick() {
                    showAccelerateDialog(LoginStatus.LoginAction.ACCELERATE);
                }
            });
            DisplayUtils.showDialogSafely(activity,rocketDialog);
        }
    }

    public void showGuideDialog(View.OnClickListener listener){
        guideDialog = new NewUserGuideDialog(activity);
        guideDialog.setClickListener(listener);
        DisplayUtils.showDialogSafely(activity,guideDialog);
    }

    public void showAccelerateDialog(LoginStatus.LoginAction type){
        accelerateDialog = new AccelerateNewUserDialog(activity,type,viewModel);
        DisplayUtils.showDialogSafely(activity,accelerateDialog);
    }

    public void showCoinDialog(){
        // The view model is synced with the configured maxBitrate first, because MoneyCoinDialog
        // starts its count animation from that same value in its constructor.
        viewModel.syncCoinNum(ShortVideoConfig.getInstance().maxBitrate);
        coinDialog = new MoneyCoinDialog(activity,viewModel);
        DisplayUtils.showDialogSafely(activity,coinDialog);
    }

    public void showRewardDialog(View.OnClickListener listener, float coin){
        rewardDialog = new RewardDialog(activity,coin);
        rewardDialog.setClickListener(listener);
        DisplayUtils.showDialogSafely(activity,rewardDialog);
    }


    /**
     * The null checks skip dialog kinds that were never shown; a dialog that is already closed is
     * dismissed again.
     */
    public void dismissAll(){
        if(accelerateDialog!=null){
            accelerateDialog.dismiss();
        }
        if(rocketDialog!=null){
            rocketDialog.dismiss();
        }
        if(guideDialog!=null){
            guideDialog.dismiss();
        }
        if(rewardDialog!=null){
            rewardDialog.dismiss();
        }
        if(coinDialog!=null){
            coinDialog.dismiss();
        }
    }





}
