/*
 * Holds the "common" status block that Gson reads from each response envelope, and compares two
 * blocks by value across all five fields.
 */
package com.lannotix.ads

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson can start from those values; a response without "ret"
 * keeps -100, which JsonRequest treats as a failure.
 */
class CommonResponse(

        @SerializedName("ret")
        val ret: Int = -100,

        @SerializedName("msg")
        val msg: String = "",

        @SerializedName("request_id")
        val requestId: String = "",

        /**
         * 服务端控制客户端重试
         */
        @SerializedName("retry_ms")
        val retryMs: String = "",

        @SerializedName("echo_token")
        val echoToken: String = ""

) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommonResponse) return false

        if (ret != other.ret) return false
        if (msg != other.msg) return false
        if (requestId != other.requestId) return false
        if (retryMs != other.retryMs) return false
        if (echoToken != other.echoToken) return false

        return true
    }

    /**
     * Combines the fields in the same order equals compares them, multiplying by 31 at each step,
     * so equal objects hash equally.
     */
    override fun hashCode(): Int {
        var result = ret
        result = 31 * result + ((msg as String?)?.hashCode() ?: 0)
        result = 31 * result + ((requestId as String?)?.hashCode() ?: 0)
        result = 31 * result + ((retryMs as String?)?.hashCode() ?: 0)
        result = 31 * result + ((echoToken as String?)?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CommonRes(ret=$ret, msg=$msg, requestId=$requestId, retryMs=$retryMs, echoToken=$echoToken)"
    }

}
