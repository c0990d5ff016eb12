package com.example.passengercar;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.passengercar.jh.PassengerCarCarNet.activity.CityChooseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CityTest extends AppTestCase {

    private static String chosen(CityChooseActivity choose) {
        assertEquals(257, shadowOf(choose).getResultCode());
        Intent result = shadowOf(choose).getResultIntent();
        return result.getStringExtra("city");
    }

    private static android.view.View row(RecyclerView list, String name) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((android.widget.TextView) list.getChildAt(i)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void choosesAHotCityAHistoryCityATypedCityAndOneFromTheRegionList() {
        PassengerCarApplication.appStatus = 1;
        CityChooseActivity hot = Robolectric.buildActivity(CityChooseActivity.class).setup().get();
        GridView hotCities = hot.findViewById(R.id.hotCitysGV);
        hotCities.performItemClick(hotCities.getAdapter().getView(7, null, hotCities), 7, 7);
        assertEquals("西安市", chosen(hot));

        CityChooseActivity history = Robolectric.buildActivity(CityChooseActivity.class).setup().get();
        GridView recent = history.findViewById(R.id.lcch_history_citys);
        recent.performItemClick(recent.getAdapter().getView(0, null, recent), 0, 0);
        assertEquals("合肥", chosen(history));

        CityChooseActivity typed = Robolectric.buildActivity(CityChooseActivity.class).setup().get();
        ((EditText) typed.findViewById(R.id.cityEditEt)).setText("芜");
        ListView found = typed.findViewById(R.id.resultCityLV);
        waitFor("the typed city", () -> found.getAdapter().getCount() == 1);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        assertEquals("芜湖", chosen(typed));

        CityChooseActivity regions = Robolectric.buildActivity(CityChooseActivity.class).setup().get();
        RecyclerView list = regions.findViewById(R.id.cityListLV);
        waitFor("the region list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // a province opens to show its cities
        row(list, "安徽省").performClick();
        row(list, "芜湖市").performClick();
        assertEquals("芜湖市", chosen(regions));
    }
}
