/*
 * Checks both formatters at unit edges. formatFileSize stays in Bytes up to 1048 and otherwise
 * divides by 1024 per unit, with two decimals. formatBytes prints the exact count with grouping.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Size texts at the edges of each unit (the runner fixes the locale at en-US). */
@RunWith(RobolectricTestRunner.class)
public class FileSizeFormatterTest {

    @Test
    public void unitsChangeAtTheirEdges() {
        assertEquals("0.00 Bytes", FileSizeFormatter.formatFileSize(0));
        assertEquals("1048.00 Bytes", FileSizeFormatter.formatFileSize(1048));
        // 1049 is the first value shown in KB: 1049 / 1024 = 1.024..., which rounds to 1.02.
        assertEquals("1.02 KB", FileSizeFormatter.formatFileSize(1049));
        assertEquals("50.00 KB", FileSizeFormatter.formatFileSize(51200));
        // One byte short of 1048576 still stays in KB, as 1024.00.
        assertEquals("1024.00 KB", FileSizeFormatter.formatFileSize(1048575));
        assertEquals("1.00 MB", FileSizeFormatter.formatFileSize(1048576));
        assertEquals("1.50 MB", FileSizeFormatter.formatFileSize(1572864));
        assertEquals("0 bytes", FileSizeFormatter.formatBytes(0));
        assertEquals("1,234,567 bytes", FileSizeFormatter.formatBytes(1234567));
    }
}
