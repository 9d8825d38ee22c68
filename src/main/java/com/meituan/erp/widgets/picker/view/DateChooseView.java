/*
 * Lets the user pick one date, or a start and an end date, on three wheels for year, month and
 * day. dateRange holds two slots, start and end, and selectedIndex says which slot the wheels
 * edit. setDate and setDateRange copy and clamp the caller's input through applyDateSource,
 * rebuild the columns with loadColumns, then place the wheels with setWheelPos; tapping a tab
 * repeats the last two steps for the other slot, and wheel moves write back into the selected slot
 * through onWheelChanged. Year bounds act at the next applyDateSource or loadColumns, so set them
 * before setDate or setDateRange.
 */
package com.meituan.erp.widgets.picker.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.erp.widgets.ResourceIds;
import com.meituan.erp.widgets.picker.PickerColumn;
import com.meituan.erp.widgets.spinnerwheel.base.WheelVerticalView;
import com.meituan.erp.widgets.spinnerwheel.base.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateChooseView extends LinearLayout implements View.OnClickListener {

  private TextView startText;
  private TextView endText;
  private View startLine;
  private View endLine;
  private View rangeTitle;
  private WheelListView<String> wheelList;
  private ArrayList<PickerColumn<String>> columns;
  /**
   * Inclusive bounds of the year column; loadColumns lists one entry per year, 201 for the
   * defaults.
   */
  private int startYear = 1900;
  private int endYear = 2100;
  /**
   * Slot 0 is the start and the single date, slot 1 the end, each as year, month 1–12 and day; a
   * slot stays null until input or a wheel change fills it.
   */
  private Integer[][] dateRange = new Integer[][]{null, null};
  /**
   * Either 1 or 2; onWheelChanged writes into slot selectedIndex - 1.
   */
  private int selectedIndex = 1;
  /**
   * The caller's arrays as given; applyDateSource copies out of them into dateRange.
   */
  private Integer[][] dateSource;
  @ColorInt
  private int unselectedColor;

  @ColorInt
  private int selectedColor;

  public DateChooseView(Context context) {
    super(context);
    initView();
  }

  public DateChooseView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public Integer[][] getDateRange() {
    return dateRange;
  }

  public void setDateRange(Integer[][] dateRange) {
    // Showing the tab header also makes onWheelChanged keep the tab texts current.
    rangeTitle.setVisibility(VISIBLE);
    // A null argument leaves dateSource null, so applyDateSource changes nothing and earlier slot
    // values stay.
    this.dateSource = dateRange;
    selectedIndex = 1;
    applyDateSource();
    loadColumns(this.dateRange[0]);
    wheelList.setData(columns);
    setWheelPos(this.dateRange[0]);
    // Highlights the start tab and reloads its columns and wheel positions.
    onClick(startText);
  }

  public int getStartYear() {
    return startYear;
  }

  public void setStartYear(int startYear) {
    this.startYear = startYear;
  }

  public int getEndYear() {
    return endYear;
  }

  public void setEndYear(int endYear) {
    this.endYear = endYear;
  }

  public Integer[] getDate() {
    // Returns the slot array itself, so later wheel moves show up in it.
    return dateRange[0];
  }

  public void setDate(Integer[] date) {
    rangeTitle.setVisibility(View.GONE);
    // A null date keeps any earlier dateSource, which is then applied again.
    if (date != null) {
      this.dateSource = new Integer[][]{date};
    }
    applyDateSource();
    loadColumns(dateRange[0]);
    wheelList.setData(columns);
    setWheelPos(dateRange[0]);
  }

  private void applyDateSource() {
    if (null == dateSource) {
      return;
    }
    if (dateSource.length >= 1 && null != dateSource[0]) {
      // Arrays.copyOf takes the first three entries, padding a shorter array with nulls, so later
      // edits leave the caller's array alone. Only the year is clamped: with bounds 2000–2030,
      // {1995, 6, 15} becomes {2000, 6, 15}.
      dateRange[0] = Arrays.copyOf(dateSource[0], 3);
      if (dateRange[0][0]< startYear) {
        dateRange[0][0]=startYear;
      } else if (dateRange[0][0] > endYear) {
        dateRange[0][0] = endYear;
      }
      String startDateText = String.format(
              getResources().getString(ResourceIds.StringRes.ew_date_range_format), dateRange[0][0],
              dateRange[0][1], dateRange[0][2]);
      startText.setText(startDateText);
    }
    // Filled only when a second, non-null entry exists; setDate passes a one-entry array, so it
    // never touches slot 1.
    if (dateSource.length >= 2 && null != dateSource[1]) {
      dateRange[1] = Arrays.copyOf(dateSource[1], 3);
      if (dateRange[1][0]< startYear) {
        dateRange[1][0]=startYear;
      } else if (dateRange[1][0] > endYear) {
        dateRange[1][0] = endYear;
      }
      String endDateText = String.format(
              getResources().getString(ResourceIds.StringRes.ew_date_range_format), dateRange[1][0],
              dateRange[1][1], dateRange[1][2]);
      endText.setText(endDateText);
    }
  }

  private void setWheelPos(Integer[] pos) {
    int len = 3;
    if (pos == null || pos.length != len) {
      // no usable date given: point the wheels at today
      Calendar calendar = Calendar.getInstance();
      // Calendar.MONTH is zero-based, so March (2) becomes 3 to match the month column's text.
      pos = new Integer[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
              calendar.get(Calendar.DAY_OF_MONTH)};
      for (int i = 0; i < len; i++) {
        if (pos[i] != null) {
          // Wheels are matched by the value's decimal text; indexOf gives -1 for a value the
          // column does not list, such as a year outside the bounds.
          int index = columns.get(i).getItems().indexOf(pos[i] + "");
          wheelList.getWheel(i).setCurrentItem(index);
        }
      }
    } else {
      for (int i = 0; i < len; i++) {
        // A null entry leaves that wheel where it is.
        if (pos[i] != null) {
          int index = columns.get(i).getItems().indexOf(pos[i] + "");
          wheelList.getWheel(i).setCurrentItem(index);
        }
      }
    }
  }

  private void initView() {
    setOrientation(VERTICAL);
    inflate(getContext(), ResourceIds.LayoutRes.ew_picker_date_range_view, this);

    startText = (TextView) findViewById(ResourceIds.IdRes.ew_picker_date_range_start);
    endText = (TextView) findViewById(ResourceIds.IdRes.ew_picker_date_range_end);
    startLine = findViewById(ResourceIds.IdRes.ew_picker_date_range_start_line);
    endLine = findViewById(ResourceIds.IdRes.ew_picker_date_range_end_line);
    rangeTitle = findViewById(ResourceIds.IdRes.ew_range_title);

    unselectedColor = getResources().getColor(ResourceIds.ColorRes.ew_c6);
    selectedColor = getResources().getColor(ResourceIds.ColorRes.ew_c1);
    // Both underlines get the selected colour; only visibility marks the active tab, which starts
    // as the start tab.
    startLine.setBackgroundColor(selectedColor);
    endLine.setBackgroundColor(selectedColor);
    startText.setTextColor(selectedColor);
    endText.setTextColor(unselectedColor);

    startText.setOnClickListener(this);
    endText.setOnClickListener(this);

    endLine.setVisibility(INVISIBLE);
    startLine.setVisibility(VISIBLE);

    wheelList = (WheelListView<String>) findViewById(ResourceIds.IdRes.ew_picker_date_range_wheel_list);
    wheelList.setOnWheelChangeListener((wheelIndex, wheel, oldValue, newValue) ->
            onWheelChanged(wheelIndex, wheel, oldValue, newValue));
  }

  private void onWheelChanged(int wheelIndex, WheelVerticalView wheel, int oldValue, String newValue) {
    if (columns == null || columns.isEmpty() || columns.get(0).getItems() == null || columns.get(0).getItems().isEmpty()) {
      return;
    }
    int idx0 = wheelList.getWheel(0).getCurrentItem();
    if (idx0 >= columns.get(0).getItems().size()) {
      return;
    }
    int currentYear = Integer.valueOf(columns.get(0).getItems().get(idx0));
    int currentMonth = wheelList.getWheel(1).getCurrentItem();
    if (wheelIndex == 0 || wheelIndex == 1) {
      // year or month changed: rebuild the day column for the new month length
      int daysCount = getDaysInMonth(currentYear, currentMonth);
      PickerColumn<String> columnDays = columns.get(2);
      List<String> days = new ArrayList<>();
      for (int j = 1; j <= daysCount; j++) {
        days.add(j + "");
      }
      columnDays.setItems(days);
      ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<>(
              getContext(), days);
      wheelAdapter.setItemResource(wheelList.getWheelItemLayoutRes());
      wheelList.getWheel(2).setViewAdapter(wheelAdapter);
      // If the old day no longer exists, as with day 31 (index 30) after switching to a 30-day
      // month, the wheel falls back to day 1.
      if (wheelList.getWheel(2).getCurrentItem() > days.size() - 1) {
        wheelList.getWheel(2).setCurrentItem(0);
      }
    }

    int currentRange = selectedIndex - 1;
    // An empty slot is filled whole from the three wheels, adding 1 to the zero-based month and
    // day indices; a filled slot takes only the value of the wheel that moved, read from its
    // column text.
    if (dateRange[currentRange] == null) {
      dateRange[currentRange] = new Integer[]{currentYear, currentMonth + 1,
          wheelList.getWheel(2).getCurrentItem() + 1};
    } else {
      int idx = wheelList.getWheel(wheelIndex).getCurrentItem();
      if (idx >= columns.get(wheelIndex).getItems().size()) {
        return;
      }
      dateRange[currentRange][wheelIndex] = Integer
          .valueOf(columns.get(wheelIndex).getItems().get(idx));
    }

    // The header is visible only in range mode, so single-date mode updates no text.
    if (rangeTitle.getVisibility() == VISIBLE) {
      String rangeText = String.format(
          getResources().getString(ResourceIds.StringRes.ew_date_range_format), dateRange[currentRange][0],
          dateRange[currentRange][1], dateRange[currentRange][2]);
      if (selectedIndex == 1) {
        startText.setText(rangeText);
      } else {
        endText.setText(rangeText);
      }
    }
  }

  /**
   * 1 selects the start tab and 2 the end tab; other values are ignored.
   */
  public void setChooseDateType(int index) {
    if (index == 1) {
      onClick(startText);
    } else if (index == 2) {
      onClick(endText);
    }
  }

  @Override
  public void onClick(View v) {

    if (v == startText) {
      endLine.setVisibility(INVISIBLE);
      startLine.setVisibility(VISIBLE);

      endText.setTextColor(unselectedColor);
      startText.setTextColor(selectedColor);
      selectedIndex = 1;
      // Columns are rebuilt from the slot's own date so the day count fits its month; an empty
      // slot gets the current month and wheels placed at today.
      loadColumns(dateRange[0]);
      wheelList.setData(columns);
      setWheelPos(dateRange[0]);
    } else if (v == endText) {
      startLine.setVisibility(INVISIBLE);
      endLine.setVisibility(VISIBLE);

      startText.setTextColor(unselectedColor);
      endText.setTextColor(selectedColor);
      selectedIndex = 2;
      loadColumns(dateRange[1]);
      wheelList.setData(columns);
      setWheelPos(dateRange[1]);
    }
  }

  private void loadColumns(Integer[] date) {
    columns = new ArrayList<>();

    Calendar c = Calendar.getInstance();
    // Only a full, non-null triple moves the calendar; otherwise the day column follows today's
    // month. Calendar is lenient by default, so an overflowing day rolls over: {2023, 2, 31}
    // resolves to 3 March and yields 31 days.
    if (date != null && date.length == 3 && date[0] != null && date[1] != null
        && date[2] != null) {
      c.set(Calendar.YEAR, Integer.valueOf(date[0]));
      c.set(Calendar.MONTH, Integer.valueOf(date[1]) - 1);
      c.set(Calendar.DAY_OF_MONTH, Integer.valueOf(date[2]));
    }

    Integer currentYear = c.get(Calendar.YEAR);
    Integer currentMonth = c.get(Calendar.MONTH);

    PickerColumn<String> columnYear = new PickerColumn<>();
    columnYear.setName(getResources().getString(ResourceIds.StringRes.ew_date_unit_year));
    List<String> years = new ArrayList<>();
    // Runs before the year loop so an inverted pair of bounds never yields an empty year column.
    clampYearRange();
    for (int i = startYear; i <= endYear; i++) {
      years.add(i + "");
    }
    columnYear.setItems(years);
    columns.add(columnYear);

    PickerColumn<String> columnMonth = new PickerColumn<>();
    columnMonth.setName(getResources().getString(ResourceIds.StringRes.ew_date_unit_month));
    List<String> months = new ArrayList<>();
    for (int i = 1; i <= 12; i++) {
      months.add(i + "");
    }
    columnMonth.setItems(months);
    columns.add(columnMonth);

    Integer daysNum = getDaysInMonth(currentYear, currentMonth);

    PickerColumn<String> columnDays = new PickerColumn<>();
    columnDays.setName(getResources().getString(ResourceIds.StringRes.ew_date_unit_day));
    List<String> days = new ArrayList<>();
    for (int i = 1; i <= daysNum; i++) {
      days.add(i + "");
    }
    columnDays.setItems(days);
    columns.add(columnDays);

    wheelList.setData(columns);
  }

  // month is zero-based; returns the last day of that month
  private int getDaysInMonth(int year, int month) {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.YEAR, year);
    // Setting day 1 before add() resolves the fields keeps today's day of month from spilling into
    // the next month, as a 31st would with April.
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    // February jumps straight to 1 March; other months add one, so month 11 rolls to January of
    // the next year.
    if (month == 1) {
      calendar.set(Calendar.MONTH, Calendar.MARCH);
    } else {
      calendar.set(Calendar.MONTH, month);
      calendar.add(Calendar.MONTH, 1);
    }

    calendar.set(Calendar.DAY_OF_MONTH, 1);
    // Stepping back one day from the next month's first gives the month's length: 1 March 2024
    // minus a day is the 29th.
    calendar.add(Calendar.DAY_OF_MONTH, -1);
    return calendar.get(Calendar.DAY_OF_MONTH);
  }

  private void clampYearRange() {
    // Only inverted bounds are reset; equal bounds give a one-year column.
    if (startYear > endYear) {
      startYear = 1900;
      endYear = 2100;
    }
  }
}
