/*
 * Shows the current user's online state as a radio choice. On OK it writes the chosen code into
 * the cached UserSystem and posts it to the server. On success it updates the local database,
 * toasts the server's message and broadcasts a refresh. Both buttons dismiss at once, so the reply
 * is handled after the dialog is gone, using a context taken before dismissal.
 */
package com.galbedex.sm.ui.views.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.galbedex.baseproject.BaseConfig;
import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.GenericDao;
import com.galbedex.baseproject.dao.entity.ReturnJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.retrofit.callback.ResultUICallback;
import com.galbedex.sm.R;

import java.sql.SQLException;

/**
 * Lets a master set the online status others see: 0 在线, 1 忙碌, 2 离开 (as
 * CommentUISetUtil.setupMasterOnlineStauts shows them). The new status is saved on the server, then
 * locally, and the Me page reloads.
 */
public class OnlineStatusDialog extends Dialog implements View.OnClickListener {

    private final RadioGroup statusGroup;

    public OnlineStatusDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_online_status);
        setTitle(R.string.online_status_title);
        statusGroup = (RadioGroup) findViewById(R.id.rg_online_status);
        UserSystem user = UserSessionManager.getInstance().getUserSystem();
        // With no logged-in user, the choice starts on online (0).
        int online = user == null ? 0 : user.getOnline();
        // Code to button: 0 online, 2 away, any other value busy; for example, 1 or 5 both check
        // rb_busy.
        statusGroup.check(online == 0 ? R.id.rb_online : online == 2 ? R.id.rb_away : R.id.rb_busy);
        findViewById(R.id.btn_online_cancel).setOnClickListener(this);
        findViewById(R.id.btn_online_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_online_ok) {
            int checked = statusGroup.getCheckedRadioButtonId();
            // The inverse mapping; if neither online nor away is checked, the code is 1 (busy).
            saveStatus(checked == R.id.rb_online ? 0 : checked == R.id.rb_away ? 2 : 1);
        }
        dismiss();
    }

    private void saveStatus(int status) {
        final UserSystem user = UserSessionManager.getInstance().getUserSystem();
        // Without a user there is nothing to save and no request is made.
        if (user == null) {
            return;
        }
        final Context context = getContext();
        // The cached object changes before the request, so it already holds the new code when the
        // callback writes it to the database.
        user.setOnline(status);
        ManagerRegistry.getPostModelImpl().postUserSaveToServer(user, new ResultUICallback<ReturnJson>() {
            @Override
            public void onNext(ReturnJson json) {
                try {
                    // A database failure is only printed; the toast and broadcast still follow.
                    new GenericDao<UserSystem>(SmApplication.getHelper().getUserSystemDao()).update(user);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                Toast.makeText(context, json.getContent(), Toast.LENGTH_SHORT).show();
                // Receivers of ACTION_MY_INFO_REFRESH get is_refresh set to true.
                context.sendBroadcast(new Intent(BaseConfig.ACTION_MY_INFO_REFRESH).putExtra("is_refresh", true));
            }
        });
    }
}
