/*
 * Offers four fixed reward amounts on radio buttons and, on a throttled OK tap, hands the chosen
 * amount to a PositiveBtnClickListener. Callers either supply their own listener or use the
 * overload that installs DefaultPositiveBtnClickListener. That listener starts login when there is
 * no user, checks the balance, and then either posts the reward request or opens the deposit flow.
 * On a successful response it can show a NewCustomDialog and broadcast a gold change, and it
 * reports the outcome through OnRewardListener.
 */
package com.galbedex.baseproject.views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.R;
import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;

import java.util.concurrent.TimeUnit;

public class RewardDialog extends Dialog {
    private Context context;
    private RadioGroup moneyGroup;
    private ImageButton okBtn;
    private Button cancelBtn;
    private PositiveBtnClickListener btnListener;
    /**
     * Amount chosen on the radio group; 0 means none is chosen yet, and the OK handler rejects
     * that case.
     */
    private int selectMoney;
    /**
     * When false, a successful reward skips both the success dialog and the gold-change broadcast
     * but still notifies rewardListener.
     */
    private boolean showSuccessDialog = true;
    private Dialog loadingDialog;
    private OnRewardListener rewardListener;

    private class DefaultPositiveBtnClickListener implements PositiveBtnClickListener {
        UserSystem user;
        Integer userId;
        String userName;

        public DefaultPositiveBtnClickListener(UserSystem user, Integer userId, String userName) {
            this.user = user;
            this.userId = userId;
            this.userName = userName;
        }

        @Override
        public void positiveBtnClick(int money) {
            // With no user, the code starts the login activity through an intent and returns,
            // leaving the reward dialog open.
            if (user == null) {
                Toast.makeText(context, "请您登录", Toast.LENGTH_SHORT).show();
                // 跳转到登录界面
                Intent intent = new Intent(SmApplication.ACTION_HEADER + ".LoginActivity");
                context.startActivity(intent);
                return;
            }
            // Spendable balance is points minus progold; e.g. points 100, progold 30 and money 50
            // leave 20, so the request is sent.
            if (user.getUserPoints() - user.getProgold() - money >= 0L) {
                dismiss();
                // The reward dialog is dismissed before the request, and onComplete closes the
                // loading dialog.
                loadingDialog = new SmProgressDialog.Builder(context).setMessage("正在打赏给大师...").show();
                ManagerRegistry.getPostModelImpl().dsUser(user, userId, money, new ResultUICallback<String>() {
                    @Override
                    public void onNext(String result) {
                        // Only the exact result "1" counts as success; any other value shows a
                        // retry toast and does not call rewardListener.
                        if (!TextUtils.isEmpty(result) && "1".equals(result)) {
                            if (showSuccessDialog) {
                                final NewCustomDialog customDialog = new NewCustomDialog(context, R.style.dialog);
                                customDialog.setDialogTiltle(String.format("成功打赏“%s”大师！", userName));
                                // The shown amount comes from getSelectMoney, which equals money
                                // here because the OK handler passes selectMoney.
                                customDialog.setGoldenCount("" + getSelectMoney());
                                customDialog.setmPositiveListener(() -> {
                                    customDialog.dismiss();
                                });
                                customDialog.setCancelable(false);
                                customDialog.show();
                                BaseConfig.sendUserGoldChangeBroadcast(context);
                            }
                            if (rewardListener != null) {
                                rewardListener.onSuccess(result, money);
                            }

                        } else {
                            Toast.makeText(context, "打赏没成功,请重试下", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go to rewardListener.onFailed after the base callback's own
                        // handling.
                        super.onError(e);
                        if (rewardListener != null) {
                            rewardListener.onFailed(e);
                        }
                    }
                });
            } else if (user.getUserPoints() - user.getProgold() <= 0L) {
                // This branch runs when spendable balance is zero or less; e.g. points 100 and
                // progold 100 land here, while points 100, progold 30 and money 100 (spendable 70)
                // fall through to the next branch.
                Toast.makeText(context, "余额不足,请充值后再打赏", Toast.LENGTH_SHORT).show();
                //余额不足直接跳充值界面
                UserSessionManager.getInstance().startDeposit(context, money, money, "知命打赏服务——" + money + "元", 10010);
            } else {
                // Here some balance exists but it is less than money; both shortfall branches open
                // the deposit flow for the full amount.
                Toast.makeText(context, "普通余额不足,亲测金币不能用于打赏，请充值后再打赏", Toast.LENGTH_SHORT).show();
                //普通余额不足直接跳充值界面
                UserSessionManager.getInstance().startDeposit(context, money, money, "知命打赏服务——" + money + "元", 10010);
            }
        }
    }

    public RewardDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    public void setBtnListener(PositiveBtnClickListener btnListener) {
        this.btnListener = btnListener;
    }

    /**
     * Replaces any listener set by the other overload; only the default listener uses
     * rewardListener.
     */
    public void setBtnListener(UserSystem user, Integer userId, String userName, OnRewardListener rewardListener) {
        this.btnListener = new DefaultPositiveBtnClickListener(user, userId, userName);
        this.rewardListener = rewardListener;
    }

    public int getSelectMoney() {
        return selectMoney;
    }

    public void setSelectMoney(int selectMoney) {
        this.selectMoney = selectMoney;
    }

    public void setShowSuccessDialog(boolean showSuccessDialog) {
        this.showSuccessDialog = showSuccessDialog;
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_reward, null, false);
        moneyGroup = rootView.findViewById(R.id.reward_rg);
        okBtn = rootView.findViewById(R.id.ok_btn);
        cancelBtn = rootView.findViewById(R.id.cancel_btn);
        setContentView(rootView);
        // throttleFirst passes the first tap and drops further taps for one second, which keeps a
        // double tap from sending two rewards.
        RxView.clicks(okBtn).throttleFirst(1L, TimeUnit.SECONDS).subscribe(o->{
            if (selectMoney == 0) {
                Toast.makeText(context, "请选择赏给大师的金额", Toast.LENGTH_SHORT).show();
                return;
            }
            if (btnListener != null) {
                btnListener.positiveBtnClick(selectMoney);
            }
        });
        // Each radio id maps to a fixed amount of 10, 20, 50 or 100; any other id leaves the
        // previous amount.
        moneyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.reward_btn1) {
                    selectMoney = 10;
                } else if (checkedId == R.id.reward_btn2) {
                    selectMoney = 20;
                } else if (checkedId == R.id.reward_btn3) {
                    selectMoney = 50;
                } else if (checkedId == R.id.reward_btn4) {
                    selectMoney = 100;
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface PositiveBtnClickListener {
        void positiveBtnClick(int money);
    }

    public interface OnRewardListener {
        void onSuccess(String str, int money);

        void onFailed(Throwable e);
    }
}
