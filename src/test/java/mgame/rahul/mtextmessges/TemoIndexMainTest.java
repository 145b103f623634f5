/*
 * Exercises TemoIndexMain, a second list of the stored messages shown as two-line rows, whose
 * title sits in text1 and whose body sits in text2. The shared static Fc.adView banner is placed
 * in llForBannerAdd. The helpers start the activity from a given intent, so that extras such as a
 * scroll position reach onCreate. They locate the ListView through the view tree and fire the
 * long-press dialog. The tests cover row content and text size, the copy, edit and delete actions,
 * restoring scroll position, the hand-off to the editor with its extras, and zoom and the
 * new-message menu items.
 */
package mgame.rahul.mtextmessges;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TemoIndexMainTest {

    /**
     * The component is set here so that callers pass only extras. Idling afterwards lets the list
     * lay out its rows.
     */
    static TemoIndexMain start(Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), TemoIndexMain.class.getName());
        TemoIndexMain act = Robolectric.buildActivity(TemoIndexMain.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    static ListView list(TemoIndexMain act) {
        // The list is found by its place: the first child of the third child of relativeLayout. A
        // change to that layout's order breaks this.
        return (ListView) ((LinearLayout) act.relativeLayout.getChildAt(2)).getChildAt(0);
    }

    static void longPressAndChoose(TemoIndexMain act, int position, int choice) {
        ListView lv = list(act);
        // The listener is called directly. Its child view is position minus the first visible
        // position, because children exist only for the rows on screen.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TextView rowText(TemoIndexMain act, int position, int id) {
        // This uses the position as the child index, which is correct only while the list is
        // scrolled to the top.
        return list(act).getChildAt(position).findViewById(id);
    }

    @Test
    public void listsTheStoredMessagesAndCopiesOneOnLongPress() {
        TemoIndexMain act = start(new Intent());
        assertEquals("My Messages:", act.getSupportActionBar().getTitle().toString());
        assertEquals("1^2", Fc.sharedpreferences.getString(Fc.indexSeqForPKs, ""));
        assertEquals(2, list(act).getAdapter().getCount());
        assertEquals("Welcome", rowText(act, 0, android.R.id.text1).getText().toString());
        assertEquals("Click menu (Top Right) to create a new message.", rowText(act, 0, android.R.id.text2).getText().toString());
        assertEquals(Fc.getTextSize(), rowText(act, 1, android.R.id.text2).getTextSize(), 0.01);
        // The single static ad view must be attached to this screen's banner strip, which then
        // holds two children.
        assertSame(act.llForBannerAdd, Fc.adView.getParent());
        assertEquals(2, act.llForBannerAdd.getChildCount());

        longPressAndChoose(act, 1, 0);
        ClipboardManager clipboard = act.getSystemService(ClipboardManager.class);
        assertEquals(act.messagesList.get(1).body, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(shadowOf(act).isTaskMovedToBack());
    }

    @Test
    public void scrollPositionIsRestoredAndKeptAcrossADelete() {
        TemoIndexMain first = start(new Intent());
        // Two short messages with pks 3 and 4 are stored directly, making four rows. That gives
        // room to start the next instance with a scroll extra of 1 and land on row 1 as the first
        // visible row.
        first.saveWelcomeMessage(new Message(3, "Third", "short", false));
        first.saveWelcomeMessage(new Message(4, "Fourth", "short", false));
        TemoIndexMain act = start(new Intent().putExtra(Fc.oldScrollPosition, 1));
        assertEquals(1, list(act).getFirstVisiblePosition());

        act = start(new Intent());
        list(act).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // With row 1 at the top, position 3 (pk 4) is child 2. After the confirmed delete, 3 rows
        // remain, the scroll stays at 1 and the ad is back in the banner.
        longPressAndChoose(act, 3, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Fc.sharedpreferences.getString("4", null));
        assertEquals(3, list(act).getAdapter().getCount());
        assertEquals(1, list(act).getFirstVisiblePosition());
        assertSame(act.llForBannerAdd, Fc.adView.getParent());
    }

    @Test
    public void editDetachesTheAdAndHandsThatMessageToTheEditor() {
        TemoIndexMain act = start(new Intent());
        longPressAndChoose(act, 1, 1);
        assertTrue(act.isFinishing());
        // Edit finishes the list and leaves the shared ad view with no parent.
        assertNull(Fc.adView.getParent());
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(NewEditMassageAct.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra(Fc.isNewMessage, true));
        // The extras mark this as an existing message. The index is the 0-based position 1, and
        // the pk is sent as the string "2".
        assertEquals(1, started.getIntExtra(Fc.messageIndexNo, -1));
        assertEquals("Instructions:", started.getStringExtra(Fc.msgTitle));
        assertEquals("2", started.getStringExtra(Fc.currentMsgPKStr));
    }

    @Test
    public void menuZoomRebuildsTheListAndNewMessagesOpenTheEditor() {
        TemoIndexMain act = start(new Intent());
        shadowOf(act).clickMenuItem(R.id.zoomPlus);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Fc.getTextSize() > Fc.defaultTextSize);
        // Zoom raises the stored size and rebuilds the rows at that size, putting the ad back in
        // the banner.
        assertEquals(Fc.getTextSize(), rowText(act, 0, android.R.id.text1).getTextSize(), 0.01);
        assertSame(act.llForBannerAdd, Fc.adView.getParent());

        act.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("note", "call mum"));
        shadowOf(act).clickMenuItem(R.id.NewMessageFromClipboard);
        Intent started = shadowOf(act).getNextStartedActivity();
        assertTrue(started.getBooleanExtra(Fc.isNewMessage, false));
        // The clipboard text is sent as the msgBody extra of a new message.
        assertEquals("call mum", started.getStringExtra(Fc.msgBody));

        act = start(new Intent());
        // The plain New Message item starts the same editor, flagged as new.
        shadowOf(act).clickMenuItem(R.id.NewMessage);
        started = shadowOf(act).getNextStartedActivity();
        assertEquals(NewEditMassageAct.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(Fc.isNewMessage, false));
    }
}
