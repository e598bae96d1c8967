/*
 * Builds DialogActivity from an intent holding its title, content and OK extras, then checks that
 * both texts are shown and that tapping OK finishes the screen.
 */
package com.obsalor.batterymonitor.uitils;

import android.content.Intent;
import android.widget.TextView;

import com.obsalor.batterymonitor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Test
    public void showsItsExtrasAndClosesOnOk() {
        // The title key is spelled "dialogTtitle", and the title assertion passes only with that
        // spelling.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
                .putExtra("dialogTtitle", "Notice").putExtra("dialogContent", "Link lost").putExtra("dialogOk", "OK");
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        assertEquals("Notice", ((TextView) dialog.findViewById(R.id.dialogTitleText)).getText().toString());
        assertEquals("Link lost", ((TextView) dialog.findViewById(R.id.dialogContentText)).getText().toString());
        dialog.findViewById(R.id.dialogOkText).performClick();
        // isFinishing turns true as soon as finish() is called, so the screen does not need to be
        // destroyed first.
        assertTrue(dialog.isFinishing());
    }
}
