package code.sdk.zfutil

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.FileChannel

/**
 * 读取 apk 签名块 (APK Signing Block) 中按 ID 保存的数据
 */
object PayloadReader {
    private const val EOCD_SIGNATURE = 0x06054b50
    private const val EOCD_MIN_SIZE = 22
    private const val APK_SIG_BLOCK_MAGIC = "APK Sig Block 42"
    /**
     * The footer is an 8-byte size followed by the 16-byte magic.
     */
    private const val APK_SIG_BLOCK_FOOTER_SIZE = 24

    /**
     * @param apkFile apk 文件
     * @param id 数据的 ID
     * @return 该 ID 的数据 (UTF-8 文本), 文件不存在、没有签名块或签名块中没有该 ID 时为 null
     */
    fun getString(apkFile: File?, id: Int): String? {
        if (apkFile == null || !apkFile.isFile) return null
        return try {
            RandomAccessFile(apkFile, "r").use { file ->
                findIdValue(findApkSigningBlock(file.channel), id)?.let { String(it, Charsets.UTF_8) }
            }
        } catch (e: SignatureNotFoundException) {
            null
        } catch (e: IOException) {
            null
        }
    }

    /**
     * @return the ID-value pairs of the signing block, little-endian
     */
    private fun findApkSigningBlock(channel: FileChannel): ByteBuffer {
        val centralDirOffset = findCentralDirOffset(channel)
        if (centralDirOffset < APK_SIG_BLOCK_FOOTER_SIZE) {
            throw SignatureNotFoundException("APK too small for APK Signing Block")
        }
        // The block ends with its size (uint64) and the 16-byte magic, right before the central directory.
        val footer = read(channel, centralDirOffset - APK_SIG_BLOCK_FOOTER_SIZE, APK_SIG_BLOCK_FOOTER_SIZE)
        val magic = ByteArray(16)
        footer.position(8)
        footer.get(magic)
        if (String(magic, Charsets.US_ASCII) != APK_SIG_BLOCK_MAGIC) {
            throw SignatureNotFoundException("No APK Signing Block before ZIP Central Directory")
        }
        // blockSize counts everything after the leading size field: the pairs plus the footer. A
        // size of 38 ending at offset 100 puts the block start at 100 - 38 - 8 = 54.
        val blockSize = footer.getLong(0)
        val blockOffset = centralDirOffset - blockSize - 8
        if (blockSize < APK_SIG_BLOCK_FOOTER_SIZE || blockOffset < 0) {
            throw SignatureNotFoundException("APK Signing Block size out of range: $blockSize")
        }
        // The block starts with the same size; the pairs lie between it and the footer.
        val block = read(channel, blockOffset, (blockSize + 8).toInt())
        // The size at the start of the block and the one in the footer must agree.
        if (block.getLong(0) != blockSize) {
            throw SignatureNotFoundException("APK Signing Block sizes in header and footer do not match")
        }
        block.position(8)
        // The limit drops the footer, and slice starts the view at the first pair with position 0.
        block.limit(block.capacity() - APK_SIG_BLOCK_FOOTER_SIZE)
        return block.slice().order(ByteOrder.LITTLE_ENDIAN)
    }

    private fun findIdValue(pairs: ByteBuffer, id: Int): ByteArray? {
        while (pairs.remaining() >= 8) {
            val length = pairs.getLong()
            // An entry's length covers its 4-byte ID and its value, so it must be at least 4 and
            // fit in what is left.
            if (length < 4 || length > pairs.remaining()) {
                throw SignatureNotFoundException("APK Signing Block entry length out of range: $length")
            }
            // next is taken before getInt moves the position past the ID.
            val next = pairs.position() + length.toInt()
            if (pairs.getInt() == id) {
                val value = ByteArray(length.toInt() - 4)
                pairs.get(value)
                return value
            }
            pairs.position(next)
        }
        return null
    }

    /**
     * Finds the End of Central Directory record from the end of the file (its comment is at most
     * 65535 bytes) and returns the central directory's offset that it holds.
     */
    private fun findCentralDirOffset(channel: FileChannel): Long {
        val fileSize = channel.size()
        if (fileSize < EOCD_MIN_SIZE) throw SignatureNotFoundException("Not a ZIP file")
        // The tail is the smallest EOCD plus the largest comment, or the whole file if that is
        // shorter.
        val tailSize = minOf(fileSize, (EOCD_MIN_SIZE + 0xffff).toLong()).toInt()
        val tail = read(channel, fileSize - tailSize, tailSize)
        // The scan starts from the end of the file. A record only counts if its comment-length
        // field equals its distance to the end, which keeps signature bytes inside a comment from
        // matching.
        for (commentLength in 0..tailSize - EOCD_MIN_SIZE) {
            val eocd = tailSize - EOCD_MIN_SIZE - commentLength
            if (tail.getInt(eocd) == EOCD_SIGNATURE &&
                (tail.getShort(eocd + 20).toInt() and 0xffff) == commentLength
            ) {
                // The offset is an unsigned 32-bit field.
                return tail.getInt(eocd + 16).toLong() and 0xffffffffL
            }
        }
        throw SignatureNotFoundException("ZIP End of Central Directory record not found")
    }

    private fun read(channel: FileChannel, offset: Long, size: Int): ByteBuffer {
        val buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)
        var read = 0
        // A read may fill only part of the buffer, so it repeats until the buffer is full or the
        // file ends. At the end of the file, flip leaves a shorter buffer.
        while (buffer.hasRemaining() && read != -1) read = channel.read(buffer, offset + buffer.position())
        buffer.flip()
        return buffer
    }
}
