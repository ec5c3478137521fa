/*
 * Formats a millisecond duration as zero-padded minutes and seconds, so 125000 gives "02:05";
 * minutes above 59 are not wrapped into hours.
 */
package cn.torsavio.albedor.android.utils

object TimeUtil {
    fun toMinute(time: Long): String {
        var second = time / 1000;
        var minute = second / 60;
        second %= 60;
        return "${if (minute < 10) "0$minute" else minute}:${if (second < 10) "0$second" else second}";
    }
}
