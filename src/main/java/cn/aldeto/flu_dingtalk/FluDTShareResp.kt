/*
 * Holds the outcome of a DingTalk share request and converts it to and from a three-element list
 * in field order.
 */
package cn.aldeto.flu_dingtalk

/** 分享响应对象 */
data class FluDTShareResp(
        /** 钉钉错误码 */
        val errorCode: String,
        /** 钉钉错误信息 */
        val errorMessage: String,
        /** 是否分享成功 */
        val shareResult: Boolean,
) {
    companion object {
        /**
         * Reads by position, so the list must follow the order toList writes; a short list or a
         * wrong element type throws.
         */
        fun fromList(pigeonVar_list: List<Any>): FluDTShareResp {
            val errorCode = pigeonVar_list[0] as String
            val errorMessage = pigeonVar_list[1] as String
            val shareResult = pigeonVar_list[2] as Boolean
            return FluDTShareResp(errorCode, errorMessage, shareResult)
        }
    }

    fun toList(): List<Any?> {
        return listOf(
                errorCode,
                errorMessage,
                shareResult,
        )
    }
}
