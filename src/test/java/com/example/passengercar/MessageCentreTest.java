package com.example.passengercar;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.passengercar.jh.PassengerCarCarNet.activity.ActivitiesActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.FireStatusActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.LowPowerAlarmsActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.QuestionnaireActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.ReminderActivity;
import com.example.passengercar.jh.PassengerCarCarNet.entity.ReminderRefreshTime;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageCentreTest extends AppTestCase {

    private static final String VIN = "LJ12EKS10J0000001";

    @Before
    public void signedIn() {
        signIn();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Pulls the list up past its end, as a person loading more does, or down from its top. */
    private static void pull(View refreshLayout, boolean up) {
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, up ? 600 : 100, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, up ? 100 : 600, 0));
    }

    @Test
    public void countsNewAlarmsListsThemPageByPageAndClearsTheCountOnceRead() {
        // the alarms were last read before the car reported a new one; one count is asked for, so
        // no late reply stores older read times over the list's
        AppConfigSP sp = AppConfigSP.getInstance(RuntimeEnvironment.getApplication());
        ReminderRefreshTime read = sp.getRefreshTime();
        read.alarm = server.lastAlarmTime(VIN);
        sp.PutRefreshTime(read);
        server.reportLowPower(VIN);
        ActivityController<ReminderActivity> reminder = Robolectric.buildActivity(ReminderActivity.class).setup();
        waitFor("new alarm counted", () -> "1".equals(text(reminder.get(), R.id.reminder_tv_new_lowpower))
                && reminder.get().findViewById(R.id.reminder_tv_new_lowpower).getVisibility() == View.VISIBLE);

        click(reminder.get(), R.id.reminder_lowpower_layout);
        Intent open = shadowOf(reminder.get()).getNextStartedActivity();
        LowPowerAlarmsActivity alarms = Robolectric.buildActivity(LowPowerAlarmsActivity.class, open).setup().get();
        ListView list = alarms.findViewById(R.id.lpa_listview);
        waitFor("first page", () -> list.getAdapter().getCount() == 20);
        list.setSelection(19);
        waitFor("scrolled to the end", () -> list.getLastVisiblePosition() == 19);
        pull(alarms.findViewById(R.id.lpa_refresh_view), true);
        waitFor("second page", () -> list.getAdapter().getCount() == 26);

        // reading the list marks the alarms read: the stored count is cleared and later counts start from now
        assertEquals(0, AppConfigSP.getInstance(alarms).getReminderTips().getAlarmsCount());
        assertTrue(AppConfigSP.getInstance(alarms).getRefreshTime().alarm >= server.lastAlarmTime(VIN));
    }

    @Test
    public void listsCarStatesActivitiesAndQuestionnaires() {
        // the car states were last read before the car reported them
        AppConfigSP sp = AppConfigSP.getInstance(RuntimeEnvironment.getApplication());
        ReminderRefreshTime read = sp.getRefreshTime();
        read.firestate = 1;
        sp.PutRefreshTime(read);
        ActivityController<ReminderActivity> reminder = Robolectric.buildActivity(ReminderActivity.class).setup();
        waitFor("new car states", () -> "您有2条车辆状态通知".equals(text(reminder.get(), R.id.reminder_tv_last_car)));

        FireStatusActivity fires = Robolectric.buildActivity(FireStatusActivity.class).setup().get();
        ListView fireList = fires.findViewById(R.id.fs_listview);
        waitFor("car states", () -> fireList.getAdapter().getCount() == 2);
        View newest = fireList.getAdapter().getView(0, null, fireList);
        String content = ((TextView) newest.findViewById(R.id.contentTV)).getText().toString();
        assertEquals(true, content.contains("皖A12345") && content.endsWith(fires.getString(R.string.fs_item_stop_content2)));
        // once read, the row shows the newest state, as the other rows show their newest
        reminder.pause().resume();
        assertEquals(content, text(reminder.get(), R.id.reminder_tv_last_car));

        for (int i = 0; i < 40; i++) {
            server.publishActivity("活动" + i);
        }
        ActivitiesActivity activities = Robolectric.buildActivity(ActivitiesActivity.class).setup().get();
        ListView activityList = activities.findViewById(R.id.lpa_listview);
        waitFor("activities", () -> activityList.getAdapter() != null && activityList.getAdapter().getCount() == 20);
        // each pull-down loads the next page, and the list settles for the next pull
        pull(activities.findViewById(R.id.lpa_refresh_view), false);
        waitFor("second page", () -> activityList.getAdapter().getCount() == 40);
        pull(activities.findViewById(R.id.lpa_refresh_view), false);
        waitFor("third page", () -> activityList.getAdapter().getCount() == 41);

        QuestionnaireActivity questionnaires = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
        ListView questionList = questionnaires.findViewById(R.id.lpa_listview);
        waitFor("questionnaires", () -> questionList.getAdapter() != null && questionList.getAdapter().getCount() == 1);
    }
}
