/*
 * Lists saved test subjects in a RecyclerView with one row selected. Deletion goes through a
 * long-press menu and a confirmation dialog. A tap moves selectedPosition and redraws, and the
 * selected row is shown by disabling its text view. A subject with no server id is removed only
 * locally. Otherwise the remote service is called with a progress dialog and a DeleteCallback,
 * which removes the row only when the server answers "1". removeAt keeps selectedPosition inside
 * the list and reports it to the optional position listener.
 */
package com.galbedex.sm.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.dao.entity.TestUser;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.views.widget.dialog.SmDefaultDialog;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.baseproject.views.widget.rv.BaseRVAdapter;
import com.galbedex.baseproject.views.widget.rv.SparseArrayViewHolder;
import com.galbedex.sm.R;

import java.io.IOException;

public class TestUserAdapter extends BaseRVAdapter<TestUser> {
    /**
     * Index of the selected row, 0 at start; each bind compares its position with this to pick the
     * selected look.
     */
    private int selectedPosition = 0;
    private Context context;
    private OnPositionChangedListener positionListener;
    /**
     * Shared between confirmDelete, which shows it, and DeleteCallback, which dismisses it; each
     * remote delete replaces the reference.
     */
    private Dialog progressDialog;
    private UserSystem user;

    public TestUserAdapter(Context context, UserSystem user) {
        this.context = context;
        this.user = user;
        unShowFooterView();
        setItemClickListener(new OnRvItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder holder, int position) {
                // All rows are redrawn because both the old and the new selection change their
                // look.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ques_ask_be_tested_user, parent, false);
        return new SparseArrayViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position, int type) {
        SparseArrayViewHolder holder = (SparseArrayViewHolder) viewHolder;
        TextView textView = (TextView) holder.getView(R.id.tv_user);
        final TestUser testUser = getData().get(position);
        if (testUser != null) {
            // Sex "1" is shown as male; any other value, null included, is shown as female.
            String sex = "1".equals(testUser.getSex()) ? "男" : "女";
            // The format string takes four arguments in this order: real name, sex, birth place,
            // birth time.
            String text = String.format(context.getResources().getString(R.string.be_tested_user_item), testUser.getRealname(), sex, testUser.getBirthaddress(), testUser.getBirthtime());
            textView.setText(text);
            // The selected row is marked by disabling its text view, and every other row is
            // re-enabled, so recycled rows don't stay marked.
            if (position == selectedPosition) {
                textView.setEnabled(false);
            } else {
                textView.setEnabled(true);
            }
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    new AlertDialog.Builder(context)
                            .setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Passes the position captured at bind time; the deletion
                                    // later removes that index from the list.
                                    confirmDelete(testUser, position);
                                }
                            }).show();
                    return true;
                }
            });
        }
    }

    private void confirmDelete(final TestUser testUser, final int position) {
        new SmDefaultDialog.Builder(getContext())
                .setMessage("确定要删除该被测对象吗?")
                .setPositiveButton("删除", new SmDefaultDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        dialog.dismiss();
                        Integer testuserid = testUser.getTestuserid();
                        // With no testuserid there is nothing to delete remotely. Only the local
                        // copy is removed and the row is dropped at once. The success toast is
                        // shown whatever the local delete returns; only the log line depends on it.
                        if (testuserid == null) {
                            Toast.makeText(context, "被测对象删除成功", Toast.LENGTH_SHORT).show();
                            if (ManagerRegistry.getTestUserService().deleteLocalTestUser(testUser)) {
                                com.orhanobut.logger.Logger.t("test").d("本地被测对象删除成功");
                            }
                            removeAt(position);
                        } else {
                            // For a server-side subject, the progress dialog stays up until
                            // DeleteCallback finishes, and the local list is left untouched until
                            // then.
                            progressDialog = new SmProgressDialog.Builder(getContext()).setMessage("请稍等...").show();
                            // 远程被测对象删除
                            ManagerRegistry.getTestUserService().requestTestUserDelete(getContext(), user.getUserId(), testuserid.intValue(), new DeleteCallback(testUser, position));
                        }
                    }
                }).show();
    }

    private void removeAt(int position) {
        getData().remove(position);
        // Resets to 0 when the removed row was the selected one or the selection now lies past the
        // end. Example: with three rows and selection 2, removing row 0 leaves two rows; 2 >= 2,
        // so the selection becomes 0.
        if (selectedPosition == position || selectedPosition >= getData().size()) {
            setSelectedPosition(0);
        }
        notifyDataSetChanged();
        // The listener gets the selection after any reset.
        if (positionListener != null) positionListener.onPositionChanged(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index; nothing is redrawn and the listener is not called.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setPositionListener(OnPositionChangedListener positionListener) {
        this.positionListener = positionListener;
    }

    public static interface OnPositionChangedListener {
        public void onPositionChanged(int position);
    }

    private class DeleteCallback extends ResponseCallback {
        private TestUser testUser;
        /**
         * Holds the raw response body; it stays null if no response arrives, and _onFinished
         * treats that as failure.
         */
        private String result;
        private int position;

        @Override
        public void _onResponse(okhttp3.Call call, Object responseObj) throws IOException {
            // Casts the response object to String; handleResult only stores it for _onFinished.
            handleResult(call, (String) responseObj);
        }

        private DeleteCallback(TestUser testUser, int position) {
            this.testUser = testUser;
            this.position = position;
        }

        public void handleResult(okhttp3.Call call, String responseObj) throws IOException {
            result = responseObj;
        }

        @Override
        public void _onFinished() {
            // Runs the base handling first, then closes the progress dialog whether the request
            // succeeded or failed.
            super._onFinished();
            if (progressDialog != null) progressDialog.dismiss();
            // Only the exact body "1" counts as success: the local copy is deleted by server id
            // and the row is removed. Any other body, or none, keeps the row and shows a retry
            // toast.
            if ("1".equals(result)) {
                Toast.makeText(context, "被测对象删除成功", Toast.LENGTH_SHORT).show();
                ManagerRegistry.getTestUserService().deleteTestUser(SmApplication.getHelper(), testUser.getTestuserid().intValue());
                removeAt(position);
            } else {
                Toast.makeText(getContext(), "被测对象删除失败,请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
