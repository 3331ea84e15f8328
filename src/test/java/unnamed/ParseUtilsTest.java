/*
 * Checks parseIntOr and parseLongOr with null, empty, non-numeric and overflowing text, each
 * giving the default, and with in-range text giving its value.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Numbers from text, with the default for anything that is not one that fits. */
public class ParseUtilsTest {

    @Test
    public void badOrOutOfRangeTextGivesTheDefault() {
        assertEquals(7, ParseUtils.parseIntOr(null, 7));
        assertEquals(7, ParseUtils.parseIntOr("", 7));
        assertEquals(7, ParseUtils.parseIntOr("12a", 7));
        // 3000000000 is above Integer.MAX_VALUE, so the int parse returns the default while the
        // long parse below accepts it.
        assertEquals(7, ParseUtils.parseIntOr("3000000000", 7));
        assertEquals(-42, ParseUtils.parseIntOr("-42", 7));
        assertEquals(5L, ParseUtils.parseLongOr(null, 5L));
        assertEquals(5L, ParseUtils.parseLongOr("", 5L));
        assertEquals(5L, ParseUtils.parseLongOr("12a", 5L));
        // One above Long.MAX_VALUE, so the long parse returns the default.
        assertEquals(5L, ParseUtils.parseLongOr("9223372036854775808", 5L));
        assertEquals(3000000000L, ParseUtils.parseLongOr("3000000000", 5L));
    }
}
