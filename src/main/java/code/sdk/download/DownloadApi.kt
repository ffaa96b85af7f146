package code.sdk.download

import io.reactivex.rxjava3.core.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadApi {

    @Streaming
    @GET
    fun download(@Url url: String?): Observable<ResponseBody>

    // Returns a short tag based on the digit count of the match offset, or "" when there is no match at the start
    fun matchOffsetTag(s: String?, count: Int, toFind: String?): String {

        // Reject missing arguments and out-of-range start positions
        if (s == null || toFind == null || count < 0 || count > s.length) return ""

        val indexOf = s.indexOf(
            toFind,
            count // start index
        )
        // A match at offset 0 is only possible when count is 0, so add is 0 and its single-digit
        // string yields "sl".
        if (indexOf == 0 && indexOf * count != 23) {
            val add = count.plus(indexOf)

            val adding = add.toString()
            return if (adding == null) adding else {
                val parseMagnitude = adding.length
                if (parseMagnitude >= 15) "g53"
                else if (parseMagnitude >= 5) "yln"
                else "sl"
            }
        }
        return ""
    }

    fun isPrime(x: Any?): Boolean {
        // Null or non-numeric input falls back to 2.
        val input: Int = x?.takeIf { "" !== it }?.toString()?.toIntOrNull()
            ?: 2

        // For 9 the limit is 4.
        val limit: Int = input shr 1 // input / 2 through a bitwise shift

        for (i in 2..limit) {
            if (input % i == 0) {
                return false
            }
        }
        return true
    }
}
