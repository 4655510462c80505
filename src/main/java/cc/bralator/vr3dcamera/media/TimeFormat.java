/*
 * Formats a millisecond count as a clock string, and tests the minute within the hour; every
 * method is static and keeps no state.
 */
package cc.bralator.vr3dcamera.media;

public class TimeFormat {
    public static String formatTime(long milliSeconds) {
        return formatTime(milliSeconds, false);
    }

    /**
     * For example, 3,725,430 ms gives 3725 s and 62 min, so 1 h 2 min 5 s, printed as "01:02:05",
     * or as "01:02:05.43" with hundredths.
     */
    public static String formatTime(long milliSeconds, boolean showMilliSeconds) {
        long totalSeconds = milliSeconds / 1000l;
        long totalMinutes = totalSeconds / 60;
        long hours = totalMinutes / 60;
        long minutes = totalMinutes - 60 * hours;
        long seconds = totalSeconds - 60 * totalMinutes;
        StringBuilder sb = new StringBuilder();
        // A zero hour field is left out, so 65,000 ms prints as "01:05".
        if (hours > 0) {
            if (hours < 10) {
                sb.append('0');
            }
            sb.append(hours).append(':');
        }
        if (minutes < 10) {
            sb.append('0');
        }
        sb.append(minutes).append(':');
        if (seconds < 10) {
            sb.append('0');
        }
        sb.append(seconds);

        if (showMilliSeconds) {
            sb.append('.');
            // The leftover 0 to 999 ms divided by 10 gives two digits of hundredths.
            long tenMilis = (milliSeconds - totalSeconds * 1000) / 10;
            if (tenMilis < 10) {
                sb.append('0');
            }
            sb.append(tenMilis);
        }
        return sb.toString();
    }

    /*
     * 是否超过20分钟（只看小时内的分钟数）
     */
    public static boolean isOverTwentyMinutes(long milliSeconds) {
        boolean isOverTwentyMinutes = false;
        if (milliSeconds >= 0) {
            long totalSeconds = Math.abs(milliSeconds) / 1000l;
            // Only the minute within the hour counts: 80 minutes gives 20 (true), while 65 minutes
            // gives 5 (false).
            int minutes = (int) (totalSeconds / 60l % 60l);
            if (minutes >= 20) {
                isOverTwentyMinutes = true;
            }
        }
        return isOverTwentyMinutes;
    }
}
