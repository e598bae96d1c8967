/*
 * Drives the help screens as a user does: from the home screen into help, where adapter positions
 * 1 to 6 show the six question titles, a question row opens its answer screen, and position 8
 * opens the user manual. With language position 1 stored, the manual must show the usere drawable
 * and zoom in on a double tap. A second test checks that the toolbar's left image finishes the
 * help screen.
 */
package com.obsalor.batterymonitor.help;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.TestBench;
import com.obsalor.batterymonitor.help.questiondetail.QuestionDetailActivity;
import com.obsalor.batterymonitor.help.usermanual.UserManualActivity;
import com.obsalor.batterymonitor.index.IndexActivity;
import com.obsalor.batterymonitor.uitils.PreferenceUtils;
import com.obsalor.batterymonitor.uitils.swiperecyclerview.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import uk.co.senab.photoview.PhotoView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Scrolls and then runs the main looper so the row is laid out; without that the lookup can
     * return null.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void questionsOpenTheirAnswersAndTheEnglishManualOpensAndZooms() {
        // Sets up Bluetooth, the permission and the BleService binding that the home screen needs
        // to start.
        TestBench.phone();
        // An English phone: the splash stored position 1.
        PreferenceUtils.setInt(RuntimeEnvironment.getApplication(), "LANGUAGEPOSITION", 1);
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        home.findViewById(R.id.indexHelpSelectRelat).performClick();
        HelpActivity help = TestBench.next(home, HelpActivity.class);
        RecyclerView list = ((SwipeRecyclerView) help.findViewById(R.id.normalQuestionsSwipeRecyclerView)).getRecyclerView();
        int[] titles = {R.string.helpTitle1, R.string.helpTitle2, R.string.helpTitle3, R.string.helpTitle4,
                R.string.helpTitle5, R.string.helpTitle6};
        // Position i shows titles[i - 1]; for example, position 3 must show helpTitle3.
        for (int i = 1; i <= 6; i++) {
            TextView title = row(list, i).itemView.findViewById(R.id.helpItemContentTitle);
            assertEquals(help.getString(titles[i - 1]), title.getText().toString());
        }

        // Opening the third question must carry its title to the detail toolbar and its answer
        // text to the content view.
        row(list, 3).itemView.findViewById(R.id.helpItemLinear).performClick();
        QuestionDetailActivity detail = TestBench.next(help, QuestionDetailActivity.class);
        assertEquals(help.getString(R.string.helpTitle3), text(detail, R.id.toolBarCenterTextView));
        assertEquals(help.getString(R.string.helpContent3), text(detail, R.id.questionDetailContentTextView));

        // Position 8 uses the other row layout, so its click target is helpOtherItemLinear.
        row(list, 8).itemView.findViewById(R.id.helpOtherItemLinear).performClick();
        UserManualActivity manual = TestBench.next(help, UserManualActivity.class);
        // Runs pending main-thread work so the manual's image and view size are set before they
        // are read.
        shadowOf(getMainLooper()).idle();
        PhotoView photo = manual.findViewById(R.id.photoView);
        assertEquals(help.getString(R.string.helpOtherUserManual), text(manual, R.id.toolBarCenterTextView));
        // Compares the resource the drawable was created from, which identifies the English manual
        // image.
        assertEquals(R.drawable.usere, shadowOf(photo.getDrawable()).getCreatedFromResId());

        // A double tap zooms in.
        float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
        // Down at t, up at t+50, down at t+150, up at t+200: the second tap falls well inside
        // Android's default 300 ms double-tap window.
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the looper clock by 1 s so the zoom animation runs to its end.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A scale above 1.5 shows the image zoomed; the message reports the actual scale on
        // failure.
        assertTrue("scale " + photo.getScale(), photo.getScale() > 1.5f);
    }

    @Test
    public void backButtonClosesHelp() {
        // Built directly, with no phone setup and no home screen, since only the back button is
        // checked.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.toolBarCenterLeftImg).performClick();
        assertTrue(help.isFinishing());
    }
}
