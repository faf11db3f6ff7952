/*
 * Shows one month of a Sunday-first calendar grid as a pager page and loads almanac entries for
 * the days the grid covers. The page number picks the month relative to today, createMonth builds
 * the month model, and the grid adapter draws it. After the view is created, a handler message
 * triggers loadMonthData, which reads entries from the local almanac service and asks the server
 * when fewer than 28 come back; the server callback saves and publishes the result. Grid
 * measurements taken on first layout and on each tap give the host activity the row offset of the
 * selected day, and each tap also passes that day's almanac entry to it.
 */
package com.galbedex.sm.ui.views.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.galbedex.baseproject.dao.entity.CalendarMonth;
import com.galbedex.baseproject.dao.entity.HuangliJson;
import com.galbedex.baseproject.dao.entity.UserSystem;
import com.galbedex.baseproject.net.ManagerRegistry;
import com.galbedex.baseproject.net.callback.ActivityCallback;
import com.galbedex.baseproject.util.GsonSingleton;
import com.galbedex.baseproject.util.SMTextUtils;
import com.galbedex.sm.R;
import com.galbedex.sm.ui.DailySignInActivity;
import com.galbedex.sm.ui.adapter.CalendarGridAdapter;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarMonthFragment extends RxFragment implements AdapterView.OnItemClickListener {

  private static final String TAG = CalendarMonthFragment.class.getSimpleName();
  private static final String PAGE_KEY = "page";

  /**
   * Host activity, cast in onAttach, so attaching this fragment to any other activity type throws
   * ClassCastException.
   */
  private DailySignInActivity activity;
  private UserSystem user;
  private int page;
  private CalendarMonth month;
  private Date monthDate;
  private GridView gridView;
  private CalendarGridAdapter adapter;
  /**
   * Almanac entries indexed like grid cells, where position 0 is the Sunday that starts the first
   * row; null until data loads and while a server request is pending.
   */
  private ArrayList<HuangliJson> almanacList;

  /**
   * Grid height, height of one cell row, and the pixel offset of the selected day's row (row times
   * pinnedHeight); all three stay 0 until the first layout pass.
   */
  private int gridHeight;
  private int pinnedHeight;
  private int insertHeight;

  /**
   * Message 0 runs loadMonthData on this handler's thread, so a load queued from onCreateView runs
   * after that method has returned rather than inside it.
   */
  private Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message message) {
      switch (message.what) {
        case 0:
          loadMonthData(monthDate);
          break;
        default:
      }
      return true;
    }
  });

  /**
   * Packs the page and the user into the arguments bundle so that onCreate can read them back,
   * including when the system recreates the fragment.
   */
  public static CalendarMonthFragment newInstance(int page, UserSystem userSystem) {
    CalendarMonthFragment fragment = new CalendarMonthFragment();
    Bundle args = new Bundle();
    args.putInt(PAGE_KEY, page);
    args.putSerializable("UserSystem", userSystem);
    fragment.setArguments(args);
    return fragment;
  }


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = (DailySignInActivity) activity;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Page 500 is the current month and each step shifts the shown month by one, so 499 is last
    // month and 502 is two months ahead.
    page = getArguments().getInt(PAGE_KEY);
    user = (UserSystem) getArguments().getSerializable("UserSystem");
    month = createMonth(page);
    monthDate = month.getmCalendar().getTime();
    // The adapter is built here, before any view exists, because onCreateView and the layout
    // listener both rely on it.
    adapter = new CalendarGridAdapter(activity, month);
    // Sends a refresh broadcast each time a month page is created.
    Intent intent = new Intent("com.tomome.dailySignIn.refresh");
    this.getActivity().sendBroadcast(intent);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.layout_calendar_fragment, container, false);
    gridView = (GridView) view.findViewById(R.id.gv_calendar);
    gridView.setAdapter(adapter);
    // Sizes are only known after layout, so they are read on the first global layout; the listener
    // removes itself so that it runs once.
    gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        gridHeight = gridView.getMeasuredHeight();
        Log.e(TAG, page + " gvCalendarHeight " + gridHeight);

        View firstChild = gridView.getChildAt(0);
        if (firstChild == null) {
          // If no cell is on screen yet, a first cell is built directly from the adapter so that
          // its height can be read.
          firstChild = adapter.getView(0, null, gridView);
        }
        if (firstChild == null) {
          Log.e(TAG, "null firstChild when onGlobalLayout ");
          return;
        }
        pinnedHeight = firstChild.getMeasuredHeight();
        int selectLocation = adapter.getSelectLocation();
        Log.e(TAG, " selectLocation " + selectLocation);
        // Seven cells per row: selectLocation 16 gives row 2, so with 60 px cells insertHeight
        // becomes 120.
        int row = (int) Math.floor(selectLocation / 7.0);
        Log.e(TAG, " row " + row);

        int insertHeight = (int) (row * pinnedHeight);
        CalendarMonthFragment.this.insertHeight = insertHeight;
        Log.e(TAG, "pinnedHeight " + pinnedHeight + " insertHeight " + insertHeight);
      }
    });
    gridView.setOnItemClickListener(this);
    // Queues the data load behind view creation (see handler).
    handler.sendEmptyMessage(0);
    return view;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Uses the same row arithmetic as the first layout pass: tapping cell 9 gives row 1 and an
    // offset of one cell height.
    double row = Math.floor(position / 7.0);
    int insertHeight = (int) (row * pinnedHeight);
    CalendarMonthFragment.this.insertHeight = insertHeight;
    adapter.setSelectLocation(position);
    activity.updateCalendarHeight(insertHeight, pinnedHeight);
    HuangliJson selectedAlmanac = null;
    // The entry is absent if data has not loaded or the list is shorter than the grid; the
    // activity then receives null.
    if (almanacList != null && position < almanacList.size()) {
      selectedAlmanac = almanacList.get(position);
    }
    activity.showHuangli(selectedAlmanac);
    activity.onDaySelected();
  }

  public HuangliJson getSelectedJson() {
    HuangliJson result = null;
    if (adapter != null) {
      int location = adapter.getSelectLocation();
      if (almanacList != null && location < almanacList.size()) {
        result = almanacList.get(location);
      }
    }
    return result;
  }

  /**
   * Reads the date from the adapter's day model at the selected cell; returns null only before
   * onCreate has built the adapter.
   */
  public Date getSelectedDate() {
    Date date = null;
    if (adapter != null) {
      int location = adapter.getSelectLocation();
      date = adapter.getDay(location).getmDate();
    }
    return date;
  }

  public ArrayList<HuangliJson> getAlmanacList() {
    return almanacList;
  }

  /**
   * Returns 0 when no adapter exists and when the selection lies past the loaded entries, so those
   * cases look the same as selecting the first cell.
   */
  public int getSelectedPosition() {
    int location = 0;
    if (adapter != null) {
      location = adapter.getSelectLocation();
      if (almanacList != null && location < almanacList.size()) {
        return location;
      }
    }
    return 0;
  }

  public int getGridHeight() {
    Log.e(TAG, page + " getGvCalendarHeight " + gridHeight);
    return gridHeight;
  }

  public int getInsertHeight() {
    return insertHeight;
  }

  public int getPinnedHeight() {
    return pinnedHeight;
  }

  /**
   * Builds the month model for a pager offset, where 500 means the current month, with the time
   * cleared to midnight and the date moved to the first of the month.
   */
  public static CalendarMonth createMonth(int offset){
    boolean isCurrentMonth = false;
    // 根据Calendar初始化CalendarMonth
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.MILLISECOND, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.setFirstDayOfWeek(Calendar.SUNDAY);
    int minDate = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
    // Checked against today, before any month shift, so it records whether today is the 1st.
    boolean isFirstDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH) == minDate;
    if (offset - 500 != 0) {
      // For example, offset 497 moves back three months; if today is the 31st and the target month
      // is shorter, Calendar clamps the day to that month's last day, and the step below resets
      // it.
      calendar.add(Calendar.MONTH, offset - 500);
      // Round-tripping through getTime forces the calendar to recompute its fields before the next
      // set.
      calendar.setTime(calendar.getTime());
    } else {
      isCurrentMonth = true;
    }
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Log.d(TAG, offset + " month1 is = " + sdf.format(calendar.getTime()));

    // 日期不是月首的话，恢复到月首
    if (!isFirstDayOfMonth) {
      calendar.set(Calendar.DAY_OF_MONTH, minDate);
      calendar.setTime(calendar.getTime());
    }
    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Log.d(TAG, offset + " month2 is = " + sdf.format(calendar.getTime()));
    CalendarMonth month = new CalendarMonth(calendar, isFirstDayOfMonth);
    month.setCurrent(isCurrentMonth);
    return month;
  }

  /**
   * Covers whole weeks, from the Sunday on or before the first of the month to the Saturday on or
   * after its last day; a month starting on a Wednesday therefore begins three days earlier.
   */
  private void loadMonthData(Date monthDate) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Log.d(TAG, page + " startLoadTestUserData monthDate = " + sdf.format(monthDate.getTime()));
    // 起始日期：月首所在周的星期日
    Calendar start = Calendar.getInstance();
    start.setFirstDayOfWeek(Calendar.SUNDAY);
    start.setTime(monthDate);
    start.set(Calendar.DAY_OF_WEEK, 1);
    Date startDate = start.getTime();
    Log.d(TAG, page + " startLoadTestUserData start = " + sdf.format(startDate.getTime()));
    // 结束日期：月末所在周的星期六
    Calendar end = Calendar.getInstance();
    end.setTime(monthDate);
    // Adding one month to the first and then subtracting one day gives this month's last day.
    end.add(Calendar.MONTH, 1);
    end.add(Calendar.DATE, -1);
    end.setFirstDayOfWeek(Calendar.SUNDAY);
    end.set(Calendar.DAY_OF_WEEK, 7);
    Date endDate = end.getTime();
    Log.d(TAG, page + " startLoadTestUserData end = " + sdf.format(endDate.getTime()));

    ArrayList<HuangliJson> list = (ArrayList<HuangliJson>)
            ManagerRegistry.getHuangliService().queryAlmanac(startDate.getTime(), endDate.getTime());
    // Fewer than 28 cached entries counts as incomplete, since even a four-week grid needs 28; the
    // list is cleared and the month is requested from the server as yyyy-MM.
    if (list == null || list.size() == 0 || list.size() < 28) {
      almanacList = null;
      sdf = new SimpleDateFormat("yyyy-MM");
      String date = sdf.format(monthDate.getTime());
      ManagerRegistry.getPostObjectService().requestAlmanac(activity, user.getUserId(), date, new HuangliLoadCallback(this, 0));
    } else {
      Log.d(TAG, page + " " + list.get(0).getGongliriqi());
      Log.d(TAG, page + " " + list.get(list.size()-1).getGongliriqi());
      almanacList = list;
      // Only the current-month page pushes its cached entry to the activity, whereas the server
      // callback notifies for any page.
      if (page == 500) {
        int position = adapter.getSelectLocation();
        activity.onHuangliLoaded(page, position < almanacList.size() ? almanacList.get(position) : null);
      }
    }

  }

  /**
   * Keeps the body from onResponse and processes it in onComplete; type 0 is the month almanac
   * request.
   */
  private class HuangliLoadCallback extends ActivityCallback {

    private int type;
    private String responseBody;

    public HuangliLoadCallback(RxFragment fragment, int type) {
      super(fragment);
      this.type = type;
    }

    @Override
    protected void onFailure(okhttp3.Call call, Exception e) {

    }

    @Override
    public void onResponse(okhttp3.Call call, String responseString) throws IOException {
      responseBody = responseString;
    }

    @Override
    public void onComplete() {
      Log.d(TAG, type + " " + responseBody);
      switch (type) {
        case 0:
          // A body that looks like an email, or that is "-1" or "1", is dropped as a non-data
          // reply, and almanacList stays null.
          if (SMTextUtils.isEmail(responseBody) || "-1".equals(responseBody) || "1".equals(responseBody)) {
            return;
          }
          ArrayList<HuangliJson> list = GsonSingleton.getInstance().fromJson(responseBody, new TypeToken
              <ArrayList<HuangliJson>>() {}.getType());
          if (list == null || list.size() <= 0) {
            return;
          }
          // Saved locally first, so the next loadMonthData for this month finds it in the cache.
          ManagerRegistry.getHuangliService().saveAlmanac(activity, list);
          almanacList = list;
          int position = adapter.getSelectLocation();
          // Guards the index, since the server list may be shorter than the grid.
          if (position >= almanacList.size()) {
            activity.onHuangliLoaded(page, null);
          } else {
            activity.onHuangliLoaded(page, almanacList.get(position));
          }
          break;
        default:
          break;
      }
    }
  }
}
