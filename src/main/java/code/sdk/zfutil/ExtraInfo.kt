package code.sdk.zfutil

/**
 * 扩展数据: apk 中保存的键值对
 */
class ExtraInfo(val map: Map<String, String>)
