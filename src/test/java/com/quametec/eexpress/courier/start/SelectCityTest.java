/*
 * Tests the city picker opened from the register form: a touch on the letter side bar moves the
 * list selection, the search box filters by pinyin and by Chinese characters, and tapping a city
 * hands it back to the form. pickCity and tap are shared with RegisterTest. Because the test
 * delivers results by hand, tap passes the picker's result code and intent back to the form.
 */
package com.quametec.eexpress.courier.start;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.quametec.eexpress.courier.AppDriver;
import com.quametec.eexpress.courier.R;
import com.quametec.eexpress.courier.start.city.CityEntity;
import com.quametec.eexpress.courier.start.city.SideBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectCityTest {

    /** From the register screen's city field: the letters jump, the list searches by pinyin and by name, a tap hands the city back to the form. */
    @Test
    public void cityListJumpsSearchesByPinyinAndHandsTappedCityBack() throws Exception {
        AppDriver.fresh();
        Activity reg = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        reg.findViewById(R.id.tv_register_city).performClick();
        Activity cities = AppDriver.next(1000);
        ListView list = (ListView) cities.findViewById(R.id.pslv);
        SideBar bar = (SideBar) cities.findViewById(R.id.sideBar1);
        // Aims at the middle of the S slot: height × (index + 0.5) / count, so a 540 px bar with
        // 27 letters and S at index 19 gives 540 × 19.5 / 27 = 390.
        float y = bar.getHeight() * (Arrays.asList(SideBar.letters).indexOf("S") + 0.5f) / SideBar.letters.length;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        // The jump selects the letter's header entry, whose name is the letter itself.
        assertEquals("S", ((CityEntity) list.getItemAtPosition(list.getSelectedItemPosition())).getName());
        EditText search = (EditText) cities.findViewById(R.id.editText1);
        // The pinyin syllable matches exactly one city.
        search.setText("chong");
        assertEquals(1, list.getCount());
        assertEquals("重庆", ((CityEntity) list.getItemAtPosition(0)).getName());
        // One character matches two cities, so the first row may be either one, which is why the
        // check below allows both.
        search.setText("长");
        assertEquals(2, list.getCount());
        tap(reg, cities);
        assertTrue(RegisterTest.text(reg, R.id.tv_register_city).matches("长(沙|春)"));
    }

    /** Opens the city list from the register form, searches, taps the first city and hands the result back. */
    static void pickCity(Activity reg, String search) {
        reg.findViewById(R.id.tv_register_city).performClick();
        Activity cities = AppDriver.next(1000);
        ((EditText) cities.findViewById(R.id.editText1)).setText(search);
        tap(reg, cities);
    }

    private static void tap(Activity reg, Activity cities) {
        // Always taps the first row of the filtered list.
        shadowOf((ListView) cities.findViewById(R.id.pslv)).performItemClick(0);
        // Tapping a city finishes the picker.
        assertTrue(cities.isFinishing());
        // The picker's result is delivered to the form by hand.
        shadowOf(reg).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
    }
}
