package code.sdk.image

import kotlin.jvm.JvmField

/**
 * 数据块与纠错块
 */
class BlockPair(
    /**
     * 数据数组
     */
    @JvmField val dataBytes: ByteArray,
    /**
     * ecc数据数组
     */
    @JvmField val errorCorrectionBytes: ByteArray
)
