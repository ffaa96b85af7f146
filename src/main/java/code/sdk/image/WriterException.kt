/*
 * Exception type whose three constructors forward nothing, a message or a cause to Exception.
 */
package code.sdk.image

class WriterException : Exception {

    private val TAG = WriterException::class.java.simpleName

    constructor()

    constructor(message: String?) : super(message)

    constructor(cause: Throwable?) : super(cause)
}
