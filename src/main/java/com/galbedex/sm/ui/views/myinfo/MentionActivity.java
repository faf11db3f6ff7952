/*
 * Runs a screen where the user cashes out gold from one of two balances to a saved cash account,
 * by checking the typed amount and then posting a cash order. Startup binds the widgets, splits
 * the logged-in user's points into a normal balance and a qince balance, and fetches the user's
 * cash accounts into the list through accountCallback. Text watchers keep each amount field within
 * range, and validateAmount checks the amount against the minimum, the maximum and the chosen
 * balance. The confirm button needs a valid amount and a selected account before showConfirmDialog
 * sends the order. The shared fields goldType, mentionAmount and selectedAccountId carry these
 * choices between the steps.
 */
package com.galbedex.sm.ui.views.myinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.galbedex.baseproject.dao.entity.Account;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.StringUtils;
import com.galbedex.baseproject.util.exceptions.ReturnJsonCodeException;
import com.galbedex.baseproject.views.base.BaseActivity;
import com.galbedex.baseproject.views.widget.dialog.SmDefaultDialog;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.adapter.AccountAdapter;
import com.galbedex.sm.ui.AgreementActivity;

import io.reactivex.functions.Consumer;

import java.sql.SQLException;
import java.util.List;

public class MentionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only the minimum-amount message reads this constant; the comparisons in validateAmount use
     * the literal 100, so both must change together.
     */
    private static final int MIN_MENTION_GOLD = 100;

    /**
     * -1 means no account is chosen, and confirm refuses to proceed while it stays -1; it is set
     * to the first loaded account or to a tapped row's account.
     */
    private int selectedAccountId = -1;
    /**
     * 0 selects the normal balance and field, 1 the qince ones; validateAmount reads the matching
     * field and balance, and the value is sent unchanged with the cash order.
     */
    private int goldType = 0;
    private UserSystem user;
    private int normalGoldBalance;
    private int qinceGoldBalance;
    /**
     * Holds the amount left by the last validateAmount call, which the confirm path passes on to
     * showConfirmDialog.
     */
    private int mentionAmount;
    /**
     * restrictGoldInput clamps to this value, while validateAmount and both messages use the
     * literal 5000.
     */
    private static final int MAX_MENTION_GOLD = 5000;

    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_topbar_title)
    TextView tvTopbarTitle;
    @BindView(R.id.ib_search)
    ImageButton ibSearch;
    @BindView(R.id.qince_gold_tv)
    TextView qinceGoldTv;    //亲测金币
    @BindView(R.id.qince_checkBox)
    CheckBox qinceCheckBox;  //亲测金币Checkbox
    @BindView(R.id.qince_layout)
    RelativeLayout qinceLayout;
    @BindView(R.id.normal_icon)
    ImageView normalIcon;
    @BindView(R.id.normal_gold_tv)
    TextView normalGoldTv;   //普通金币
    @BindView(R.id.normalcheckBox)
    CheckBox normalcheckBox;  //普通金币Checkbox
    @BindView(R.id.normal_layout)
    RelativeLayout normalLayout;
    @BindView(R.id.add_account_btn)
    Button addAccountBtn;
    @BindView(R.id.account_list)
    RecyclerView accountList;
    @BindView(R.id.tips_tv)
    TextView tipsTv;
    @BindView(R.id.confirm_mention_btn)
    Button confirmMentionBtn;
    @BindView(R.id.qince_gold_all_btn)
    Button qinceGoldAllBtn;
    @BindView(R.id.qince_gold_edit)
    EditText qinceGoldEdit;
    @BindView(R.id.qince_gold_layout)
    RelativeLayout qinceGoldLayout;   //亲测金额布局
    @BindView(R.id.normal_gold_all_btn)
    Button normalGoldAllBtn;     //普通金币全部按钮
    @BindView(R.id.normal_gold_edit)
    EditText normalGoldEdit;     //普通金币金额输入框
    @BindView(R.id.normal_gold_layout)
    RelativeLayout normalGoldLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mention;
    }

    @Override
    protected void initViewsAndEvents() {
        ibSearch.setVisibility(View.GONE);
        tvTopbarTitle.setText("我要提现");
        normalcheckBox.setChecked(true);
        qinceCheckBox.setChecked(false);
        qinceGoldLayout.setVisibility(View.GONE);
        // The watchers are attached here, before the account list and balances exist.
        bindListeners();
        // The adapter must exist before loadCashAccounts, because accountCallback fills it when
        // the response arrives.
        initAccountList();
        // Must run before loadCashAccounts, which reads user.getUserId().
        initBalances();
        loadCashAccounts();
    }

    private void initAccountList() {
        accountAdapter = new AccountAdapter(this, getLoginUser());
        accountList.setHasFixedSize(true);
        accountList.setNestedScrollingEnabled(false);
        accountAdapter.unShowFooterView();
        accountAdapter.setItemClickListener(new BaseRVAdapter.OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder holder, int position) {
                // Positions match the accounts list because handleAccounts hands that same list to
                // the adapter.
                selectedAccountId = accounts.get(position).getCashaccountId();
                accountAdapter.setSelectedPosition(position);
                accountAdapter.notifyDataSetChanged();
            }
        });
        accountList.setLayoutManager(new LinearLayoutManager(this));
        accountList.setAdapter(accountAdapter);
        accountList.setHasFixedSize(true);
    }

    private void initBalances() {
        user = getLoginUser();
        if (user != null) {
            //普通金币
            normalGoldBalance =  (int)(user.getUserPoints() - user.getProgold());
            qinceGoldBalance = user.getProgold();
            qinceGoldTv.setText(qinceGoldBalance + "金币");
            normalGoldTv.setText(normalGoldBalance + "金币");
        }
    }

    private List<Account> accounts;
    private AccountAdapter accountAdapter;

    private void loadCashAccounts() {
        // The response arrives in accountCallback; onActivityResult repeats this call after an
        // account is added.
        ManagerRegistry.getModeImpl().getCashAccount(user.getUserId(), accountCallback);
    }


    /**
     * A raw ResultUICallback, so onNext receives an Object and casts it to the expected JSON
     * string.
     */
    private ResultUICallback<String> accountCallback = new ResultUICallback(this) {
        @Override
        public void onNext(Object result) {
            handleAccounts((String) result);
        }
        public void handleAccounts(String result) {
            // A null or data-less response goes to onError instead of changing the list.
            if (result != null
                    && StringUtils.hasDatas(result)) {
                try {
                    accounts = ManagerRegistry.getAccountService().loadAccount(MentionActivity.this, result, MentionActivity.this.getHelper().getAccountDao());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // An empty result leaves both the adapter contents and selectedAccountId
                // unchanged.
                if (accounts != null && accounts.size() > 0) {
                    // The first account is pre-selected, so the user can confirm without tapping a
                    // row.
                    selectedAccountId = accounts.get(0).getCashaccountId();
                    accountAdapter.clearData();
                    accountAdapter.addDataList(accounts);
                }
            } else {
                onError(new ReturnJsonCodeException("获取提现帐号失败"));
            }
        }

    };


    private void bindListeners() {
        ibBack.setOnClickListener(this);
        tipsTv.setOnClickListener(this);
        addAccountBtn.setOnClickListener(this);
        confirmMentionBtn.setOnClickListener(this);
        qinceLayout.setOnClickListener(this);
        normalLayout.setOnClickListener(this);
        normalGoldAllBtn.setOnClickListener(this);
        qinceGoldAllBtn.setOnClickListener(this);
        // The watchers also fire on setText calls made by this class, so any change to a field,
        // even clearing it, sets goldType to that field's type.
        RxTextView.textChangeEvents(normalGoldEdit).subscribe(new Consumer<TextViewTextChangeEvent>() {
            @Override
            public void accept(TextViewTextChangeEvent event) throws Exception {
                goldType = 0;
                 EditText editText = normalGoldEdit;
                 restrictGoldInput(event,editText);
            }
        });
        RxTextView.textChangeEvents(qinceGoldEdit).subscribe(new Consumer<TextViewTextChangeEvent>() {
            @Override
            public void accept(TextViewTextChangeEvent event) throws Exception {
                goldType = 1;
                EditText editText = qinceGoldEdit;
                restrictGoldInput(event,editText);
            }
        });
    }

    /**
     * Rewrites the field in place, and the rewrite fires the same watcher again. Only text of
     * three or more characters is touched, so "05" is left as it is.
     */
    private void restrictGoldInput(TextViewTextChangeEvent event,EditText editText){
        String s = event.text().toString();
        if (!TextUtils.isEmpty(s)){
            if (s.length() > 2) {
                if (s.length() >= 2 && s.startsWith("0")) {
                    // strip leading zeros only
                    editText.setText(s.replaceFirst("^0+", ""));
                    editText.setSelection(editText.getText().length());
                }else if (s.length() > 9 || Integer.valueOf(s) > 5000) {
                    String gold = String.valueOf(MAX_MENTION_GOLD);
                    Toast.makeText(mContext, "本次最高可提现5000金币", Toast.LENGTH_SHORT).show();
                    editText.setText(gold);
                    editText.setSelection(editText.getText().length());
                }
            }
        }
    }

    /**
     * Reads the field chosen by goldType, leaves its final figure in mentionAmount and may rewrite
     * or clear the field. Returns true only when mentionAmount ends at 100 or more. isToast
     * silences only the non-digit message.
     */
    public boolean validateAmount(boolean isToast) {
        boolean result = false;
        String amount = "";
        if (goldType == 0){
            amount = normalGoldEdit.getText().toString().trim();
        }else{
            amount = qinceGoldEdit.getText().toString().trim();
        }
        // The empty-field message is shown whatever isToast is.
        if (TextUtils.isEmpty(amount)) {
            Toast.makeText(mContext, "您还没有输入提现金额！", Toast.LENGTH_SHORT)
                    .show();
        }
        else if (!TextUtils.isDigitsOnly(amount)) {
            if (isToast){
                Toast.makeText(mContext, "请输入数字", Toast.LENGTH_SHORT).show();
            }

        }else{
            mentionAmount = Integer.parseInt(amount);
            if (mentionAmount == 0) {
                Toast.makeText(mContext, "您还没有输入提现金额！", Toast.LENGTH_SHORT)
                        .show();
            } else if (mentionAmount < 100) {
                Toast.makeText(mContext, "最低提现不得少于" + MIN_MENTION_GOLD + "金币！",
                        Toast.LENGTH_SHORT).show();
            }
            else {
                if (!TextUtils.isEmpty(amount)) {
                    // Amounts above 5000 are cut to 5000 and written back, so 7000 yields 5000 and
                    // true.
                    if (mentionAmount > 5000) {
                        mentionAmount = 5000;
                        Toast.makeText(mContext, "本次最高可提现5000金币", Toast.LENGTH_SHORT).show();
                        if (goldType == 0){
                            normalGoldEdit.setText( mentionAmount +"");
                        }else{
                            qinceGoldEdit.setText( mentionAmount +"");
                        }
                    } else if (mentionAmount < 100 && ((goldType==1 && user.getProgold() >= 100  )||(goldType==0 && user.getUserPoints() - user.getProgold() >= 100)))
                    {
                        mentionAmount = 100;
                        if (isToast){
                            Toast.makeText(mContext, "最低需要提现100金币",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if ((goldType==1 && qinceGoldBalance < mentionAmount ) ||(goldType==0 && normalGoldBalance < mentionAmount)) {
                        mentionAmount = 0;
                        Toast.makeText(mContext, "您的金币不足以提现这么多金额！",
                                Toast.LENGTH_SHORT).show();
                        if (goldType == 0){
                            normalGoldEdit.setText("");
                        }else{
                            qinceGoldEdit.setText("");
                        }
                    } else {
                        mentionAmount = Integer.parseInt(amount);
                    }
                }else{
                    mentionAmount = 0;
                }
                result = (mentionAmount >= 100);
            }
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        // Dispatches every clickable view registered in bindListeners by its id.
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.normal_layout:
                qinceCheckBox.setChecked(false);
                normalcheckBox.setChecked(true);
                qinceGoldLayout.setVisibility(View.GONE);
                normalGoldLayout.setVisibility(View.VISIBLE);
                // Clearing the qince field fires its watcher, which sets goldType to 1, so the
                // assignment below must stay after this call.
                qinceGoldEdit.setText("");
                goldType = 0;
                break;
            case R.id.normal_gold_all_btn:
                // Fills the field with the whole normal balance and checks it; a balance of 50
                // shows the minimum message and returns false.
                mentionAmount =(int)(user.getUserPoints() - user.getProgold());
                if (mentionAmount >= 0){
                    normalGoldEdit.setText(mentionAmount + "");
                    validateAmount(true);
                }
                break;
            case R.id.qince_layout:
                qinceCheckBox.setChecked(true);
                normalcheckBox.setChecked(false);
                qinceGoldLayout.setVisibility(View.VISIBLE);
                normalGoldLayout.setVisibility(View.GONE);
                // Clearing the normal field sets goldType to 0 through its watcher, which the next
                // line overrides.
                normalGoldEdit.setText("");
                goldType = 1;
                break;
            case R.id.qince_gold_all_btn:
                mentionAmount = user.getProgold();
                if (mentionAmount >= 0){
                    qinceGoldEdit.setText(mentionAmount + "");
                    validateAmount(true);
                }
                break;
            case R.id.add_account_btn:
                Intent intent = new Intent(this, AddAccountActivity.class);
                intent.putExtra("appuserid", user
                        .getUserId());
                // Request code 0 is what onActivityResult matches to reload the accounts.
                startActivityForResult(intent, 0);
                break;
            case R.id.tips_tv:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
            case R.id.confirm_mention_btn:
                // validateAmount must run first, because it sets the mentionAmount passed to the
                // dialog.
                if (validateAmount(true)) {
                    if (selectedAccountId == -1) {
                        if (accountAdapter.getData().isEmpty()) {
                            Toast.makeText(mContext, "请添加提现帐号", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(mContext, "请选择提现帐号", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }else{
                        showConfirmDialog(mentionAmount);
                    }
                }
            default:
                break;
        }
    }

    /**
     * Asks for confirmation and then posts the cash order. amount is fixed when the dialog opens,
     * while goldType and selectedAccountId are read when "yes" is tapped.
     */
    private void showConfirmDialog(final int amount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tip));
        builder.setMessage("您确认要进行提现吗?");
        builder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final SmProgressDialog progressDialog = new SmProgressDialog.Builder(MentionActivity.this).setMessage("请稍等...").show();
                        ManagerRegistry.getPostModelImpl().addCashOrder(user.getUserId(),
                                selectedAccountId, amount, goldType, new ResultUICallback(MentionActivity.this) {
                                    @Override
                                    public void onNext(Object result) {
                                        handleResult((ReturnJson) result);
                                    }

                                    public void handleResult(ReturnJson result) {
                                        // A code of 1 counts as success; any other code goes to
                                        // onError.
                                        if (result.getCode() == 1) {
                                            new SmDefaultDialog.Builder(MentionActivity.this)
                                                    .setTitle("温馨提示")
                                                    .setMessage("提现申请提交申请成功，后台将会及时处理您的提现申请。")
                                                    .showPositiveButton(false)
                                                    .setNegativeButton("知道了",null)
                                                    .show();
                                        } else {
                                            onError(new Throwable("提现申请提交失败"));
                                        }
                                    }
                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        progressDialog.dismiss();
                                    }
                                });
                    }
                });
        builder.setNegativeButton(getString(R.string.dialog_right),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for request code 0 with result code 1; after the reload, handleAccounts
        // selects the first account again.
        if (requestCode == 0 && resultCode == 1)
            ManagerRegistry.getModeImpl().getCashAccount(user.getUserId(), accountCallback);
    }

}
