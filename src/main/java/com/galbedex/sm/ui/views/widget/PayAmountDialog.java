/*
 * Fills a single-choice grid with reward amounts. It prefers the AmountDescription rows stored
 * locally and asks the server's reward_list only when none are stored, then stores the fetched
 * rows for next time. Callers build the dialog, set the listener, then call loadAmounts. The
 * listener fires on the automatic pick of the first row and again on each tap, and a tap also
 * dismisses. amounts and the adapter's labels are kept in the same order, so a grid position
 * indexes both.
 */
package com.galbedex.sm.ui.views.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.dao.GenericDao;
import com.galbedex.baseproject.dao.entity.AmountDescription;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.sm.R;
import com.google.gson.reflect.TypeToken;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the reward of a question out of the amounts AppInitService keeps locally (fetched from the
 * server when none are kept yet). The first amount is chosen as soon as the list is there.
 */
public class PayAmountDialog extends Dialog {

    private final UserSystem user;
    /**
     * Parallel to the adapter's labels; replaced as a whole in showAmounts.
     */
    private final List<AmountDescription> amounts = new ArrayList<>();
    /**
     * -1 until a list is shown; getSelectedAmount returns null while it is -1.
     */
    private int selectedIndex = -1;
    private OnAmountSelectedListener onAmountSelectedListener;
    private ArrayAdapter<String> adapter;

    public interface OnAmountSelectedListener {
        void onAmountSelected(AmountDescription description, int index);
    }

    /**
     * typeId is the question type asked about; every type is offered the same amounts.
     */
    public PayAmountDialog(Context context, UserSystem user, int typeId) {
        super(context);
        this.user = user;
        setContentView(R.layout.dialog_pay_amount);
        setTitle(R.string.pay_amount_title);
        // Starts empty; labels are added once amounts arrive.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        GridView gridView = (GridView) findViewById(R.id.gv_pay_amounts);
        gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener hears of the tapped choice before the dialog closes.
                select(position);
                dismiss();
            }
        });
    }

    public PayAmountDialog setOnAmountSelectedListener(OnAmountSelectedListener listener) {
        this.onAmountSelectedListener = listener;
        return this;
    }

    public void loadAmounts() {
        try {
            List<AmountDescription> stored = new GenericDao<>(SmApplication.getHelper().getAmountDescriptionDao()).queryAll();
            // A null or empty table falls through to the server request, as does a query that
            // throws.
            if (stored != null && !stored.isEmpty()) {
                showAmounts(stored);
                return;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Without a user, id 0 is sent.
        ManagerRegistry.getModeImpl().reward_list(user == null ? 0 : user.getUserId(), 0, new ResultUICallback() {
            @Override
            public void onNext(Object o) {
                String content = (String) o;
                // An empty reply leaves the grid empty and nothing selected.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                List<AmountDescription> list = GsonSingleton.getInstance().fromJson(content,
                        new TypeToken<List<AmountDescription>>() {}.getType());
                if (list != null && !list.isEmpty()) {
                    try {
                        // Rows are stored before display, so the next dialog reads them from the
                        // database; a failed insert still shows the list.
                        new GenericDao<>(SmApplication.getHelper().getAmountDescriptionDao()).insertAll(list);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    showAmounts(list);
                }
            }
        });
    }

    private void showAmounts(List<AmountDescription> list) {
        amounts.clear();
        amounts.addAll(list);
        adapter.clear();
        for (AmountDescription amount : amounts) {
            // Each label is pay_amount_item formatted with the money and the description, with a
            // missing description turned into "".
            adapter.add(getContext().getString(R.string.pay_amount_item, amount.getMoney(),
                    TextUtils.isEmpty(amount.getContent()) ? "" : amount.getContent()));
        }
        adapter.notifyDataSetChanged();
        // Index 0 always exists, because both callers pass only non-empty lists.
        select(0);
    }

    private void select(int index) {
        selectedIndex = index;
        ((GridView) findViewById(R.id.gv_pay_amounts)).setItemChecked(index, true);
        if (onAmountSelectedListener != null) {
            onAmountSelectedListener.onAmountSelected(amounts.get(index), index);
        }
    }

    public AmountDescription getSelectedAmount() {
        // The bounds check makes a stale index after a shorter list return null instead of
        // throwing.
        return selectedIndex >= 0 && selectedIndex < amounts.size() ? amounts.get(selectedIndex) : null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
