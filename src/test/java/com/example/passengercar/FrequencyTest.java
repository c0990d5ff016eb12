package com.example.passengercar;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.passengercar.jh.PassengerCarCarNet.activity.ChooseFrequencyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FrequencyTest extends AppTestCase {

    @Test
    public void picksAnUploadFrequencyAndHandsItBack() {
        PassengerCarApplication.appStatus = 1;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChooseFrequencyActivity.class).putExtra("frequency", 10);
        ChooseFrequencyActivity choose = Robolectric.buildActivity(ChooseFrequencyActivity.class, open).setup().get();
        assertEquals("10", ((TextView) choose.findViewById(R.id.choose_frequency_time)).getText().toString());

        click(choose, R.id.choose_frequency_layout);
        ListView list = (ListView) shadowOf(choose.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(1, list.getCheckedItemPosition());
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        assertEquals("30", ((TextView) choose.findViewById(R.id.choose_frequency_time)).getText().toString());

        click(choose, R.id.ltt_back);
        assertEquals("30", shadowOf(choose).getResultIntent().getCharSequenceExtra("frequency").toString());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(choose).getResultCode());
    }
}
