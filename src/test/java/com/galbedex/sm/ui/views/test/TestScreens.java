package com.galbedex.sm.ui.views.test;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.UserSessionManager;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.client.DownloadClient;
import com.galbedex.baseproject.views.widget.custom.time.TimeWheelView;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;
import com.galbedex.sm.ui.views.home.MainRelaxFragment;
import com.galbedex.sm.ui.views.home.MainTestFragment;

import com.j256.ormlite.table.TableUtils;

import org.robolectric.shadows.ShadowDialog;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.IOException;
import java.sql.SQLException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertTrue;

/** What a person does on the home tabs and dialogs of the test screens. */
final class TestScreens {
    private TestScreens() {
    }

    /** The home screen on tab 1 (休闲), signed in with the phone, or as a guest when it is null. */
    static Activity relax(String phone) {
        signIn(phone);
        Activity main = StandIn.start(MainFragmentActivity.class);
        ((RadioButton) main.findViewById(R.id.radioGroup_info)).performClick();
        if (phone == null) {
            // a guest's tab loads on a pull
            ((PtrFrameLayout) main.findViewById(R.id.relax_refresh)).autoRefresh();
        }
        RecyclerView tools = main.findViewById(R.id.relax_tools_icon_rv);
        assertTrue(StandIn.waitFor(() -> tools.getAdapter() != null && tools.getAdapter().getItemCount() > 1));
        return main;
    }

    /** Signs the phone in, or with null leaves no one signed in (session and database outlive a test). */
    static void signIn(String phone) {
        if (phone == null) {
            try {
                TableUtils.clearTable(SmApplication.getHelper().getConnectionSource(), UserSystem.class);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
            UserSessionManager.getInstance().setUserSystem(null);
        } else {
            StandIn.signIn(phone);
        }
    }

    /** Taps the tool with this name in the grid of tab 1 and returns the screen it opens. */
    static Activity openTool(Activity main, String name) {
        RecyclerView tools = main.findViewById(R.id.relax_tools_icon_rv);
        for (int i = 0; i < tools.getAdapter().getItemCount(); i++) {
            View item = item(tools, i);
            if (StandIn.texts(item).contains(name)) {
                item.performClick();
                return StandIn.follow(main);
            }
        }
        throw new AssertionError(name + " not in " + StandIn.texts(tools));
    }

    /** The home screen on tab 0 (自测), laid out tall enough to show all its blocks. */
    static RecyclerView selfTab(Activity main) {
        ((RadioButton) main.findViewById(R.id.radioGroup_self)).performClick();
        RecyclerView list = fragment(main, MainTestFragment.class).getView().findViewById(R.id.recycler_view);
        assertTrue(StandIn.waitFor(() -> StandIn.texts(tall(list)).contains("更多测试")));
        return list;
    }

    static <T extends Fragment> T fragment(Activity main, Class<T> type) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    static MainRelaxFragment relaxFragment(Activity main) {
        return fragment(main, MainRelaxFragment.class);
    }

    /** Lays the list out 3000 px tall, as if scrolled through, and returns it. */
    static <T extends View> T tall(T list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 3000);
        return list;
    }

    static View item(RecyclerView list, int position) {
        return tall(list).findViewHolderForAdapterPosition(position).itemView;
    }

    static View child(RecyclerView list, String text) {
        tall(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StandIn.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + StandIn.texts(list));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogTexts() {
        return String.valueOf(StandIn.texts(dialog().getWindow().getDecorView()));
    }

    /** Turns the wheels of the date dialog now shown and confirms (solar or lunar calendar). */
    static void pickDate(boolean solar, int year, int month, int day, int hour, int minute) {
        Dialog picker = dialog();
        picker.findViewById(solar ? R.id.baseproject_dt_yang : R.id.baseproject_dt_yin).performClick();
        ((TimeWheelView) picker.findViewById(R.id.baseproject_dt_year)).setCurrentItem(year - 1930);
        ((TimeWheelView) picker.findViewById(R.id.baseproject_dt_month)).setCurrentItem(month - 1);
        ((TimeWheelView) picker.findViewById(R.id.baseproject_dt_day)).setCurrentItem(day - 1);
        ((TimeWheelView) picker.findViewById(R.id.baseproject_dt_hour)).setCurrentItem(hour);
        ((TimeWheelView) picker.findViewById(R.id.baseproject_dt_minute)).setCurrentItem(minute);
        picker.findViewById(R.id.baseproject_dt_confirm).performClick();
        StandIn.settle();
    }

    /** The body the stand-in server answers for a page or a form post (fields: name, value, ...). */
    static String fetch(String url, String... fields) {
        Request.Builder request = new Request.Builder().url(url);
        if (fields.length > 0) {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i + 1 < fields.length; i += 2) {
                form.add(fields[i], fields[i + 1]);
            }
            request.post(form.build());
        }
        try (Response response = DownloadClient.getClient().newCall(request.build()).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
