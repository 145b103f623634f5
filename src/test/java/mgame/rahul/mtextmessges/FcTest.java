/*
 * Checks Fc's static helpers. Messages are stored as a caret-joined string and read back, ordered
 * lists of keys are edited as index strings, and the geometry helpers and the bitmap mirror are
 * checked against small worked values.
 */
package mgame.rahul.mtextmessges;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FcTest {
    @Test
    public void messageStringRoundTripKeepsAnEmptyBody() {
        // The stored form joins pk, title, body and the compressed flag with '^'. An empty body
        // leaves two carets side by side, and parsing must still return "" for that field instead
        // of dropping it.
        String stored = Fc.getStringOutOfAMessageObj(new Message(7, "Todo", "", true));
        assertEquals("7^Todo^^true", stored);
        Message back = Fc.getMessageObjFromInputStr(stored);
        assertEquals(7, back.msgPK);
        assertEquals("Todo", back.title);
        assertEquals("", back.body);
        assertTrue(back.isThisMsgCompressed);

        // A caret or an escape-like text in the title or body comes back as it was typed.
        back = Fc.getMessageObjFromInputStr(Fc.getStringOutOfAMessageObj(new Message(8, "a^b", "5% ^ %5E", false)));
        assertEquals("a^b", back.title);
        assertEquals("5% ^ %5E", back.body);
        assertFalse(back.isThisMsgCompressed);
    }

    @Test
    public void indexStringAddRemoveAndJoin() {
        // The entry goes in at position 0, ahead of the others. An empty index string still gives
        // "9^", with a trailing caret.
        assertEquals("9^4^7", Fc.addEntryInIndexString("4^7", 0, "9"));
        assertEquals("9^", Fc.addEntryInIndexString("", 0, "9"));
        // Removing the only entry leaves an empty string, not a lone caret.
        assertEquals("4^9", Fc.removeEntryFromIndexStr("4^7^9", "7"));
        assertEquals("", Fc.removeEntryFromIndexStr("5", "5"));
        assertEquals("3^1", Fc.printArray(new String[]{"3", "1"}));
        assertEquals("", Fc.printArray(new String[0]));
    }

    @Test
    public void distanceModulusAndOpenRange() {
        assertEquals(5.0, Fc.getDistanceBetween(0, 0, 3, 4), 1e-9);
        assertEquals(2.5, Fc.getModulus(-2.5), 0);
        // The first value must lie strictly between the other two, which may come in either order.
        // A 3 against bounds 1 and 3 sits on a bound and fails, so the range is open.
        assertTrue(Fc.isValInRangeAandB(2, 3, 1));
        assertFalse(Fc.isValInRangeAandB(3, 1, 3));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void invertImageMirrorsLeftToRight() {
        Bitmap image = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        image.setPixel(0, 0, Color.RED);
        image.setPixel(1, 0, Color.BLUE);
        // A 2×1 red-then-blue image comes back blue-then-red, so the mirror is horizontal.
        Bitmap mirrored = Fc.invertImage(image);
        assertEquals(Color.BLUE, mirrored.getPixel(0, 0));
        assertEquals(Color.RED, mirrored.getPixel(1, 0));
    }
}
