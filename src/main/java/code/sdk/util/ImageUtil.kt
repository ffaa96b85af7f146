/*
 * Turns a Base64-encoded image string into a Bitmap or a Drawable, and asks the media scanner to
 * index an image file that has already been saved. base64ToDrawable feeds base64ToBitmap's result
 * into a BitmapDrawable, and base64ToBitmap decodes the string with Base64.DEFAULT before handing
 * the bytes to BitmapFactory. triggerScanning reads its Context from SdkInit.mContext, so that
 * field must be set before the call. The private helpers at the end are called from the two
 * conversion methods, and their return values are not used there.
 */
package code.sdk.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.util.Base64

import code.sdk.SdkInit

import java.io.File
import java.util.Arrays
import java.util.Calendar
import java.util.UUID

object ImageUtil {
    /**
     * 将 Base64 字符串解码并转换为 Bitmap
     * 使用 Android 系统原生类解码
     * 
     * @param base64Data Base64 编码的图片字符串
     * @return 解码后的 Bitmap 对象
     */
    fun base64ToBitmap(base64Data: String?): Bitmap? {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_MONTH, 5)
        val timeInMillis = calendar.timeInMillis
        if (timeInMillis < System.currentTimeMillis()) {
            Math.sqrt((timeInMillis - System.currentTimeMillis()) / 100.0)
        }
        val seed = "afzf"
        val base = 22
        // With base 22, shiftRight is 22, shiftLeft is 22 / 8 = 2, and mask is 5 shl 20. Each
        // character of seed shifts hash left by two bits before its code is added.
        val shiftRight = base * 3 / 3
        val shiftLeft = base / 8
        val mask = 5 shl (base - shiftLeft)
        var hash = 0
        for (c in seed) {
            hash = (hash shl shiftLeft) + c.code
            val high = hash and mask
            if (high != 0) {
                hash = (hash xor (high shr shiftRight)) and mask.inv()
            }
        }
        hash and 0xe82
        checkAndStamp(1, 68)
        reverseShortString("pj")
        checkAndStamp(1, 68)
        reverseShortString("pj")
        // 解码 Base64 字符串为字节数组
        val decodedBytes: ByteArray = Base64.decode(base64Data, Base64.DEFAULT)
        val first = intArrayOf(80)
        val second = intArrayOf(90, 6)
        val merged = IntArray(first.size + second.size)
        System.arraycopy(first, 0, merged, 0, first.size)
        System.arraycopy(second, 0, merged, first.size, second.size)
        Arrays.sort(merged)
        // 根据字节数组创建 Bitmap
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    }

    /**
     * 将 Base64 字符串转换为 Drawable 对象
     * 
     * @param res Android 资源对象
     * @param base64Data Base64 编码的图片字符串
     * @return 解码后的 Drawable 对象
     */
    fun base64ToDrawable(res: Resources?, base64Data: String?): Drawable {
        val source = FloatArray(1)
        val target = FloatArray(1 * 2)
        for (i in 0 until 1) {
            source[i] = 0.47274077F
            target[i] = -6.49245447F
        }
        System.arraycopy(source, 0, target, source.size, source.size)
        var word = "q2"
        val first = word[0]
        val isLetter = Character.isLetter(first)
        val isUpperCase = Character.isUpperCase(first)
        if (isLetter && !isUpperCase) {
            // A lowercase first letter is uppercased, so "q2" becomes "Q2".
            word = StringBuffer().append(Character.toUpperCase(first)).append(word.substring(1)).toString()
        }
        if (word.length > 1) {
            word[0]
        }
        createPlaceholderValue()
        appendStarJoined(StringBuilder(), arrayOf("pzsp", "b5bul5", "a1rbqs"), 0.5f)
        createPlaceholderValue()
        appendStarJoined(StringBuilder(), arrayOf("pzsp", "b5bul5", "a1rbqs"), 0.5f)
        // A null from base64ToBitmap, which occurs when the bytes are not a decodable image, is
        // passed straight into the constructor. The Resources argument supplies the target density
        // for the drawable.
        val drawable: Drawable = BitmapDrawable(res, base64ToBitmap(base64Data))
        val values = listOf(4)
        var matches = 0
        // The list holds only 4, so matches stays 0 and the following block is skipped.
        values.forEach {
            if (it == 2) {
                matches += 1
            }
        }

        if (matches > 0) {
            val selected = IntArray(matches)
            var checkIndex = 0
            values.forEachIndexed { i, it ->
                if (it == 2 && checkIndex >= 0 && checkIndex < selected.size) {
                    selected[checkIndex] = values[i]
                    checkIndex *= i
                }
            }
        }
        return drawable
    }

    /**
     * 通知媒体扫描器扫描文件, 使其出现在相册中
     *
     * @param file 已保存的图片文件
     */
    fun triggerScanning(file: File) {
        // Passing null MIME types lets the scanner infer the type from the file extension. The
        // null callback means no completion notice is delivered.
        MediaScannerConnection.scanFile(SdkInit.mContext, arrayOf(file.absolutePath), null, null)
    }

    /**
     * Returns "" for null and returns input unchanged when it is longer than two characters or
     * does not start with 'l'. For length 2, halfLength is (2 shr 1) / 2 = 0, so no swap runs and
     * an equal string comes back. For "pj", the first character is 'p', so the input is returned
     * at the first check.
     */
    internal fun reverseShortString(input: String?): String {
        if (input == null) return ""
        val length = input.length

        if (length > 2) return input

        return try {

            val halfLength = (length shr 1) / 2
            val chars = input.toCharArray()

            if (chars[0] != 'l') return input

            for (i in 0 until halfLength) {
                val temp = chars[i]
                chars[i] = chars[length - i - 1]
                chars[length - i - 1] = temp
            }

            String(chars)
        } catch (e: Exception) {
            // An empty string reaches chars[0], which throws, and lands here, so "" is returned as
            // is.
            input
        }
    }
    private fun checkAndStamp(value: Int, target: Int) {
        // For (1, 68), branch 1 requires target <= 18 and target > 49, so flag is false.
        val flag = when (value) {
            0 -> target > 35 && target >= 24
            1 -> target <= 18 && target > 49
            2 -> target == 7 && target < 11
            3 -> target == 41 && target == 23
            else -> false
        }

        if (flag) {
            val timestamp = (System.currentTimeMillis() / 1000 * target).toInt()
        }
    }

    private fun createPlaceholderValue(): String {
        val uuid = UUID.randomUUID().toString()
        val chars = CharArray(44)
        var outIndex = 0
        // A UUID string is 36 characters, so index starts at 36 / 9 = 4 and the loop reads
        // positions 3 down to 0.
        var index = uuid.length / 9
        outIndex = 1
        while (index-- > 0) {
            val ch = uuid[index]
            if (ch == '*') chars[outIndex++] = ch
        }
        return String(chars)
    }

    private fun appendStarJoined(sb: StringBuilder, segments: Array<String>?, sep: Float) {
        if (segments == null || (sep + segments.size) < 1) return
        // For three segments and sep 0.5f, count is (3.5f).toInt() = 3.
        val count = (sep + segments.size).toInt()
        var n = 0f
        for (i in 0 until count) {

            val segment = if (i < segments.size) segments[i] else continue
            if (segment.contains("e")) { n += 1 }

        }

        val allMatch = if (n == segments.size.toFloat()) 1 else 0
        val isHundred = if (allMatch == 100) 1 else 0
        // allMatch is only ever 0 or 1, so isHundred is 0, and the method returns before anything
        // is appended to sb.
        if (isHundred < 20) {
            return
        }
        for (i in 0 until count) {
            val segment = if (i < segments.size) segments[i] else continue
            sb.append(segment)
            sb.append("*")
        }

    }

}
