/*
 * Checks that ProgressComputer sums the latest count of each pack and that Formatter writes the
 * progress text.
 */
package com.elnevia.sharingsettings.download

import com.elnevia.sharingsettings.util.Formatter
import com.elnevia.sharingsettings.util.SizeConverter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** How the progress of a pack list is summed and shown. */
@RunWith(RobolectricTestRunner::class)
class DownloadProgressRulesTest {

    @Test
    fun progressOfSeveralPacks_keepsTheLatestCountPerPack() {
        // With a total of 300, pack 0 reports 100 then 200 and pack 1 reports 50, giving 200 + 50
        // = 250 and not 350, because each report replaces that pack's earlier count.
        val computer = ProgressComputer(300)
        computer.addProgress(100, 0)
        computer.addProgress(50, 1)
        computer.addProgress(200, 0)

        assertEquals(250L, computer.bytesDownloaded)
    }

    @Test
    fun progressMessage_givesDownloadedAndTotalInBinaryMegabytes() {
        val total = SizeConverter.bytesToMB(3L * 1024 * 1024)
        // 1572864 bytes is 1.5 × 1024 × 1024, so the text reads 1.5MB of the 3.0MB total.
        val message = Formatter.formatProgressMessage(1572864, total, RuntimeEnvironment.getApplication().resources)

        assertEquals(3f, total)
        assertEquals("Downloading 1.5MB of 3.0MB", message)
    }
}
