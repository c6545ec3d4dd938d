/*
 * Lets the user switch a daily do-not-disturb window on or off and pick its start and end times.
 * Both times are stored in PreferenceManager as millisecond timestamps, and two repeating RTC
 * alarms broadcast to NoisyReceiver: action "startnoise" with request code 0 and action
 * "cancelnoise" with request code 1. onCreate binds the views, then copies the stored times into
 * the hour and minute fields and the two labels. Those fields are what applyTimes uses when the
 * switch is turned on, while the pickers store new timestamps and reschedule both alarms straight
 * away.
 */
package cn.weltanor.YouYibiling.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.weltanor.YouYibiling.AppManager2;
import cn.weltanor.YouYibiling.AppModel;
import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.receiver.NoisyReceiver;
import cn.weltanor.base.yybl.annotation.ActivityFragmentInject;
import cn.weltanor.base.yybl.utils.PreferenceManager;

import com.easemob.easeui.base.MBaseActivity;
import com.easemob.easeui.widget.EaseSwitchButton;

import java.util.Calendar;
import java.util.Date;

/**
 * 勿扰时间设置界面.
 * 1.提供开关
 * 2.有两个TimePicker控件，分别让用户选择开始与结束时间
 * 3.设置后，使用两个AlarmManager分别关闭与开始勿扰时间
 */
@ActivityFragmentInject(contentViewId = R.layout.noisyproof)
public class NonoisyActivity extends MBaseActivity implements View.OnClickListener {

    /**
     * Its on/off state is always set to match PreferenceManager's disturb flag, both at startup
     * and on each click.
     */
    private EaseSwitchButton applyDisturbTimes;

    private TextView startTimeView;

    private RelativeLayout startTimeLayout;

    private TextView endTimeView;

    private RelativeLayout endTimeLayout;

    /**
     * The four hour/minute fields are filled by showTimes and updated by the picker callbacks;
     * applyTimes rebuilds the stored timestamps from them when the switch is turned on.
     */
    private int startHour;

    private int startMinute;

    private int endHour;

