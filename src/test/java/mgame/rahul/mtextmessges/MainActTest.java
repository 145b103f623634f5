/*
 * Drives MainAct, the main message list, with a freshly built activity before every test. Messages
 * live in Fc.sharedpreferences, each under its pk as the key, and their display order is the
 * caret-joined pk list under Fc.indexSeqForPKs. The helpers run pending main-looper work so that
 * rows exist before they are read. They map a list position to its child view past the header, and
 * they follow the intent MainAct starts into NewEditMassageAct. The tests cover first-run seeding,
 * row rendering, expanding and cutting rows, search, reordering, the long-press copy, edit and
 * delete actions, the editor's new, cancel and back paths, zoom, the soft-keyboard layout and the
 * ad bar.
 */
package mgame.rahul.mtextmessges;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {
    /**
     * This is replaced by launch; some tests call launch again to get a fresh MainAct after
     * changing the clipboard or the ad flag.
     */
    MainAct act;

    @Before
    public void launch() {
        act = Robolectric.buildActivity(MainAct.class).setup().get();
    }

    /**
     * Fc.shouldIShowAdds is static, so a true value set by one test would carry into the next;
     * resetting it keeps every test starting without ads.
     */
    @After
    public void adsOff() {
        Fc.shouldIShowAdds = false;
    }

    /**
     * This runs all posted main-thread work, so list children are laid out and posted updates have
     * landed before the assertions run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The header counts as child 0, so a message at position p is child p + 1. This holds only
     * while the list is scrolled to the top.
     */
    View row(int position) {
        idle();
        return act.listView.getChildAt(position + act.listView.getHeaderViewsCount());
    }

    static TextView title(View row) {
        return row.findViewById(R.id.tvTitle);
    }

    static TextView body(View row) {
        return row.findViewById(R.id.tvBody);
    }

    /**
     * A missing key parses the empty string, so this is only meaningful for pks that are stored.
     */
    static Message stored(int pk) {
        return Fc.getMessageObjFromInputStr(Fc.sharedpreferences.getString("" + pk, ""));
    }

    static String order() {
        return Fc.sharedpreferences.getString(Fc.indexSeqForPKs, "");
    }

    /**
     * A long press on a title opens a list dialog. As the tests use it, choice 0 copies, 1 edits
     * and 2 deletes.
     */
    void longPressAndChoose(int position, int choice) {
        title(row(position)).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        idle();
    }

    /**
     * This takes the intent MainAct started and builds the editor from it, so the extras MainAct
     * put in reach the editor's onCreate.
     */
    NewEditMassageAct openEditor() {
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(NewEditMassageAct.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(NewEditMassageAct.class, started).setup().get();
    }

    @Test
    public void firstLaunchSeedsTheTwoStarterMessagesOnce() {
        assertEquals("1^2", order());
        assertEquals(2, Fc.getNoOfMessagesStored());
        assertEquals("Welcome", stored(1).title);
        assertFalse(stored(1).isThisMsgCompressed);
        assertEquals("Instructions:", stored(2).title);
        assertTrue(stored(2).isThisMsgCompressed);

        // A second launch must find the seeded messages and add nothing: the order stays "1^2" and
        // the count stays 2.
        Robolectric.buildActivity(MainAct.class).setup();
        assertEquals("1^2", order());
        assertEquals(2, Fc.getNoOfMessagesStored());
    }

    @Test
    public void listShowsEachMessageWithItsIndexAndCutsCompressedOnes() {
        assertEquals(1, act.listView.getHeaderViewsCount());
        assertEquals(1, act.listView.getFooterViewsCount());
        // The adapter counts the header and the footer too: 2 messages + 2.
        assertEquals(2 + 2, act.listView.getAdapter().getCount());

        View welcome = row(0);
        assertEquals("Welcome", title(welcome).getText().toString());
        assertEquals("Click menu (Top Right) to create a new message.", body(welcome).getText().toString());
        assertEquals(Color.rgb(192, 0, 0), title(welcome).getCurrentTextColor());
        assertEquals(Fc.getTextSize(), body(welcome).getTextSize(), 0.01);
        Spinner spinner = welcome.findViewById(R.id.spinnerForMainIndex);
        // The spinner offers one 1-based position per message, and it preselects the row's own
        // position plus one.
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("1", spinner.getSelectedItem());
        assertEquals(View.GONE, welcome.findViewById(R.id.ivDownArrowImage).getVisibility());

        View instructions = row(1);
        assertEquals("2", ((Spinner) instructions.findViewById(R.id.spinnerForMainIndex)).getSelectedItem());
        // A compressed message is cut to the shared title and body line limits and shows the down
        // arrow.
        assertEquals(Fc.maxLinesForTitle, title(instructions).getMaxLines());
        assertEquals(Fc.maxLinesForBody, body(instructions).getMaxLines());
        assertEquals(View.VISIBLE, instructions.findViewById(R.id.ivDownArrowImage).getVisibility());

        // A cut row's view reused for an open message shows it whole, without the arrow.
        View reused = act.listView.getAdapter().getView(1, instructions, act.listView);
        // The adapter must undo every cut setting on a recycled view (max lines, min lines and the
        // arrow), or the open message would stay cut.
        assertTrue(title(reused).getMaxLines() > Fc.maxLinesForTitle);
        assertTrue(body(reused).getMaxLines() > Fc.maxLinesForBody);
        assertEquals(0, body(reused).getMinLines());
        assertEquals(View.GONE, reused.findViewById(R.id.ivDownArrowImage).getVisibility());
    }

    @Test
    public void tappingALongMessageOpensItAndTappingAgainCutsIt() {
        View instructions = row(1);
        View arrow = instructions.findViewById(R.id.ivDownArrowImage);
        // A tap on a cut message opens it and also stores isThisMsgCompressed as false. A tap on
        // the bottom part cuts it again and stores true.
        title(instructions).performClick();
        assertEquals(View.GONE, arrow.getVisibility());
        assertTrue(body(instructions).getMaxLines() > Fc.maxLinesForBody);
        assertFalse(stored(2).isThisMsgCompressed);

        instructions.findViewById(R.id.llBottomPart).performClick();
        assertEquals(View.VISIBLE, arrow.getVisibility());
        assertEquals(Fc.maxLinesForBody, body(instructions).getMaxLines());
        assertTrue(stored(2).isThisMsgCompressed);

        // A message that fits its collapsed limits is left as it is.
        title(row(0)).performClick();
        // Welcome fits within the limits, so a tap neither flags it as compressed nor shows the
        // arrow.
        assertFalse(stored(1).isThisMsgCompressed);
        assertEquals(View.GONE, row(0).findViewById(R.id.ivDownArrowImage).getVisibility());
    }

    @Test
    public void searchFiltersByTitleOrBodyAndClosingShowsAllAgain() {
        SearchView searchView = act.findViewById(R.id.searchView);
        searchView.setIconified(false);
        // "INSTR" matches "Instructions:", so matching ignores case. One hit plus the header and
        // footer gives 3 items.
        searchView.setQuery("INSTR", false);
        assertEquals(1 + 2, act.listView.getAdapter().getCount());
        Spanned shown = (Spanned) title(row(0)).getText();
        assertEquals("Instructions:", shown.toString());
        StyleSpan[] bold = shown.getSpans(0, shown.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(0, shown.getSpanStart(bold[0]));
        // Only the matched span is bolded: characters 0 to 5, the length of the query.
        assertEquals(5, shown.getSpanEnd(bold[0]));
        // While a search is active the index spinner is hidden, so a filtered list cannot be
        // reordered.
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.llForSpinner).getVisibility());

        // "top right" is found in the Welcome body, so bodies are searched as well as titles.
        searchView.setQuery("top right", false);
        assertEquals(1 + 2, act.listView.getAdapter().getCount());
        assertEquals("Welcome", title(row(0)).getText().toString());

        searchView.setQuery("", false);
        searchView.setIconified(true);
        assertEquals(2 + 2, act.listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.llForSpinner).getVisibility());
    }

    @Test
    public void boldingMarksOnlyTheFirstMatchAndKeepsLineBreaks() {
        act.searchStr = "LL";
        // Only the first "ll" (in "Hello") is wrapped in bold; the later "hello" stays plain. The
        // newline becomes <br> because the result is HTML.
        assertEquals("He<b>ll</b>o, hello<br>x", act.getBoldedText("Hello, hello\nx"));
    }

    @Test
    public void pickingAnIndexMovesTheMessageThere() {
        Spinner spinner = row(1).findViewById(R.id.spinnerForMainIndex);
        // Picking index 1 (position 0) on the second row moves pk 2 to the front, so "1^2" becomes
        // "2^1" and the list is rebuilt in that order.
        spinner.setSelection(0);
        idle();
        assertEquals("2^1", order());
        assertEquals("Instructions:", title(row(0)).getText().toString());

        // Picking the row's own position changes nothing.
        ListAdapter shown = act.listView.getAdapter();
        Spinner first = row(0).findViewById(R.id.spinnerForMainIndex);
        first.getOnItemSelectedListener().onItemSelected(first, null, 0, 0);
        // The adapter is the same instance, so choosing the row's current position did not rebuild
        // the list.
        assertSame(shown, act.listView.getAdapter());
        assertEquals("2^1", order());
    }

    @Test
    public void copyPutsTheBodyOnTheClipboardAndMovesTheTaskBack() {
        longPressAndChoose(1, 0);
        ClipboardManager clipboard = act.getSystemService(ClipboardManager.class);
        // Copy puts the body, not the title, on the clipboard.
        assertEquals(stored(2).body, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(shadowOf(act).isTaskMovedToBack());
    }

    @Test
    public void editOverwritesThatMessageAndReopensTheList() {
        longPressAndChoose(1, 1);
        // Edit closes the list. The editor gets the message's title, body and its 1-based
        // position, "2".
        assertTrue(act.isFinishing());
        NewEditMassageAct editor = openEditor();
        assertEquals("Edit Messages", editor.toolbar.getTitle().toString());
        assertEquals("Instructions:", editor.etTitle.getText().toString());
        assertEquals(stored(2).body, editor.etBody.getText().toString());
        assertEquals("2", editor.tvIndexNo.getText().toString());

        editor.etTitle.setText("Steps");
        editor.btnSave.performClick();
        assertEquals("Steps", stored(2).title);
        // Saving an edit overwrites pk 2 in place. The order and count stay the same, and the
        // editor starts MainAct again.
        assertEquals("1^2", order());
        assertEquals(2, Fc.getNoOfMessagesStored());
        assertEquals(MainAct.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteRemovesTheMessageOnYesAndKeepsItOnNo() {
        // Delete asks for confirmation first; the negative button leaves both the storage and the
        // order untouched.
        longPressAndChoose(0, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("1^2", order());
        assertEquals(2, Fc.getNoOfMessagesStored());

        longPressAndChoose(0, 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Yes removes the message's key and its pk from the order, and the list shrinks to 1
        // message plus header and footer.
        assertNull(Fc.sharedpreferences.getString("1", null));
        assertEquals("2", order());
        assertEquals(1, Fc.getNoOfMessagesStored());
        assertEquals(1 + 2, act.listView.getAdapter().getCount());
    }

    @Test
    public void newMessageFromTheMenuIsAppendedOnSave() {
        shadowOf(act).clickMenuItem(R.id.NewMessage);
        NewEditMassageAct editor = openEditor();
        assertEquals("New Message", editor.toolbar.getTitle().toString());
        // A new message is shown as position count + 1, here 3.
        assertEquals("3", editor.tvIndexNo.getText().toString());

        editor.etTitle.setText("Shopping");
        editor.etBody.setText("milk");
        editor.btnSave.performClick();
        assertEquals(3, Fc.getNoOfMessagesStored());
        // currentMsgPKStr holds the last pk handed out, so the new message takes pk 3 and is
        // appended to the order.
        assertEquals(3, Fc.sharedpreferences.getInt(Fc.currentMsgPKStr, 0));
        assertEquals("1^2^3", order());
        assertEquals("Shopping", stored(3).title);
        assertEquals("milk", stored(3).body);
    }

    @Test
    public void footerOpensANewMessageThatCancelDropsAndBackSaves() {
        ListAdapter adapter = act.listView.getAdapter();
        // The last adapter item is the footer, and clicking it starts the editor for a new
        // message.
        adapter.getView(adapter.getCount() - 1, null, act.listView).performClick();
        // peek leaves the intent in place for openEditor, and a second editor is later built from
        // the same intent.
        Intent started = shadowOf(act).peekNextStartedActivity();
        NewEditMassageAct editor = openEditor();
        editor.etTitle.setText("Dropped");
        // Cancel drops the typed text and returns to MainAct without storing anything.
        editor.btnCancel.performClick();
        assertEquals(2, Fc.getNoOfMessagesStored());
        assertEquals("1^2", order());
        assertEquals(MainAct.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        editor = Robolectric.buildActivity(NewEditMassageAct.class, started).setup().get();
        editor.etTitle.setText("Kept");
        // Back, unlike Cancel, saves: "Kept" becomes pk 3 at the end of the order.
        editor.onBackPressed();
        assertEquals("1^2^3", order());
        assertEquals("Kept", stored(3).title);
    }

    @Test
    public void newMessageFromClipboardTakesItsTextOrNothing() {
        shadowOf(act).clickMenuItem(R.id.NewMessageFromClipboard);
        // With nothing on the clipboard the body starts empty.
        assertEquals("", openEditor().etBody.getText().toString());

        act.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("note", "call mum"));
        launch();
        shadowOf(act).clickMenuItem(R.id.NewMessageFromClipboard);
        assertEquals("call mum", openEditor().etBody.getText().toString());
    }

    @Test
    public void zoomSavesTheTextSizeForTheListAndTheEditor() {
        shadowOf(act).clickMenuItem(R.id.zoomPlus);
        // step is how much one zoom-plus adds to the default text size; rows use the stored size.
        float step = Fc.getTextSize() - Fc.defaultTextSize;
        assertTrue(step > 0);
        assertEquals(Fc.getTextSize(), title(row(0)).getTextSize(), 0.01);

        shadowOf(act).clickMenuItem(R.id.zoomMinus);
        assertEquals(Fc.defaultTextSize, Fc.getTextSize(), 0.01);
        shadowOf(act).clickMenuItem(R.id.zoomPlus);
        shadowOf(act).clickMenuItem(R.id.zoomReset);
        assertEquals(Fc.defaultTextSize, body(row(0)).getTextSize(), 0.01);

        // Zoom - never goes below one step.
        Fc.editor.putFloat(Fc.textSizeStr, step / 2).commit();
        // With the stored size at half a step, zoom-minus raises it to exactly one step instead of
        // lowering it.
        shadowOf(act).clickMenuItem(R.id.zoomMinus);
        assertEquals(step, Fc.getTextSize(), 0.01);

        shadowOf(act).clickMenuItem(R.id.NewMessage);
        NewEditMassageAct editor = openEditor();
        // The editor shows its title at 1.2 times the stored size and its body at the stored size
        // itself.
        assertEquals(step * 1.2, editor.etTitle.getTextSize(), 0.01);
        assertEquals(step, editor.etBody.getTextSize(), 0.01);
    }

    @Test
    public void editorKeepsTheBodyAboveTheSoftKeyboard() {
        shadowOf(act).clickMenuItem(R.id.NewMessage);
        NewEditMassageAct editor = openEditor();
        idle();
        int rootHeight = editor.superParentRL.getRootView().getHeight();
        // chrome is the height of the toolbar, the ad bar and the save bar together. bodyHeight is
        // the body's starting height, used to check the restore.
        int chrome = editor.toolbar.getHeight() + editor.advtBarLL.getHeight() + editor.llbtnSave.getHeight();
        int bodyHeight = editor.etBody.getLayoutParams().height;
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());

        // The keyboard covers 40% of the root, but the title has the focus: nothing moves.
        editor.etTitle.requestFocus();
        // Shrinking the display to 60% of the root height mimics a keyboard covering the lower
        // 40%.
        display.setHeight(rootHeight * 6 / 10);
        editor.superParentRL.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, editor.topRelativeLayout.getVisibility());

        editor.etBody.requestFocus();
        editor.superParentRL.getViewTreeObserver().dispatchOnGlobalLayout();
        // With the body focused, the body fills what is visible minus the chrome. For example, a
        // 1000 px root leaves 600 px, less the chrome, and the top layout is hidden.
        assertEquals(rootHeight * 6 / 10 - chrome, editor.etBody.getLayoutParams().height);
        assertEquals(View.GONE, editor.topRelativeLayout.getVisibility());

        display.setHeight(rootHeight);
        editor.superParentRL.getViewTreeObserver().dispatchOnGlobalLayout();
        // When the display returns to full height, the body gets its starting height back and the
        // top layout shows again.
        assertEquals(bodyHeight, editor.etBody.getLayoutParams().height);
        assertEquals(View.VISIBLE, editor.topRelativeLayout.getVisibility());
    }

    @Test
    public void adBarShowsOnlyWhenAdsAreSwitchedOn() {
        // With ads off, the ad bar has no children.
        assertEquals(0, ((LinearLayout) act.findViewById(R.id.advtBarLL)).getChildCount());

        Fc.shouldIShowAdds = true;
        launch();
        LinearLayout bar = act.findViewById(R.id.advtBarLL);
        // With ads on, both MainAct and the editor put two children in the bar, the second being
        // an AdView.
        assertEquals(2, bar.getChildCount());
        assertTrue(bar.getChildAt(1) instanceof AdView);

        shadowOf(act).clickMenuItem(R.id.NewMessage);
        bar = openEditor().advtBarLL;
        assertEquals(2, bar.getChildCount());
        assertTrue(bar.getChildAt(1) instanceof AdView);
    }
}
