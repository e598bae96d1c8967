/*
 * Opens the rename screen for L1000.01 and checks that the edit field shows the name without its
 * model letter. It then checks that confirming returns result code 203 with the cleaned name and
 * the unchanged address.
 */
package com.obsalor.batterymonitor.selectble;

import android.content.Intent;
import android.widget.EditText;

import com.obsalor.batterymonitor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModifyBleNameActivityTest {

    @Test
    public void newNameKeepsModelLetterAndFitsFifteenAsciiCharacters() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyBleNameActivity.class)
                .putExtra("deviceName", "L1000.01").putExtra("deviceAddress", "00:11:22:AA:BB:CC");
        ModifyBleNameActivity screen = Robolectric.buildActivity(ModifyBleNameActivity.class, intent).setup().get();
        EditText edit = screen.findViewById(R.id.modifyBleNameEdit);
        assertEquals("1000.01", edit.getText().toString());

        edit.setText("Kö nig 12345678901234");
        screen.findViewById(R.id.modifyBleNameOk).performClick();

        assertEquals(203, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // Worked through: the ö and both spaces are dropped, leaving Knig12345678901234; the L is
        // put back in front and the name is cut to 15 characters, giving LKnig1234567890.
        assertEquals("LKnig1234567890", result.getStringExtra("MODIFYBLENAME"));
        assertEquals("00:11:22:AA:BB:CC", result.getStringExtra("MODIFYBLEADDRESS"));
    }
}
