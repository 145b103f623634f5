/*
 * Checks SoftKeyboardAct's focus handling: et3 is hidden while et2 has focus and comes back when
 * focus moves to et1. When et3 itself takes focus, it logs a note and et2's size under the "Fc"
 * tag.
 */
package mgame.rahul.mtextmessges;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardActTest {
    @Test
    public void et2HidesEt3WhileFocusedAndEt3LogsTheSizes() {
        SoftKeyboardAct act = Robolectric.buildActivity(SoftKeyboardAct.class).setup().get();
        act.et2.requestFocus();
        assertEquals(View.GONE, act.et3.getVisibility());
        act.et1.requestFocus();
        assertEquals(View.VISIBLE, act.et3.getVisibility());

        act.et3.requestFocus();
        List<String> logged = new ArrayList<>();
        // ShadowLog keeps the android.util.Log calls, so they can be read back by tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Fc")) {
            logged.add(item.msg);
        }
        assertTrue(logged.contains("Got focus.."));
        // The size is logged as "et2=" followed by the height, a comma, and the width.
        assertTrue(logged.contains("et2=" + act.et2.getHeight() + "," + act.et2.getWidth()));
    }
}
