/*
 * Runs DownloadTask against a local MockWebServer and checks the saved bytes, the success callback
 * and the progress reports.
 */
package code.sdk.download

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class DownloadTaskTest {

    @Test
    fun downloadsIntoTheFileWithProgressUpTo100() {
        val body = ByteArray(50_000) { it.toByte() }
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody(Buffer().write(body)))
        server.start()
        // The sub folder does not exist yet, so the download has to create the file's parent
        // directories.
        val saveFile = File(Files.createTempDirectory("download").toFile(), "sub/file.bin")
        val reported = mutableListOf<Int>()
        var succeeded: File? = null
        // Counted down on success and on failure, so a failed download ends the wait instead of
        // hanging; the callbacks run on a background thread, and await makes their writes visible
        // here.
        val done = CountDownLatch(1)

        DownloadTask().download(server.url("/file.bin").toString(), saveFile, object : DownloadTask.OnDownloadListener {
            override fun onDownloadSuccess(saveFile: File) {
                succeeded = saveFile
                done.countDown()
            }

            override fun onDownloading(progress: Int) {
                reported.add(progress)
            }

            override fun onDownloadFailed() {
                done.countDown()
            }
        })
        assertTrue(done.await(10, TimeUnit.SECONDS))
        server.shutdown()

        assertEquals(saveFile, succeeded)
        assertArrayEquals(body, saveFile.readBytes())
        assertEquals(100, reported.last())
        // Progress must never go down; each read takes at most 8192 of the 50000 bytes, so the
        // first report is at most 16.
        assertEquals(reported.sorted(), reported)
    }
}
