/*
 * Static entry points for the qince module. Each open method builds an Intent for one screen and
 * copies the given arguments into extras under fixed keys. loadOrderTabList fetches the master
 * question types for the logged-in user's appraise type. A successful fetch is cached in
 * UserSessionManager before the optional listener sees the list, a failure reports null to it, and
 * with no login there is no request and no callback.
 */
package com.galbedex.qince;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.MasterQuestionType;
import com.galbedex.baseproject.dao.entity.SmMasterType;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.callback.TypedResponseCallback;
import com.galbedex.qince.api.MasterOrderApi;
import com.galbedex.qince.views.MasterChatActivity;
import com.galbedex.qince.views.MasterMyOrderListActivity;
import com.galbedex.qince.views.MyOrderDetailActivity;
import com.galbedex.qince.views.OneTimeTestingSettingActivity;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 亲测模块入口: opens the qince screens and loads the order tabs.
 */
public class Qince {

    public interface OnOrderTabListListener {
        /**
         * @param questionTypes null when loading failed
         */
        void onOrderTabListLoaded(List<MasterQuestionType> questionTypes);
    }

    public static void loadOrderTabList() {
        // Fire-and-forget variant: the result only reaches UserSessionManager.
        loadOrderTabList(null);
    }

    /**
     * Loads the order tabs for the logged-in user's role and keeps them in UserSessionManager.
     * Without a login nothing is requested.
     */
    public static void loadOrderTabList(final OnOrderTabListListener listener) {
        UserSystem me = UserSessionManager.getInstance().getUserSystem();
        // Returning here also skips the listener, so a caller waiting on it gets no callback when
        // no one is logged in.
        if (me == null) {
            return;
        }
        MasterOrderApi.getService().getMasterQuestionTypes(me.getAppraiseType(),
                new TypedResponseCallback<MasterQuestionType>(null, new TypeToken<List<MasterQuestionType>>() {
                }.getType()) {
                    @Override
                    protected void _onResponse(Call call, List<MasterQuestionType> response) throws IOException {
                        // The session keeps its own ArrayList copy, while the listener gets the
                        // response list itself.
                        UserSessionManager.getInstance().setMasterQuestionTypes(new ArrayList<>(response));
                        if (listener != null) {
                            listener.onOrderTabListLoaded(response);
                        }
                    }

                    @Override
                    public void _onFailure(Call call, Throwable e) {
                        // super._onFailure keeps the base callback's failure handling before the
                        // listener is told, with null.
                        super._onFailure(call, e);
                        if (listener != null) {
                            listener.onOrderTabListLoaded(null);
                        }
                    }
                }.unShowDefaultMessage());
    }

    public static void openMasterMyOrderListActivity(Context context, List<MasterQuestionType> questionTypes) {
        Intent intent = new Intent(context, MasterMyOrderListActivity.class);
        // putParcelableArrayListExtra needs an ArrayList, so the list is copied. A null list would
        // throw here.
        intent.putParcelableArrayListExtra("data", new ArrayList<>(questionTypes));
        context.startActivity(intent);
    }

    public static void openMasterChatActivity(Context context, UserSystem master) {
        openMasterChatActivity(context, master, null);
    }

    /**
     * @param selectedType the service picked on the master's page, or null to pick in step one
     */
    public static void openMasterChatActivity(Context context, UserSystem master, SmMasterType selectedType) {
        Intent intent = new Intent(context, MasterChatActivity.class);
        intent.putExtra("master", master);
        // A null selectedType is still put under "selectedtype", so the extra is present with a
        // null value.
        intent.putExtra("selectedtype", selectedType);
        context.startActivity(intent);
    }

    public static void openMyOrderDetailActivity(Fragment fragment, Integer mid, int requestCode) {
        // The detail screen's result comes back to this fragment's onActivityResult with
        // requestCode.
        fragment.startActivityForResult(new Intent(fragment.getContext(), MyOrderDetailActivity.class).putExtra("mid", mid), requestCode);
    }

    public static void openMyOrderDetailActivity(Context context, Integer mid) {
        Intent intent = new Intent(context, MyOrderDetailActivity.class).putExtra("mid", mid);
        if (!(context instanceof Activity)) {
            // A context that is not an Activity, such as an application context, needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openOneTimeTestingSettingActivity(Context context) {
        context.startActivity(new Intent(context, OneTimeTestingSettingActivity.class));
    }
}
