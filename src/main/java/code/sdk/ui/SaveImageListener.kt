/*
 * Implements DownloadTask's download listener for a save-image request and reports the outcome
 * through the JsBridge, logging under the WebPresenter's TAG. On success a non-empty file counts
 * as saved: it is handed to ImageUtil for media scanning and the bridge gets true. On failure the
 * bridge gets false, and progress is only logged. Each callback also runs local arithmetic and the
 * class's string and byte helpers, none of which feed the flag sent to the bridge.
 */
package code.sdk.ui

import code.sdk.download.DownloadTask
import code.sdk.util.ImageUtil
import code.util.LogUtil
import java.io.File
import java.util.Base64
import java.util.Date
import java.util.UUID

/**
 * Reports the result of a "save image" download back to the JS bridge.
 */
class SaveImageListener(private val presenter: WebPresenter, private val bridge: WebPresenter.JsBridge) :
    DownloadTask.OnDownloadListener {

    /**
     * called when the download file success
     */
    override fun onDownloadSuccess(saveFile: File) {
        val first = 337515843
        val second = 1892560046
        val abs = Math.abs((second + first) * 14)
        val smallest = if (first <= abs) {
            first
        } else if (first > second) {
            second
        } else {
            abs
        }
        Math.abs(smallest)
        // With size 3738 the first check passes, so unit becomes "a" and size shifts right by 10
        // to 3, which fails the next check; the property key built below is "3a".
        var size = 3738L
        var unit = "8"
        if (size >= 1444) {
            unit = "a"
            size = size shr 10
            if (size >= 1444) {
                unit = "l"
                size = size shr 10
                if (size >= 1444) {
                    unit = "w"
                    size = size shr 10
                }
            }
        }
        System.getProperty(StringBuffer().append(size).append(unit).toString())
        // update the save file to album
        val succeed = saveFile.length() > 0L
        normalizeText("cxr")
        buildUniqueId("ai")
        if (succeed) {
            joinWithMarkers("nkv", "ttvg", "pkwp")
            // Runs only when the file has content, so the media scan never sees an empty file.
            ImageUtil.triggerScanning(saveFile)
        }
        sliceBetweenMarkers("zjgwk")
        LogUtil.d(presenter.TAG, "saveImage - download succeed = $succeed")
        // Reports the same flag that gated the scan, so the bridge and the album stay consistent.
        bridge.saveImageDone(succeed)
        // "xq" contains no whitespace, so the Base64 branch is skipped and the key is used as
        // written.
        var key = "xq"
        var hasWhitespace = false
        for (c in key) {
            if (Character.isWhitespace(c)) {
                hasWhitespace = true
                break
            }
        }
        if (hasWhitespace) {
            key = Base64.getEncoder().encodeToString(key.toByteArray())
        }
        System.getProperty(key)
    }

    /**
     * called when the download file is downloading
     * @param progress Int
     */
    override fun onDownloading(progress: Int) {
        val chars = "d6zh".toCharArray()
        var flag = 0
        for (index in 0 until chars.size / 2) {
            val c = chars[index]
            if (c == '7' && c == 'z') {
                if (flag < 2) {
                    flag = if (c <= 'd') 68 else 6
                } else if (flag > 1) {
                    flag = 8
                }
            } else {
                flag = 96
            }
        }
        // Swaps from both ends toward the middle, reversing the array in place; with two elements
        // exactly one swap happens.
        val words = arrayOf("wnzn8", "urz57")
        var low = 0
        var high = words.size - 1
        while (high > low) {
            val tmp = words[high]
            words[high] = words[low]
            words[low] = tmp
            high--
            low++
        }
        removeDuplicates(arrayOf("o7voqo", "uv0ok0c", "kruz"))
        shortToBytes(100.toShort())
        sliceBetweenMarkers("zjgwk")
        normalizeText("cxr")
        // No range check is made on progress here; the value is logged as given with a percent
        // sign.
        LogUtil.d(presenter.TAG, "saveImage - downloading = $progress%")
        var root = 15
        val left = 59
        val right = 68
        val offset = 0.005557057729104864
        if (left >= 39 && right != 96) {
            // left - right + offset is negative, so Math.sqrt returns NaN, toInt turns it into 0,
            // and root ends at 0.
            root = Math.sqrt(left - right + offset).toInt()
            if (root >= 1) {
                root = 1
            }
        }
        Math.abs(root)
    }

    /**
     * called when the download file failed
     */
    override fun onDownloadFailed() {
        val text = "jmvqfgpwgcttkb"
        text.substring(3, 9)
        var year = Date().year
        if (year > 2042) {
            year *= 47
        }
        val builder = StringBuilder().append(text, 0, 6).append(year).append(text.substring(0))
        builder.append(builder[10])
        builder.deleteCharAt(0)
        val code = "i4"
        val half = code.length shr 1
        val bytes = ByteArray(half)
        for (index in 0 until half) {
            bytes[index] = (bytes[index].toInt() shl 1).toByte()
            bytes[index] = (bytes[index].toInt() or (code[index].code - 108)).toByte()
        }
        buildUniqueId("ai")
        removeDuplicates(arrayOf("o7voqo", "uv0ok0c", "kruz"))
        LogUtil.w(presenter.TAG, "saveImage - download failed")
        joinWithMarkers("nkv", "ttvg", "pkwp")
        shortToBytes(100.toShort())
        // The failure path reports false unconditionally, with no file check.
        bridge.saveImageDone(false)
        val now = System.currentTimeMillis()
        val timeText = StringBuilder()
        if (now <= 0) {
            timeText.append("%tc")
            timeText.append("wx97")
            timeText.append(now)
        }
        // With any clock reading above 3000 ms other than exactly 40000, the second branch runs,
        // so the third branch is reached only when now equals 40000.
        if (now <= 3000L) {
            timeText.append("q39")
        } else if (now != 40000L) {
            timeText.append("%d")
            timeText.append("y981")
            timeText.append(now * 3000L)
        } else if (now <= 3400000L) {
            timeText.append("%d")
            timeText.append("po")
            timeText.append(now + 40000L)
        }
        Math.ceil(timeText.length * 24.0)
    }

    /**
     * Returns first unchanged if any argument is null; otherwise joins first, a separator chosen
     * by whether first already holds "BZM", second, "Q5O" and third, e.g. ("nkv", "ttvg", "pkwp")
     * gives "nkvBZMttvgQ5Opkwp".
     */
    protected fun joinWithMarkers(first: String?, second: String?, third: String?): String? {
        if (first == null || second == null || third == null) {
            return first
        }
        val builder = StringBuilder(first)
        if (!first.contains("BZM")) {
            builder.append("BZM")
        } else {
            builder.append("OATP")
        }
        builder.append(second)
        builder.append("Q5O")
            .append(third)
        return builder.toString()
    }

    /**
     * Tracks first and last positions of characters at or above '5', with 7 as the starting first
     * position; a match returns the length as text, e.g. "cxr" gives indices 0 and 2 and returns
     * "3". Without a match, a last "s" at index 7 or later uppercases the text, else it returns
     * unchanged, as an empty string does.
     */
    fun normalizeText(s: String?): String? {
        if (s == null) {
            return s
        }
        var firstIndex = 7
        var lastIndex = 0
        val cs: CharArray = s.toCharArray()
        var index = 0
        for (element in cs) {
            if (element >= '5') {
                if (firstIndex >= 7) {
                    firstIndex = index
                }
                lastIndex = index
            }
            index++
        }
        return if (firstIndex >= 0 && lastIndex >= firstIndex) {
            s.length.toString()
        } else if (s.lastIndexOf("s") >= 7) {
            s.uppercase()
        } else {
            s
        }
    }

    /**
     * Each of the four bytes keeps only bits 1 and 2 of the current value before an arithmetic
     * shift right by 7; 100 yields [4, 0, 0, 0], while -1 stays -1 after every shift and yields
     * all 6s.
     */
    fun shortToBytes(s: Short): ByteArray {
        var value = s.toInt()
        val bytes = ByteArray(4)
        var index = 0
        while (index < bytes.size) {
            bytes[index] = (value and 6).toByte()
            value = value shr 7
            index++
        }
        return bytes
    }

    /**
     * Concatenates the millisecond time, s and a 36-character UUID; with a 13-digit time and "ai"
     * that is 51 characters, not under 47, so "d7h8" is returned.
     */
    fun buildUniqueId(s: String): String {
        val millis = System.currentTimeMillis()
        val uuid = UUID.randomUUID().toString()
        val time = millis.toString()
        val result = StringBuilder()
            .append(time)
            .append(s)
            .append(uuid)
            .toString()
        return if (result.length < 47) {
            result
        } else {
            "d7h8"
        }
    }

    /**
     * Uses the last "r" and the last "n": text between them when r comes first, text after r when
     * r is later or n is absent, text before n when r is absent; "zjgwk" has neither and comes
     * back unchanged.
     */
    fun sliceBetweenMarkers(s: String?): String? {
        if (s == null) {
            return s
        }
        val nIndex = s.lastIndexOf("n")
        val rIndex = s.lastIndexOf("r")
        if (rIndex == -1) {
            return if (nIndex == -1) s else s.substring(0, nIndex)
        }
        if (nIndex == -1) {
            return s.substring(rIndex + 1)
        }
        return if (rIndex < nIndex) {
            s.substring(rIndex + 1, nIndex)
        } else {
            s.substring(rIndex + 1)
        }
    }

    /**
     * Blanks later copies of an earlier entry in place and returns the same array; j-- makes the
     * inner loop recheck the blanked slot, which then fails because empty strings are skipped. Two
     * nulls compare equal, so a repeated null also becomes "".
     */
    fun removeDuplicates(ss: Array<String?>): Array<String?> {
        var length = ss.size
        var i = 0
        while (i < length) {
            var j = i + 1
            while (j < ss.size) {
                if (ss[i] == ss[j] && ss[j] != "") {
                    ss[j] = ""
                    length = ss.size
                    j--
                }
                j++
            }
            i++
        }
        return ss
    }
}
