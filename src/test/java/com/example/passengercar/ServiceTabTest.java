package com.example.passengercar;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.example.passengercar.jh.PassengerCarCarNet.activity.CallCarActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.HomeActivity;
import com.example.passengercar.jh.PassengerCarCarNet.activity.MoreServerActivity;
import com.example.passengercar.jh.PassengerCarCarNet.entity.Function;
import com.example.passengercar.jh.PassengerCarCarNet.utils.AppConfigSP;
import com.example.passengercar.jh.PassengerCarCarNet.view.HomeView;
import com.example.passengercar.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ServiceTabTest extends AppTestCase {

    private HomeActivity openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeView grid = home.findViewById(R.id.fjs_home_view);
        waitFor("grid laid out", () -> grid.getWidth() > 0);
        return home;
    }

    private static List<Integer> ids(HomeView grid) {
        List<Integer> ids = new ArrayList<>();
        for (Function function : grid.getFunctions()) {
            ids.add(function.mId);
        }
        return ids;
    }

    /** Touches the centre of a grid cell: a tap, or with hold a long press that picks it up. */
    private static void touch(HomeView grid, int cell, boolean hold) {
        float size = grid.getWidth() / 4f;
        float x = (cell % 4 + 0.5f) * size;
        float y = (cell / 4 + 0.5f) * size;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(hold ? 1000 : 50, TimeUnit.MILLISECONDS);
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void opensAFunctionAndAddsOneThroughMore() {
        // a first login: the tab opens before the user info names the default car
        PassengerCarApplication.appStatus = 1;
        logIn(StubServer.TEST_USER, StubServer.TEST_PASSWORD);
        HomeActivity home = openHome();
        HomeView grid = home.findViewById(R.id.fjs_home_view);
        waitFor("the default car's grid", () -> ids(grid).equals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 22)));

        touch(grid, 0, false);
        assertEquals(CallCarActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        touch(grid, 7, false);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MoreServerActivity.class.getName(), request.intent.getComponent().getClassName());
        MoreServerActivity more = Robolectric.buildActivity(MoreServerActivity.class, request.intent).setup().get();
        HomeView unselected = more.findViewById(com.example.passengercar.jh.PassengerCarCarNet.R.dimen.reminder_item_margin);
        waitFor("more laid out", () -> unselected.getWidth() > 0);
        assertEquals(Arrays.asList(7, 8, 9, 10, 11, 12), ids(unselected));
        touch(unselected, 0, true);
        touch(unselected, 0, false);
        more.onBackPressed();
        assertEquals(1, shadowOf(more).getResultCode());

        shadowOf(home).receiveResult(request.intent, 1, null);
        waitFor("reloaded grid", () -> ids(grid).equals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 22)));
    }

    @Test
    public void aDragReordersTheGridAndATapOnThePickedCellMovesItUnderMore() {
        signIn();
        HomeView grid = openHome().findViewById(R.id.fjs_home_view);
        float size = grid.getWidth() / 4f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, size / 2, size / 2, 0));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, size * 2.5f, size / 2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, size * 2.5f, size / 2, 0));
        AppConfigSP sp = AppConfigSP.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("1", "2", "0", "3", "4", "5", "6", "22"), Arrays.asList(sp.getFunctionId()));
        assertEquals(Arrays.asList(1, 2, 0, 3, 4, 5, 6, 22), ids(openHome().findViewById(R.id.fjs_home_view)));
        // a later layout pass keeps the dragged order
        grid.requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(1, 2, 0, 3, 4, 5, 6, 22), ids(grid));

        // the dragged cell stays picked: a tap on it takes it off the tab
        touch(grid, 2, false);
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "22"), Arrays.asList(sp.getFunctionId()));
        assertEquals(Arrays.asList("7", "8", "9", "10", "11", "12", "0"), Arrays.asList(sp.getUnselectFunctionId()));
    }

    @Test
    public void keepsTheFunctionListsOfEachCar() {
        signIn();
        AppConfigSP sp = AppConfigSP.getInstance(RuntimeEnvironment.getApplication());
        sp.setDefaultCar("LJ12EKS10J0000002");
        sp.setFunctionId("1 0 22 ");
        sp.setUnselectFunctionId("");
        HomeView grid = openHome().findViewById(R.id.fjs_home_view);

        // the home's user-info reply brings back the server's default car, which starts from the
        // default lists and gets its own written; the open tab follows the change
        waitFor("the server's default car", () -> "LJ12EKS10J0000001".equals(sp.getDefaultCar()));
        waitFor("the other car's grid", () -> ids(grid).equals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 22)));
        assertEquals(Arrays.asList("7", "8", "9", "10", "11", "12"), Arrays.asList(sp.getUnselectFunctionId()));
        sp.setDefaultCar("LJ12EKS10J0000002");
        waitFor("the first car's grid again", () -> ids(grid).equals(Arrays.asList(1, 0, 22)));
    }

    @Test
    public void theAdvertisementsAdvanceStopAndResumeOnATap() {
        signIn();
        HomeActivity home = openHome();
        ViewPager ads = home.findViewById(R.id.fjs_ad_pager);
        assertEquals(0, ads.getCurrentItem());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, ads.getCurrentItem());

        View image = ads.findViewById(R.id.la_adver_iv);
        image.performClick();
        assertEquals(home.getString(R.string.photo_slide_stop), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(1, ads.getCurrentItem());

        image.performClick();
        assertEquals(home.getString(R.string.photo_slide_start), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(2, ads.getCurrentItem());
    }
}
