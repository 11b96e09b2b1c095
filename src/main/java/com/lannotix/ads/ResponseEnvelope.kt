package com.lannotix.ads

import com.google.gson.annotations.SerializedName

/**
 * The outer object of every response; its "common" part says whether the request succeeded.
 */
class ResponseEnvelope(
        @SerializedName("common")
        val common: CommonResponse? = null
)
