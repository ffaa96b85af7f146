/*
 * Forwards debug and warning messages unchanged to android.util.Log.
 */
package code.util

import android.util.Log

object LogUtil {

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }
}
