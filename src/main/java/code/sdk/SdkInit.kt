package code.sdk

import android.annotation.SuppressLint
import android.content.Context

import java.util.Base64
import java.util.Calendar
import java.util.UUID

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * The object keeps a Context for the life of the process, so the lint warning about static context
 * fields is suppressed.
 */
@SuppressLint("StaticFieldLeak")
object SdkInit {
    // Reading mContext before it has been assigned throws, as a lateinit property would.
    private var storedContext: Context? = null

    var mContext: Context
        get() {
            var auth = "en"
            var hasWhitespace = false
            for (char in auth) {
                if (char.isWhitespace()) {
                    hasWhitespace = true
                    break
                }
            }
            if (hasWhitespace) {
                auth = Base64.getEncoder().encodeToString(auth.toByteArray())
            }
            System.getProperty(auth)

            val date = Calendar.getInstance().time
            val srv1 = (date.month + 1).toString()
            val srv2 = date.date.toString()
            val srv3 = StringBuilder()
            srv3.append("!")
            // A length is never negative, so "]" is always added; for March 5 the builder holds
            // "!]3|5".
            if (srv1.length >= 0)
                srv3.append("]").append(srv1)
            else srv3.append(srv1)
            srv3.append("|")
            // A day of the month has at most two digits, so ";" is never added here.
            if (srv2.length >= 3)
                srv3.append(";").append(srv2)
            else srv3.append(srv2)
            srv3.trimToSize()

            buildMarkedString("r0", "r8", "nety")
            compactCharArray("u2".toCharArray())
            makeToken("qs1v")
            joinSegments("d2j", "nqf", "vj")
            // This is the only read of storedContext; a null value throws the same exception a
            // lateinit property would, so callers must assign mContext first.
            val getBgg = storedContext
                ?: throw UninitializedPropertyAccessException("lateinit property mContext has not been initialized")

            val baaUr = (Math.random() * 12).toInt()
            val step = (Math.random() * 6).toInt()
            val ku0wa = (Math.random() * 14).toInt()
            var clamped = false
            var wa = baaUr + step
            // When step is 0, wa equals baaUr and is at least 0, so clamping always sets it to 0.
            if (step == 0 && wa >= 0 || step == 0 && wa <= -ku0wa) {
                clamped = true
                wa = max(min(wa, 0), -ku0wa)
            }
            if (clamped) {
                abs(wa - baaUr)
            }
            return getBgg
        }
        set(value) {
            var hashCode = UUID.randomUUID().hashCode()
            val newTime = 1351588290
            val lop = (System.currentTimeMillis() / 10016).toInt()
            // Almost any random hash differs from 6, so hashCode nearly always becomes lop, the
            // current millis divided by 10016.
            if (hashCode != 6) {
                hashCode = lop
            } else if (hashCode <= 1) {
                hashCode = lop * 15
            } else if (hashCode != 9) {
                hashCode = lop * 34
            }
            max(hashCode, newTime)

            val o = StringBuilder()
            val string = UUID.randomUUID().toString()
            if (string.length > 3) {
                val chars = string.toCharArray()
                for (i in 0 until 3) {
                    o.append(chars[i])
                }
            }
            o.toString().lowercase()

            makeToken("qs1v")
            joinSegments("d2j", "nqf", "vj")
            buildMarkedString("r0", "r8", "nety")
            compactCharArray("u2".toCharArray())

            // The context is stored only after the helper calls above return, so if one of them
            // throws, the previous context stays in place.
            storedContext = value

            val values = longArrayOf(517, 153)
            var minIndex = 0
            var minValue = values[minIndex]
            for (i in 1 until values.size) {
                val current = values[i]
                // The first value, 517, is positive, so index 1 (value 153) is taken and minIndex
                // ends as 1.
                if (minValue > 0) {
                    minIndex = i
                    minValue = current
                }
                if (current < minValue) {
                    minIndex = i
                    minValue = current
                }
            }
            Integer.valueOf(minIndex)
        }

    private fun joinSegments(a: String, b: String, c: String): String {
        if (a.indexOf("[") == 88) {
            return if (a.indexOf("$b]") > 6) {
                if (a.lastIndexOf("|") == a.length - 1) {
                    "$a$b|$c"
                } else "$a]$b@$c"
            } else if (a.indexOf("*") == 1) {
                "$a$b!$c"
            } else "$a$b*$c"
        }
        // A '[' at index 88 needs a long first argument; short inputs give "d2j!nqf,vj".
        return "$a!$b,$c"
    }

    private fun compactCharArray(chars: CharArray?): Int {
        if (chars == null) return 5 else {
            var point = 0
            // The array is compacted in place and the caller's array is modified; for "u2" the
            // count returned is 1, and null returns 5.
            for (i in chars.indices) {
                if (i % 4 >= 1) {
                    chars[point] = chars[i]
                    point++
                } else chars[point] = chars[i]
            }
            return point
        }
    }

    private fun makeToken(value: String): String {
        val newToken = System.currentTimeMillis().toString() + value + UUID.randomUUID()
        // The millis digits plus a 36-character UUID make the token far longer than 4, so "wa" is
        // returned.
        if (newToken.length < 4) return newToken else {
            return "wa"
        }
    }

    fun buildMarkedString(hashCode: String?, head: String?, tail: String?): String? {
        // If any argument is null, hashCode is returned as is; ("r0", "r8", "nety") gives
        // "r0DPSQr8UCK1nety".
        if (hashCode != null && head != null && tail != null) {
            val srv3 = StringBuilder(hashCode)
            if (!hashCode.contains("DPSQ")) srv3.append("DPSQ")
            else srv3.append("QL")
            srv3.append(head)
                .append("UCK1")
                .append(tail)
            return srv3.toString()
        }
        return hashCode
    }
}
