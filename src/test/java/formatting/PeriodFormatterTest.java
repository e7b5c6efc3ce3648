/*
 * Pins PeriodFormatter's wording: formatPeriod names a single unit bare and counts larger amounts,
 * formatDuration always counts, and malformed input throws.
 */
package formatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class PeriodFormatterTest {

    @Test
    public void periodsNameOneUnitAloneAndCountSeveral() {
        assertEquals("month", PeriodFormatter.formatPeriod("P1M"));
        assertEquals("3 months", PeriodFormatter.formatPeriod("P3M"));
        assertEquals("year", PeriodFormatter.formatPeriod("P1Y"));
        assertEquals("2 weeks", PeriodFormatter.formatPeriod("P2W"));
    }

    @Test
    public void durationsAlwaysCount() {
        assertEquals("3 days", PeriodFormatter.formatDuration("P3D"));
        assertEquals("1 week", PeriodFormatter.formatDuration("P1W"));
    }

    @Test
    public void badPeriodsThrow() {
        // Covers a missing P, an unknown unit, two units, empty and null; null too must raise
        // IllegalArgumentException rather than a NullPointerException.
        for (String bad : new String[]{"1M", "P1X", "P1Y2M", "", null}) {
            assertThrows(IllegalArgumentException.class, () -> PeriodFormatter.formatPeriod(bad));
        }
    }
}
