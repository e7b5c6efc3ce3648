package formatting;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the store's ISO 8601 periods of one unit (P1W, P3M, P1Y, P3D...) into words
 */
public class PeriodFormatter {
    private static final Pattern PERIOD = Pattern.compile("P(\\d+)([YMWD])");

    /**
     * How often a price is paid: "P1M" is "month", "P3M" is "3 months".
     */
    public static String formatPeriod(String isoPeriod) {
        Matcher matcher = parse(isoPeriod);
        int count = Integer.parseInt(matcher.group(1));
        return count == 1 ? unit(matcher) : count + " " + unit(matcher) + "s";
    }

    /**
     * How long a period lasts: "P3D" is "3 days", "P1W" is "1 week".
     */
    public static String formatDuration(String isoPeriod) {
        Matcher matcher = parse(isoPeriod);
        int count = Integer.parseInt(matcher.group(1));
        return count + " " + unit(matcher) + (count == 1 ? "" : "s");
    }

    private static Matcher parse(String isoPeriod) {
        Matcher matcher = PERIOD.matcher(isoPeriod == null ? "" : isoPeriod);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Not an ISO 8601 period of one unit: " + isoPeriod);
        }
        return matcher;
    }

    private static String unit(Matcher matcher) {
        switch (matcher.group(2)) {
            case "Y":
                return "year";
            case "M":
                return "month";
            case "W":
                return "week";
            default:
                return "day";
        }
    }
}
