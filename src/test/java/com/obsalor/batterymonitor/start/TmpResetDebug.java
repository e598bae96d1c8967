package com.obsalor.batterymonitor.start;

import android.content.Intent;
import com.obsalor.batterymonitor.TestBench;
import com.obsalor.batterymonitor.ble.BleService;
import com.obsalor.batterymonitor.device.Tester;
import com.obsalor.batterymonitor.index.IndexActivity;
import com.obsalor.batterymonitor.uitils.PreferenceUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TmpResetDebug {
    @Test
    public void retest() {
        ShadowLog.stream = System.out;
        new BatteryTestJobsTest().retestMeasuresAgainOrResetsTheTester();
    }
}
