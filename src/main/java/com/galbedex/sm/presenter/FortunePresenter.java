/*
 * Drives the fortune screen: it loads relax cartoons, loads free-test data, and customizes a
 * personal fortune for a chosen constellation. loadFreeTestCached first shows data from
 * SmDataProvider, and once that pass completes it schedules loadFreeTest 200 ms later, so the view
 * may receive showFreeTest twice. customizeFortune stores the progress dialog and the parsed
 * result in fields that its callback and the success dialog's click listener read later. A
 * successful customization also updates the session user's constellation.
 */
package com.galbedex.sm.presenter;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.CustomFortuneJson;
import com.galbedex.baseproject.dao.entity.MainTestViewJson;
import com.galbedex.baseproject.dao.entity.SmCartoon;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.task.DelayedBackgroundTask;
import com.galbedex.baseproject.net.callback.ResponseCallback;
import com.galbedex.baseproject.net.retrofit.cacheproviders.SmDataProvider;
import com.galbedex.baseproject.net.retrofit.callback.ResultListUICallback;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.baseproject.presenter.BasePresenter;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.views.widget.dialog.CustomWarmPromptDialog;
import com.galbedex.baseproject.views.widget.dialog.SmProgressDialog;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.view.FortuneView;
import com.galbedex.sm.ui.views.myinfo.MyPersonalFortuneActivity;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

public class FortunePresenter extends BasePresenter<FortuneView> {

    public void loadRelaxCartoons(int category){
        // The callback casts the result to List<SmCartoon> unchecked, so a mismatched element type
        // only fails when the view reads the list.
        ManagerRegistry.getModeImpl().getMainRelaxCartoon(category,new ResultListUICallback(getView()){
            @Override
            public void onNext(Object o) {
                showCartoons((List<SmCartoon>)o);
            }

            public void showCartoons(List<SmCartoon> o){
                if (FortunePresenter.this.getView() != null) {
                    FortunePresenter.this.getView().showCartoons(o);
                }
            }
        }.unShowDefaultMessage());
    }

    public void loadFreeTest(int page,int userId){
        // Note the argument order: getMainFreeTest receives userId first, then page.
        ManagerRegistry.getModeImpl().getMainFreeTest(userId,page,new ResultUICallback(getView()){
            @Override
            public void onNext(Object o) {
                showFreeTest((MainTestViewJson)o);
            }

            public void showFreeTest(MainTestViewJson o){
                if (FortunePresenter.this.getView() != null) {
                    FortunePresenter.this.getView().showFreeTest(o);
                }
            }
        });
    }

    /**
     * Shows the cached free test, then reloads from the network 200 ms after completion. The cache
     * lookup is made with 0 in the second position, and page is used only by the follow-up
     * loadFreeTest.
     */
    public void loadFreeTestCached(final int page, final int userId){
        SmDataProvider.getInstance().getMainFreeTest(userId, 0,null, new ResultUICallback(getView()){
            @Override
            public void onNext(Object o) {
                showFreeTest((MainTestViewJson)o);
            }

            public void showFreeTest(MainTestViewJson o){
                // Unlike loadFreeTest, a null cached result is not pushed to the view, so an empty
                // cache leaves the current display untouched.
                if (FortunePresenter.this.getView() != null && o != null) {
                    FortunePresenter.this.getView().showFreeTest(o);
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                new DelayedBackgroundTask(200, TimeUnit.MILLISECONDS,FortunePresenter.this.getView()){
                    @Override
                    public Object doSomethingBackground() {
                        loadFreeTest(page,userId);
                        return 0;
                    }
                }.execute();
            }
        }.unShowDefaultMessage());
    }

    /**
     * Set only when a call asks for a dialog. _onFinished dismisses whatever this field holds.
     */
    private Dialog progressDialog;
    /**
     * Holds the latest parsed result. The success dialog's click listener reads this field when it
     * is tapped, so a later call replaces what an earlier dialog would pass on.
     */
    private CustomFortuneJson customFortune;
    /**
     * 定制运势
     */
    public void customizeFortune(final Fragment fragment,int useID, final String constellationName, final int constellationId, final boolean isShowDialog){
        // The progress dialog is shown before the request starts and is dismissed in _onFinished.
        if (isShowDialog) {
            progressDialog = new SmProgressDialog.Builder(fragment.getContext()).setMessage("正在定制...").show();
        }

        ManagerRegistry.getCustomFortuneService().customizeFortune(fragment.getContext(), useID, constellationId, new ResponseCallback(getView()) {
            @Override
            public void _onResponse(Call call, Object response) throws IOException {
                handleResponse(call,(String) response);
            }

            public void handleResponse(Call call,String mString) throws IOException{
                // An empty response or "-1" is a failure. Any other text is parsed by Gson as a
                // CustomFortuneJson.
                if (!TextUtils.isEmpty(mString) && !"-1".equals(mString)) {
                    customFortune = GsonSingleton.getInstance().fromJson(mString, CustomFortuneJson.class);
                    if (customFortune != null) {
                        // The session user takes the new constellation id and name only after a
                        // non-null parse, and it is written back through setUserSystem.
                        UserSystem userSystem = UserSessionManager.getInstance().getUserSystem();
                        userSystem.setConstellationType(constellationId);
                        userSystem.setConstellation(constellationName);
                        UserSessionManager.getInstance().setUserSystem(userSystem);
                        // The success dialog appears only when isShowDialog is true. With false,
                        // the session is still updated, but silently.
                        if (isShowDialog){
                            final CustomWarmPromptDialog dialog = new CustomWarmPromptDialog(fragment.getContext());
                            dialog.setCenterContent(R.string.custom_fortune_suc);
                            dialog.setPositiveButton(R.string.to_view_personal_fortune, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(fragment.getContext(), MyPersonalFortuneActivity.class);
                                    // putExtra needs CustomFortuneJson to be Serializable or
                                    // Parcelable.
                                    intent.putExtra("CustomFortuneJson",customFortune);
                                    fragment.startActivity(intent);
                                }
                            });
                            dialog.show();
                        }
                    } else {
                        _onFailure(null,new Throwable("定制失败，请稍后重试"));
                    }
                } else {
                    _onFailure(null, new Throwable("定制失败，请稍后重试"));
                }
            }

            @Override
            public void _onFinished() {
                // The progress dialog is dismissed after the base finish handling, using the
                // shared field.
                super._onFinished();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }.unShowDefaultMessage());
    }

}
