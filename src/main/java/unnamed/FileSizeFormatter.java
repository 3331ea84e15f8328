package unnamed;

import java.text.DecimalFormat;

public class FileSizeFormatter {

    /**
     * Format Given File Size to MB(Megabytes) or KB(Kilobytes) Approximately
     *
     * @param size input file size
     * @return formatted file size
     */
    public static String formatFileSize(long size) {
        // 1048576 is 1024 * 1024. For example, 1572864 gives "1.50 MB" and 51200 gives "50.00 KB".
        // Up to 1048 bytes, 0 included, falls to the Bytes branch, so 1000 gives "1000.00 Bytes".
        double sizeInMegaBytes = size / 1048576.0;
        DecimalFormat formatter = new DecimalFormat("0.00");

        if (sizeInMegaBytes >= 1) {
            return formatter.format(sizeInMegaBytes).concat(" MB");
        } else if (sizeInMegaBytes < 1 && sizeInMegaBytes > 0.001) {
            return formatter.format(sizeInMegaBytes * 1024.0).concat(" KB");
        } else {
            return formatter.format(size).concat(" Bytes");
        }
    }

    /**
     * Format Bytes
     *
     * @param size file size in bytes
     * @return formatted file size
     */
    public static String formatBytes(long size) {
        // For example, 1234567 gives "1,234,567 bytes". The separator follows the default locale.
        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(size).concat(" bytes");
    }
}
