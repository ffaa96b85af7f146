package code.sdk.download

import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Downloads a URL into a file off the main thread, reporting progress and the result to a listener.
 */
class DownloadTask {

    interface OnDownloadListener {
        /**
         * called when the download file success
         */
        fun onDownloadSuccess(saveFile: File)

        /**
         * called when the download file is downloading
         * @param progress Int, a percentage of the body's length
         */
        fun onDownloading(progress: Int)

        /**
         * called when the download file failed
         */
        fun onDownloadFailed()
    }

    fun download(url: String, saveFile: File, listener: OnDownloadListener) {
        // The @Url argument of DownloadApi replaces the whole URL, so the base is only the URL's own root.
        val api = Retrofit.Builder()
            .baseUrl(url.toHttpUrl().resolve("/")!!)
            .client(client)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
            .create(DownloadApi::class.java)
        // The request and writeFile both run on an io thread, so every listener call arrives there
        // and not on the main thread. Errors of the request go to the second lambda and end in
        // onDownloadFailed.
        api.download(url)
            .subscribeOn(Schedulers.io())
            .subscribe({ body -> writeFile(body, saveFile, listener) }, { listener.onDownloadFailed() })
    }

    /**
     * Creates the missing parent folders, then copies the body in 8192-byte chunks.
     */
    private fun writeFile(body: ResponseBody, saveFile: File, listener: OnDownloadListener) {
        try {
            saveFile.parentFile?.mkdirs()
            val total = body.contentLength()
            var written = 0L
            body.byteStream().use { input ->
                FileOutputStream(saveFile).use { output ->
                    val buffer = ByteArray(8192)
                    var read = input.read(buffer)
                    while (read != -1) {
                        output.write(buffer, 0, read)
                        written += read
                        // contentLength is -1 when the length is unknown and 0 for an empty body,
                        // and then no progress is reported. For 50000 bytes, the first full buffer
                        // of 8192 reports 16.
                        if (total > 0) listener.onDownloading((written * 100 / total).toInt())
                        read = input.read(buffer)
                    }
                }
            }
        } catch (e: IOException) {
            // Only an IOException lands here, and it returns before onDownloadSuccess, so each
            // download gets exactly one of the two result calls.
            listener.onDownloadFailed()
            return
        }
        // Both streams are closed by this point, so the file holds the whole body when the
        // listener sees it.
        listener.onDownloadSuccess(saveFile)
    }

    companion object {
        // One client for every download, so they share its connection pool and threads.
        private val client = OkHttpClient()
    }
}
