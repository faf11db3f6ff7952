/*
 * Checks that the daily almanac page opens on today's date both from the relax tab's card and from
 * the sign-in calendar. Also checks that the calendar's almanac steps forward a day and back
 * again. Dates are compared as yyyy-MM-dd strings built from the device clock.
 */
package com.galbedex.sm.ui;

import android.app.Activity;
import android.widget.TextView;

import com.galbedex.baseproject.SmApplication;
import com.galbedex.baseproject.dao.entity.HuangliJson;
import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;
import com.galbedex.sm.ui.views.home.MainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J-ALMANAC: the daily almanac from the relax tab's 宜/忌 card and from the sign-in calendar. */
@RunWith(RobolectricTestRunner.class)
public class InfoAlmanacTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String day(Date d) {
        // Yields ten characters, so the almanac's date line is matched by prefix or by its first
        // ten characters.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
    }

    @Test
    public void relaxCardOpensTodaysAlmanac() {
        // A birthday is saved for the user before the main screen starts.
        StandIn.call("appuser/saveuser", "userId", "" + StandIn.signIn("13955501001").getUserId(), "birthday", "1985-02-01");
        MainFragmentActivity main = StandIn.start(MainFragmentActivity.class);
        main.findViewById(R.id.radioGroup_info).performClick();
        // The card is clicked only after the 宜 text has loaded.
        StandIn.waitFor(() -> ((TextView) main.findViewById(R.id.relax_today_yi)).length() > 0);
        main.findViewById(R.id.relax_yiji_layout).performClick();
        Activity almanac = StandIn.follow(main);
        assertTrue(almanac instanceof DailyAlmanacActivity);
        assertTrue(text(almanac, R.id.tv_almanac_gongli).startsWith(day(new Date())));
        assertFalse(text(almanac, R.id.tv_nongliriqi).isEmpty());
        assertFalse(text(almanac, R.id.tv_yi).isEmpty());
        assertFalse(text(almanac, R.id.tv_ji).isEmpty());
        // One day only: neither step is offered.
        assertFalse(almanac.findViewById(R.id.btn_next_day).isEnabled());
    }

    @Test
    public void signInCalendarLoadsTheMonthAndStepsThroughIt() throws Exception {
        StandIn.signIn("13955501002");
        Activity signIn = StandIn.start(DailySignInActivity.class);
        StandIn.waitFor(() -> signIn.findViewById(R.id.ll_parent) != null && signIn.findViewById(R.id.ll_parent).isShown());
        // The month (with the days around it) is kept in the local almanac store.
        assertTrue(SmApplication.getHelper().getDao(HuangliJson.class).countOf() >= 28);
        signIn.findViewById(R.id.ll_parent).performClick();
        Activity almanac = StandIn.follow(signIn);
        assertTrue(text(almanac, R.id.tv_almanac_gongli).startsWith(day(new Date())));
        almanac.findViewById(R.id.btn_next_day).performClick();
        Calendar next = Calendar.getInstance();
        // Calendar.add rolls over month and year, so the expected next day is right at a month's
        // end too.
        next.add(Calendar.DATE, 1);
        assertTrue(text(almanac, R.id.tv_almanac_gongli).startsWith(day(next.getTime())));
        almanac.findViewById(R.id.btn_prev_day).performClick();
        // Stepping back must land on today again, comparing only the first ten characters.
        assertEquals(day(new Date()), text(almanac, R.id.tv_almanac_gongli).substring(0, 10));
    }
}