    private int endMinute;
    /**
     * Only showTimes assigns and reads these; applyTimes and rescheduleAlarms declare locals with
     * the same names instead.
     */
    long startTime;
    long endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noisyproof);
        // bindViews must run before showTimes, because showTimes writes into startTimeView and
        // endTimeView, which bindViews looks up; in the other order those fields are still null.
        bindViews();
        showTimes();
    }

    @Override
    protected void initView() {

    }


    /**
     * 初始化显示两个控件当中的时间
     *
     * 1.从SharePreferences中获取保存的时间
     * 2.转换为两个Calendar对象
     */
    private void showTimes() {
        startTime= PreferenceManager.getInstance().getDisturbedStarttime();
        endTime= PreferenceManager.getInstance().getDisturbedEndtime();

        // Only HOUR_OF_DAY and MINUTE are taken from each stored timestamp, read in the device's
        // default time zone; its date part is dropped.
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        Date dateByStart=new Date(startTime);
        Date dateByEnd=new Date(endTime);
        startCalendar.setTime(dateByStart);
        endCalendar.setTime(dateByEnd);
        startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        startMinute = startCalendar.get(Calendar.MINUTE);
        endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
        endMinute = endCalendar.get(Calendar.MINUTE);

        // Minutes below 10 get a leading zero, so 22 and 7 show as "22:07"; the hour is never
        // padded, so 8 and 30 show as "8:30".
        if (startMinute < 10) {
            startTimeView.setText(startHour + ":" + "0" + startMinute);
        } else {
            startTimeView.setText(startHour + ":" + startMinute);
        }

        if (endMinute < 10) {
            endTimeView.setText(endHour + ":" + "0" + endMinute);
        } else {
            endTimeView.setText(endHour + ":" + endMinute);
        }
    }

    /**
     * 绑定控件.
     *
     * 给两个selector控件、开关控件注册点击监听
     */
    private void bindViews() {
        endTimeLayout = (RelativeLayout) findViewById(R.id.rl_endtime);
        endTimeView = (TextView) findViewById(R.id.tv_endtime);
        startTimeLayout = (RelativeLayout) findViewById(R.id.rl_starttime);
        startTimeView = (TextView) findViewById(R.id.tv_starttime);
        applyDisturbTimes = (EaseSwitchButton) findViewById(R.id.switch_notification);
        applyDisturbTimes.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        // The stored flag decides both the switch position and whether the two time rows are
        // visible.
        if (PreferenceManager.getInstance().getDisturb()) {
            applyDisturbTimes.openSwitch();
            startTimeLayout.setVisibility(View.VISIBLE);
            endTimeLayout.setVisibility(View.VISIBLE);
        } else {
            applyDisturbTimes.closeSwitch();
            startTimeLayout.setVisibility(View.GONE);
            endTimeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_notification:
                // The stored flag, not the switch widget, decides the direction. Turning on saves
                // the flag, shows the rows and schedules both alarms from the current hour/minute
                // fields.
                if (!PreferenceManager.getInstance().getDisturb()) {
                    PreferenceManager.getInstance().setDisturb(true);
                    applyDisturbTimes.openSwitch();
                    startTimeLayout.setVisibility(View.VISIBLE);
                    endTimeLayout.setVisibility(View.VISIBLE);

                    applyTimes();
                } else {
                    PreferenceManager.getInstance().setDisturb(false);
                    applyDisturbTimes.closeSwitch();
                    startTimeLayout.setVisibility(View.GONE);
                    endTimeLayout.setVisibility(View.GONE);
                    // Turning off turns sound and vibration back on in the app model and cancels
                    // both alarms, so neither broadcast fires again.
                    AppModel model = AppManager2.getInstance().getModel();
                    model.setNotifySoundEnabled(true);
                    model.setNotifyVibrateEnabled(true);

                    cancelStartAlarm();
                    cancelEndAlarm();
                }
                break;
            case R.id.rl_starttime:
                // The dialog always opens at 22:00 in 24-hour mode, whatever time is stored.
                new TimePickerDialog(NonoisyActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The calendar starts at the current date and time, then takes the picked
                        // hour and minute with seconds and milliseconds zeroed. This gives today's
                        // occurrence of the chosen time.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        if (minute < 10) {
                            startTimeView.setText(hourOfDay + ":" + "0" + minute);
                        } else {
                            startTimeView.setText(hourOfDay + ":" + minute);
                        }
                        // A time that is not strictly later than now moves to tomorrow by
                        // 86,400,000 ms (24 h). At 23:00, picking 22:00 stores tomorrow 22:00,
                        // while picking 23:30 stores today 23:30.
                        long value=calendar.getTimeInMillis()>System.currentTimeMillis()?calendar.getTimeInMillis():calendar.getTimeInMillis()+86400000;
                        PreferenceManager.getInstance().setDisturbedStarttime(value);
                        startHour = hourOfDay;
                        startMinute = minute;
                        // Sound and vibration are turned back on right away, the same as when the
                        // switch is turned off.
                        AppManager2.getInstance().getModel().setNotifyVibrateEnabled(true);
                        AppManager2.getInstance().getModel().setNotifySoundEnabled(true);

                        // Both alarms are rescheduled from the stored timestamps, including the
                        // end alarm that this pick did not change.
                        rescheduleAlarms();
                    }
                }, 22, 0, true).show();
                break;
            case R.id.rl_endtime:
                new TimePickerDialog(NonoisyActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        if (minute < 10) {
                            endTimeView.setText(hourOfDay + ":" + "0" + minute);
                        } else {
                            endTimeView.setText(hourOfDay + ":" + minute);
                        }
                        // Same next-day rule as for the start time: a picked time that has already
                        // passed today is stored for tomorrow.
                        long value=calendar.getTimeInMillis()>System.currentTimeMillis()?calendar.getTimeInMillis():calendar.getTimeInMillis()+86400000;
                        PreferenceManager.getInstance().setDisturbedEndtime(value);
                        endHour = hourOfDay;
                        endMinute = minute;
                        AppManager2.getInstance().getModel().setNotifyVibrateEnabled(true);
                        AppManager2.getInstance().getModel().setNotifySoundEnabled(true);

                        rescheduleAlarms();
                    }
                }, 22, 0, true).show();

                break;
            default:
                break;
        }
    }


    /**
     * 将用户设置的勿扰时间保存在SharePreferences中.
     */
    private void applyTimes() {
        // The date comes from the stored timestamp and only the hour and minute are replaced from
        // the fields. Unlike the picker callbacks, no next-day shift is applied here.
        Calendar startCalendar = Calendar.getInstance();
        Date dateByStart=new Date(PreferenceManager.getInstance().getDisturbedStarttime());
        startCalendar.setTime(dateByStart);
        startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
        startCalendar.set(Calendar.MINUTE, startMinute);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);

        long startTime=startCalendar.getTimeInMillis();
        PreferenceManager.getInstance().setDisturbedStarttime(startTime);
        scheduleStartNoise(startTime);


        Calendar endCalendar = Calendar.getInstance();
        Date dateByEnd=new Date(PreferenceManager.getInstance().getDisturbedEndtime());
        endCalendar.setTime(dateByEnd);
        endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
        endCalendar.set(Calendar.MINUTE, endMinute);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);
        long endTime=endCalendar.getTimeInMillis();
        PreferenceManager.getInstance().setDisturbedEndtime(endTime);
        scheduleEndNoise(endTime);

    }

    /**
     * 重新设置勿扰时间的AlarmManager.
     */
    private void rescheduleAlarms() {

        // Both stored values are written back unchanged and then used as the first trigger time of
        // each repeating alarm.
        long startTime = PreferenceManager.getInstance().getDisturbedStarttime();
        PreferenceManager.getInstance().setDisturbedStarttime(startTime);
        scheduleStartNoise(startTime);

        long endTime=PreferenceManager.getInstance().getDisturbedEndtime();
        PreferenceManager.getInstance().setDisturbedEndtime(endTime);
        scheduleEndNoise(endTime);
    }


    /**
     * 给设置开始勿扰时间再重新设置定时闹铃.
     *
     * @param time 用户设置的勿扰时间（虽然是一个毫秒数值，但真正有用的信息只有时分）
     */
    private void scheduleStartNoise(long time) {
        // The component, the action and request code 0 together identify this PendingIntent;
        // cancelStartAlarm builds exactly the same values so that it matches.
        Intent intent = new Intent(NonoisyActivity.this, NoisyReceiver.class);
        intent.setAction("startnoise");
        System.out.println(new Date(time));

        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for the same intent and request
        // code. Calling setRepeating with it replaces the earlier start alarm instead of adding a
        // second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(NonoisyActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // AlarmManager.RTC uses wall-clock time and does not wake the device; a sleeping device
        // gets the broadcast when it next wakes.
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        //间隔为24小时，即每天都执行的闹铃
        alarmManager.setRepeating(AlarmManager.RTC, time, 86400000, pendingIntent);
    }

    /**
     * 给设置结束勿扰时间再重新设置定时闹铃.
     *
     * @param time 用户设置的勿扰时间（虽然是一个毫秒数值，但真正有用的信息只有时分）
     */
    private void scheduleEndNoise(long time) {
        Intent intent = new Intent(NonoisyActivity.this, NoisyReceiver.class);
        intent.setAction("cancelnoise");
        System.out.println(new Date(time));
        // Request code 1 keeps the end alarm separate from the start alarm, which uses code 0 with
        // a different action.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(NonoisyActivity.this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        //间隔为24小时，即每天都执行的闹铃
        alarmManager.setRepeating(AlarmManager.RTC, time, 86400000, pendingIntent);
    }

    /**
     * 取消开始勿扰的闹铃.
     */
    private void cancelStartAlarm() {
        Intent intent = new Intent(NonoisyActivity.this, NoisyReceiver.class);
        intent.setAction("startnoise");
        // Alarms are matched by intent equality (component and action) and request code, so cancel
        // removes the alarm that scheduleStartNoise set. FLAG_CANCEL_CURRENT also drops the old
        // PendingIntent first.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(NonoisyActivity.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * 取消结束勿扰的闹铃.
     */
    private void cancelEndAlarm() {
        Intent intent = new Intent(NonoisyActivity.this, NoisyReceiver.class);
        intent.setAction("cancelnoise");
        // Mirrors scheduleEndNoise's intent and request code 1, so the end alarm is the one
        // removed.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(NonoisyActivity.this, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }


}
