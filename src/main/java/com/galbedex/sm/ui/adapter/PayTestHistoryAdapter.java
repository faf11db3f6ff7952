/*
 * Lists a user's paid-test records, each row showing the test type name, the user's name and sex,
 * the price in the app's main colour, the payment status and the type image. Tapping a row shows a
 * progress dialog and fetches the stored result for that record by its id. The result callback
 * then fetches the test's own input data by type id, and only once that second reply arrives does
 * it open `PayTestResultActivity` with both objects. The hosting `Activity` is used for inflation,
 * colours, image loading, dialogs, callbacks and starting the next screen.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbedex.baseproject.dao.entity.SmPayTest;
import com.galbedex.baseproject.dao.entity.SmPayTestResult;
import com.galbedex.baseproject.dao.entity.SmPayTestUserValue;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.HttpStringUtil;
import com.galbedex.baseproject.util.ImageLoader;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.views.test.PayTestResultActivity;

public class PayTestHistoryAdapter extends BaseRVAdapter<SmPayTestUserValue> {

    private Activity activity;

    public PayTestHistoryAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.activity_paytest_history_item, parent, false);
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        final SmPayTestUserValue userValue = getData().get(position);

        final SparseArrayViewHolder viewW = (SparseArrayViewHolder) holder;
        if (userValue != null) {
            // Sex 0 is shown as female; any other value is shown as male.
            String info = userValue.getUsername() + " " + (userValue.getSex() == 0 ? "女" : "男");
            viewW.setText(R.id.pay_test_title, userValue.getTypename()).
                    setText(R.id.pay_test_tip, info);
            // Concatenating with an empty string gives the price's text form; for a price of 9.9
            // this is "9.9", making text "总价：9.9".
            String money = userValue.getPrice() + "";
            String text = "总价：" + money;
            Spannable sp = new SpannableString(text);
            int appColor;
            // `getColor(int, Theme)` exists only from API 23 (M); older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                appColor = activity.getResources().getColor(R.color.app_main_color, null);
            } else {
                appColor = activity.getResources().getColor(R.color.app_main_color);
            }
            ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(appColor);//前景色
            // `indexOf` returns the first match, and the prefix holds no digits, so for "总价：9.9"
            // start is 3 and end becomes 3 + 3 = 6, colouring just the price.
            int start = text.indexOf(money);
            int end = text.indexOf(money);
            end += money.length();
            sp.setSpan(mForegroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            TextView textView = (TextView) viewW.getView(R.id.pay_test_money);
            textView.setText(sp);
            // Status is a boxed value, so it is null-checked before comparing to avoid an unboxing
            // exception. Only 1 counts as paid; null or any other value shows as unpaid.
            if (userValue.getStatus() != null && userValue.getStatus() == 1) {
                viewW.setText(R.id.pay_test_status, "状态：已支付");
            } else {
                viewW.setText(R.id.pay_test_status, "状态：未支付");
            }
            ImageView imageView = (ImageView) viewW.getView(R.id.pay_test_history);
            // The stored type image path is turned into a full URL before loading.
            ImageLoader.getInstance().load(activity, HttpStringUtil.getImageRealUrl(userValue.getTypeimg()), imageView);

            viewW.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is shown before the request and closed in the outer callback's
                    // `onComplete`.
                    final SmProgressDialog dialog = new SmProgressDialog.Builder(activity).show();
                    // Uses the record's own id; the nested request below uses its type id instead.
                    ManagerRegistry.getModeImpl().getPayTestDetail(userValue.getId(), new ResultUICallback<SmPayTestResult>(activity) {
                        @Override
                        public void onNext(SmPayTestResult object) {
                            showResult(object);
                        }

                        // The intent is built here but started only inside the nested callback,
                        // once the test data has been added as `pay_data`.
                        public void showResult(SmPayTestResult object) {
                            final Intent intent = new Intent(activity, PayTestResultActivity.class);
                            intent.putExtra("data", object);
                            // 未支付的结果还要测试本身(标题、价格)
                            ManagerRegistry.getModeImpl().getPayTestInputData(userValue.getTypeid(), new ResultUICallback<SmPayTest>(activity) {
                                @Override
                                public void onNext(SmPayTest payTest) {
                                    intent.putExtra("pay_data", payTest);
                                    activity.startActivity(intent);
                                }
                            });
                        }

                        // Only the outer request closes the dialog; the nested input-data request
                        // runs without it.
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            });
        }


    }
}
