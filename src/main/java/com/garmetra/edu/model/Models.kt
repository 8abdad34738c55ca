/*
 * Data shapes read from backend JSON and passed in dialog Bundles; the Parcelable ones can travel
 * as fragment arguments.
 */
package com.garmetra.edu.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Only token is stored by UserSession.save.
 */
data class TokenModel(val token: String?, val refreshToken: String?, val expireTime: String?)

data class UpdateModel(val type: Int, val url: String, val content: String)

data class BottomTabModel(
    val title: String, val icon: String, val selectedIcon: String, val textColor: String,
    val visible: Int, val navType: Int, val navHref: String, val otherHref: String
)

data class ProtocolModel(val useProtocolUrl: String?, val privacyProtocolUrl: String?)

data class JsBaseModel(val call: String?)

data class AndroidJSModel(
    val type: String, val path: String, val token: String?, val refreshToken: String?, val expireTime: String?
)

data class InteractDetail(val interactId: String)

@Parcelize
data class QrCode(val accountName: String, val qrCodeUrl: String) : Parcelable

@Parcelize
data class PaperDetail(
    val title: String = "", val options: List<String> = listOf(), val answer: String = "",
    var userAnswer: String? = null, val selectedAnswers: MutableList<String> = mutableListOf()
) : Parcelable

/** A point of a video: at [time] seconds, a question (type 1, [paperDetails]) or goods (type 2, [id]). */
@Parcelize
data class ItemContent(
    val id: String = "", val title: String? = null, val type: Int = 1, val time: Int = 0,
    val paperDetails: List<PaperDetail> = listOf()
) : Parcelable
