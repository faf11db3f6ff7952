/*
 * Robolectric tests that draw fortune lots on four screens opened from the tool grid of tab 1,
 * plus one test that shakes the Huang screen through a shadow accelerometer. The shared draw flow
 * taps the swing button and waits for a new dialog that has a grade. It checks the grade against
 * the screen's allowed set and opens the interpretation, whose HTML must name that grade. It then
 * draws again, and awaitLot tells each new dialog from the one before. The sensor test sends
 * batches of x readings and asserts whether the latest dialog changed.
 */
package com.galbedex.sm.ui.views.test;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.galbedex.sm.R;
import com.galbedex.sm.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fortune sticks (灵签) of tab 1: J-TEST-LOTS-HUANG, -MAZU, -FOX, -GUANYIN.
 */
@RunWith(RobolectricTestRunner.class)
public class TestLotsTest {

    @Test
    public void huangDrawsFromItsSticks() {
        // The varargs list every grade this screen may show. A draw outside them fails with the
        // grade as the message.
        draw("黄大仙灵签", HuangWaveActivityTwo.class, "上上签", "中签", "下签");
    }

    @Test
    public void mazuDrawsFromItsSticks() {
        draw("妈祖灵签", MazuWaveActivityTwo.class, "大吉", "中平", "小凶");
    }

    @Test
    public void foxDrawsFromItsSticks() {
        draw("狐仙灵签", ShakeSignActivityTwo.class, "吉签", "平签");
    }

    @Test
    public void guanyinDrawsFromItsSticks() {
        draw("观音灵签", AvalokitesvaraActivityTwo.class, "上吉", "中吉");
    }

    /** Swing button, the lot's grade, then its interpretation; "再求一签" draws again. */
    private void draw(String tool, Class<?> screen, String... grades) {
        // All four lot tests sign in with the same phone, and openTool fails if the tool name is
        // not in the grid.
        Activity lots = TestScreens.openTool(TestScreens.relax("13977200001"), tool);
        assertEquals(screen, lots.getClass());
        lots.findViewById(R.id.automatic_swing_check_btn).performClick();
        Dialog result = awaitLot();
        String grade = ((TextView) result.findViewById(R.id.text_qian)).getText().toString();
        assertTrue(grade, Arrays.asList(grades).contains(grade));

        result.findViewById(R.id.btn_resloution).performClick();
        Dialog reading = TestScreens.dialog();
        // The interpretation comes from loadDataWithBaseURL, so its HTML data is read rather than
        // a URL.
        String text = shadowOf((WebView) reading.findViewById(R.id.aval_result_web)).getLastLoadDataWithBaseURL().data;
        assertTrue(text, text.contains(grade));

        reading.findViewById(R.id.aval_again_test).performClick();
        // A new draw must produce a different dialog object from the first result.
        assertNotSame(result, awaitLot());
    }

    private static Dialog awaitLot() {
        // The current dialog is captured first. The wait then requires a different latest dialog
        // that has a text_qian view, so neither the old result nor the interpretation dialog is
        // returned.
        Dialog before = TestScreens.dialog();
        assertTrue(StandIn.waitFor(() -> TestScreens.dialog() != before && TestScreens.dialog().findViewById(R.id.text_qian) != null));
        return TestScreens.dialog();
    }

    /** A strong shake and then six still readings draw a lot; gentle tilts don't. */
    @Test
    public void shakingThenHoldingStillDraws() {
        StandIn.signIn("13977200002");
        // The accelerometer is added before the screen starts, so the screen can find a sensor of
        // that type when it starts.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);
        Activity lots = StandIn.start(HuangWaveActivityTwo.class,
                new Intent(RuntimeEnvironment.getApplication(), HuangWaveActivityTwo.class).putExtra("smSelfTestingId", 25));
        Dialog none = TestScreens.dialog();
        // Ten readings with x no higher than 1, y 0 and z 9.8 must leave the latest dialog
        // unchanged.
        tilt(shadow, accelerometer, 0f, 1f, 0.5f, 1f, 1f, 1f, 1f, 1f, 1f, 1f);
        StandIn.settle();
        assertSame(none, TestScreens.dialog());

        // One reading with x 5, followed by seven with x 1, must bring up a lot dialog.
        tilt(shadow, accelerometer, 5f, 1f, 1f, 1f, 1f, 1f, 1f, 1f);
        Dialog result = awaitLot();
        List<String> grades = Arrays.asList("上上签", "中签", "下签");
        assertTrue(grades.contains(((TextView) result.findViewById(R.id.text_qian)).getText().toString()));
        // once a lot is drawn, holding still draws no more
        tilt(shadow, accelerometer, 1f, 1f, 1f);
        StandIn.settle();
        // The same dialog object is still the latest, so no second lot was drawn.
        assertSame(result, TestScreens.dialog());
    }

    private static void tilt(ShadowSensorManager shadow, Sensor sensor, float... xs) {
        for (float x : xs) {
            // Every event gets timestamp 1, so only the x value differs between readings.
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {x, 0f, 9.8f}).setTimestamp(1).build());
        }
    }
}
