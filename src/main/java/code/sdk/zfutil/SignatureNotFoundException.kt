package code.sdk.zfutil

/**
 * Thrown when a signature cannot be found.
 */
class SignatureNotFoundException : Exception {
    /**
     * Message and cause may both be null.
     */
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)

    companion object {
        // A fixed serialVersionUID keeps serialized instances compatible across builds.
        private const val serialVersionUID: Long = 0x1L
    }
}
