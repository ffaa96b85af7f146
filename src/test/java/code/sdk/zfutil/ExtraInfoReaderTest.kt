/*
 * Builds small zips with a hand-made APK Signing Block and checks ExtraInfoReader's get, getRaw
 * and getMap on present, missing and non-JSON extra info.
 */
package code.sdk.zfutil

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class ExtraInfoReaderTest {

    /**
     * These tests pass only if ExtraInfoReader looks up its value under this ID.
     */
    private val extraInfoId = 0x71777777

    /** A zip holding one entry, with an APK Signing Block of the given pairs put before its central directory. */
    private fun apk(pairs: Map<Int, String>?): File {
        val zipBytes = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use {
                it.putNextEntry(ZipEntry("classes.dex"))
                it.write("dex".toByteArray())
                it.closeEntry()
            }
        }.toByteArray()
        val zip = ByteBuffer.wrap(zipBytes).order(ByteOrder.LITTLE_ENDIAN)
        // The zip has no comment, so its End of Central Directory record is the last 22 bytes,
        // with the central directory offset at +16.
        val eocd = zipBytes.size - 22
        val centralDirOffset = zip.getInt(eocd + 16)
        val file = File.createTempFile("extra", ".apk")
        if (pairs == null) {
            file.writeBytes(zipBytes)
            return file
        }
        val entries = ByteArrayOutputStream()
        for ((id, value) in pairs) {
            val bytes = value.toByteArray()
            // Each pair is an 8-byte length covering the 4-byte ID and the value, followed by the
            // ID and the value.
            entries.write(ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putLong(4L + bytes.size).putInt(id).array())
            entries.write(bytes)
        }
        // The size counts the pairs, the trailing size and the 16-byte magic but not the leading
        // size; values of 9 and 27 bytes give 21 + 39 = 60, size 84, block 92 bytes.
        val size = entries.size() + 8L + 16
        val block = ByteBuffer.allocate((size + 8).toInt()).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(size).put(entries.toByteArray()).putLong(size).put("APK Sig Block 42".toByteArray())
        // zip wraps zipBytes, so this write lands in the copied tail; the offset moves past the
        // inserted block, which then sits right before the central directory.
        zip.putInt(eocd + 16, centralDirOffset + block.capacity())
        file.writeBytes(zipBytes.copyOfRange(0, centralDirOffset) + block.array() + zipBytes.copyOfRange(centralDirOffset, zipBytes.size))
        return file
    }

    @Test
    fun readsTheExtraInfoOfAnApk() {
        val info = ExtraInfoReader.get(apk(mapOf(0x7109871a to "signature", extraInfoId to """{"channel":"a1","ref":"42"}""")))
        assertEquals(mapOf("channel" to "a1", "ref" to "42"), info!!.map)
    }

    @Test
    fun missingBlockOrIdGivesNull() {
        assertNull(ExtraInfoReader.get(apk(null)))
        // Only the other ID is present, so the lookup misses.
        assertNull(ExtraInfoReader.get(apk(mapOf(0x7109871a to "signature"))))
        assertNull(ExtraInfoReader.get(File("/nonexistent/app.apk")))
    }

    @Test
    fun valueThatIsNoJsonObjectGivesNull() {
        val file = apk(mapOf(extraInfoId to "channel=a1"))
        assertEquals("channel=a1", ExtraInfoReader.getRaw(file))
        assertNull(ExtraInfoReader.getMap(file))
        assertNull(ExtraInfoReader.get(file))
    }
}
