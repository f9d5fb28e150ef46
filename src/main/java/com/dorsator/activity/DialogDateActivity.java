/*
 * Lets the user pick a delivery day and whole hour in a sliding panel, then returns a display
 * label and a timestamp string. onCreate fills the pickers with the current date and hour and
 * starts DataLoadThread. The static accessors let other classes store the panel height, the
 * in-animation and the visible flag, and reach the handler. handleMessage starts the in-animation
 * on message 2 and the out-animation on message 3. Submit, back and a tap on dismissView all close
 * through hideWithAnimation.
 */
package com.dorsator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorsator.R;
import com.dorsator.app.BaseActivity;
import com.dorsator.app.DefaultApplication;

import java.util.Calendar;

import unnamed.AnimationEndListener;
import unnamed.DataLoadThread;
import unnamed.DatePickerLayoutListener;
import unnamed.Logger;

/**
 * 提交订单-选择配送时间
 */
public class DialogDateActivity extends BaseActivity implements Handler.Callback,
        View.OnClickListener, DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener
{

    /**
     * visible is set from outside through setVisible; hiding becomes true once the out-animation
     * starts, so later back presses are ignored.
     */
    private boolean visible = false;
    private boolean hiding = false;

    private Animation inAnimation;
    private Animation outAnimation;
    /**
     * Height of contentLayout, stored through setContentHeight; it is how far the panel slides
     * down when hidden.
     */
    private int contentHeight;
    private Handler handler = new Handler(this);
    private LinearLayout contentLayout;
    private View dismissView;

    private DatePicker datePicker;
    private TimePicker timePicker;

    /**
     * current* hold the date when the dialog opened; the selected* fields track the pickers and
     * start equal to them.
     */
    private int currentDay, currentMonth;
    private int currentYear;

    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private int selectedHour;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Logger.logVerbose("DialogDateActivity", "onCreate");
        super.onCreate(savedInstanceState);
        this.setTheme(R.style.DialogDateTheme);
        setContentView(R.layout.act_date);
        applyWindowWidth(getWindow());

        datePicker = ((DatePicker) findViewById(R.id.date_picker));
        timePicker = ((TimePicker) findViewById(R.id.time_picker));
        TextView submit = ((TextView) findViewById(R.id.submit));
        submit.setOnClickListener(this);

        Calendar mNow = Calendar.getInstance();
        selectedYear = currentYear = mNow.get(Calendar.YEAR);
        // 0-11
        selectedMonth = currentMonth = mNow.get(Calendar.MONTH);
        selectedDay = currentDay = mNow.get(Calendar.DAY_OF_MONTH);

        // Minutes are not stored: the time picker is reset to minute 0, and only the hour is kept.
        selectedHour = mNow.get(Calendar.HOUR_OF_DAY);

        datePicker.init(selectedYear, selectedMonth, selectedDay, this);
        datePicker.getViewTreeObserver().addOnGlobalLayoutListener(
                new DatePickerLayoutListener(this));

        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(mNow.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(0);
        timePicker.setOnTimeChangedListener(this);

        dismissView = findViewById(R.id.dismiss_view);
        dismissView.setOnClickListener(this);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);

        startSlideIn();

    }

    private void applyWindowWidth(Window window)
    {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DefaultApplication.getInstance().getWindowWidth();
        if (lp.width <= 0)
        {
            // 屏幕宽度还没记下(未经过启动页)时，铺满宽度
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.dismiss_view:
            onBackPressed();
            break;
        case R.id.submit:
            Intent i = new Intent();
            String formatDate = "";
            // 明日可能在下个月或下一年
            Calendar tomorrow = Calendar.getInstance();
            // Calendar is lenient, so currentDay + 1 past the month end rolls over: on the 31st of
            // a 31-day month, day 32 becomes the 1st of the next month, and at the year end the
            // year advances too.
            tomorrow.set(currentYear, currentMonth, currentDay + 1);
            // Today gives "今日  14:00" and tomorrow "明日  14:00"; any other day shows the month plus
            // one and the day, so month 2, day 5, hour 9 gives "3月5日  9:00".
            if (currentDay == selectedDay && currentMonth == selectedMonth && currentYear == selectedYear)
            {
                formatDate = "今日" + "  " + selectedHour + ":00";
            }
            else if ((tomorrow.get(Calendar.DAY_OF_MONTH) == selectedDay)
                    && (tomorrow.get(Calendar.MONTH) == selectedMonth) && (tomorrow.get(Calendar.YEAR) == selectedYear))
            {
                formatDate = "明日" + "  " + selectedHour + ":00";
            }
            else
            {
                formatDate = (selectedMonth + 1) + "月" + selectedDay + "日"
                        + "  " + selectedHour + ":00";
            }

            // selectedMonth is 0-based, so 1 is added; nothing is zero-padded, so the example
            // above gives "<year>-3-5 9:00:00".
            int month = selectedMonth + 1;
            Logger.logVerbose("DialogDateActivity", "month:" + selectedMonth + ";curMonth:"
                    + month);
            String deliverytime = selectedYear + "-" + month + "-"
                    + selectedDay + " " + selectedHour + ":00:00";
            i.putExtra("date", formatDate);
            i.putExtra("deliverytime", deliverytime);
            setResult(RESULT_OK, i);
            // The result is set first, and the panel then closes through the same animated path as
            // a back press.
            onBackPressed();
            break;
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
            int dayOfMonth)
    {
        selectedYear = year;
        selectedMonth = monthOfYear;
        selectedDay = dayOfMonth;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute)
    {
        // Snapping the minute back to 0 keeps every selection on a whole hour.
        timePicker.setCurrentMinute(0);
        selectedHour = hourOfDay;
    }

    @Override
    public void onBackPressed()
    {
        hideWithAnimation();
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 2:
            contentLayout.startAnimation(inAnimation);
            Logger.logVerbose("DialogDateActivity", "v_content高度:" + contentHeight);
            break;
        case 3:
            hiding = true;
            contentLayout.startAnimation(outAnimation);
            break;

        }

        return false;
    }

    private void startSlideIn()
    {
        new DataLoadThread(this).start();
    }

    private void hideWithAnimation()
    {
        // Before the panel is visible, or once it is already hiding, nothing happens, so back
        // presses during the slide-in are dropped.
        if (visible && !hiding)
        {
            // Moves the panel straight down by contentHeight pixels over 400 ms; the listener is
            // attached before message 3 starts the animation.
            outAnimation = new TranslateAnimation(Animation.ABSOLUTE,
                    0.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F,
                    Animation.ABSOLUTE, contentHeight);
            outAnimation.setDuration(400L);

            outAnimation.setAnimationListener(new AnimationEndListener(this));
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * These setters return the value they store.
     */
    public static int setContentHeight(DialogDateActivity instance,
            int height)
    {
        return instance.contentHeight = height;
    }

    public static Animation setInAnimation(DialogDateActivity instance,
            Animation a)
    {
        return instance.inAnimation = a;
    }

    public static DatePicker getDatePicker(DialogDateActivity instance)
    {
        return instance.datePicker;
    }

    public static boolean setVisible(DialogDateActivity instance,
            boolean visible)
    {
        instance.visible = visible;
        return visible;
    }

    public static View getDismissView(DialogDateActivity instance)
    {
        return instance.dismissView;
    }

    public static int getContentHeight(DialogDateActivity instance)
    {
        return instance.contentHeight;
    }

    public static Animation getInAnimation(DialogDateActivity instance)
    {
        return instance.inAnimation;
    }

    public static LinearLayout getContentLayout(
            DialogDateActivity instance)
    {
        return instance.contentLayout;
    }

    public static Handler getHandler(DialogDateActivity instance)
    {
        return instance.handler;
    }
}
