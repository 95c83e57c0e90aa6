/*
 * Plain JUnit checks of the app's formatting and parsing helpers: number rounding, remaining-time
 * text, time comparison, comma splitting, module-answer parsing and removal of duplicate picked
 * names. No Android runner or server is used.
 */
package net.telvonix.gdswny.util;

import net.telvonix.gdswny.ui.jsmodule.ModuleInfo;
import net.telvonix.gdswny.ui.wheel.other.TimeUitl;
import net.telvonix.gdswny.util.ActionUtil.JsonParseUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FormatRulesTest {

    @Test
    public void numbersRoundHalfUpAndBadValuesNeverThrow() {
        // -154.65885… rounds half up to -154.66 at two places. A whole number keeps no decimals,
        // and 2.5000001 becomes 2.5.
        assertEquals("-154.66", DataFormatUtil.format("-154.65885009766"));
        assertEquals("154", DataFormatUtil.format("154"));
        assertEquals("2.5", DataFormatUtil.format(2.5000001));
        assertEquals("", DataFormatUtil.format((String) null));
        assertEquals("", DataFormatUtil.format(""));
        // Null and empty input give an empty string, text that is not a number comes back
        // unchanged, and infinite or NaN values give "-".
        assertEquals("abc", DataFormatUtil.format("abc"));
        assertEquals("-", DataFormatUtil.format(Double.NEGATIVE_INFINITY));
        assertEquals("-", DataFormatUtil.format(Double.NaN));
        assertEquals("-", DataFormatUtil.format(Double.NaN, 3));

        assertEquals("154.00", DataFormatUtil.format("154", "0.00"));
        // 0.125 with the pattern 0.00 gives 0.13, so ties round up rather than to even.
        assertEquals("0.13", DataFormatUtil.format("0.125", "0.00"));
        assertEquals("", DataFormatUtil.format(null, "0.00"));
        // 123456 / 10000 = 12.3456, which gives 12.346 at three places. 1234.5 at zero places
        // gives 1235.
        assertEquals("12.346", DataFormatUtil.format(123456.0 / 10000, 3));
        assertEquals("1235", DataFormatUtil.format("1234.5", 0));
        assertEquals("", DataFormatUtil.format(null, 2));
    }

    @Test
    public void timeLeftCountsMinutesAndAnEmptyTimeIsNotBefore() {
        // The time is 25 hours and 90 seconds ahead. Under 90 s are left when it is read, so one
        // minute shows, and the text ends with a space.
        String later = String.valueOf(System.currentTimeMillis() + (25 * 3600 + 90) * 1000L);
        assertEquals("1天 1小时 1分钟 ", TimeUitl.getInstance().getRemainingTime(later));
        assertTrue(TimeUitl.isTimeBefore("2024-01-01 08:00", "2024-01-01 09:00"));
        // An empty or null time never counts as before.
        assertFalse(TimeUitl.isTimeBefore("", "2024-01-01 09:00"));
        assertFalse(TimeUitl.isTimeBefore("2024-01-01 08:00", null));
    }

    @Test
    public void formValuesSplitAtTheFirstComma() {
        assertEquals("1", SplitUtil.getIdBy1("1,张三,李四"));
        assertEquals("张三,李四", SplitUtil.getNameBy1("1,张三,李四"));
        // Without a comma the id is empty and the whole text is the name.
        assertEquals("", SplitUtil.getIdBy1("success"));
        assertEquals("success", SplitUtil.getNameBy1("success"));
        assertEquals("", SplitUtil.getNameBy1(null));
    }

    @Test
    public void anUnreadableModuleAnswerIsAFailureNotNull() {
        // Input that is not JSON, or empty input, gives result fail with a message instead of
        // null. A success without repsInfo gives an empty list.
        ModuleInfo bad = JsonParseUtil.parseToModuleInfo("<html>");
        assertEquals("fail", bad.result);
        assertTrue(bad.message.length() > 0);
        assertEquals("fail", JsonParseUtil.parseToModuleInfo("").result);
        assertTrue(JsonParseUtil.parseToModuleInfo("{\"result\":\"success\"}").repsInfo.isEmpty());
    }

    @Test
    public void pickedNamesReplaceTheReusedList() {
        ArrayList<String> out = new ArrayList<>(Arrays.asList("old"));
        // The duplicate "a" is dropped, the order is kept, and the earlier content of out is
        // replaced.
        UserUtil.filterUser2(new ArrayList<>(Arrays.asList("a", "b", "a")), out);
        assertEquals(Arrays.asList("a", "b"), out);
    }
}
