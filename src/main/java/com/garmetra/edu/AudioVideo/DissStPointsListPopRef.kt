/*
 * Wraps the VideoHelper's mStPointsListPop field as a bound mutable property reference backed by
 * direct field access.
 */
package com.garmetra.edu.AudioVideo

import com.garmetra.edu.AudioVideo.suitang.StPointsListPop
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound mutable reference to [VideoHelper.mStPointsListPop].
 */
internal class DissStPointsListPopRef(private val helper: VideoHelper) :
    MutablePropertyReference0Impl(
        helper, VideoHelper::class.java, "mStPointsListPop",
        "getMStPointsListPop()Lcom/garmetra/edu/AudioVideo/suitang/StPointsListPop;", 0
    ) {
    override fun get(): Any? {
        return helper.mStPointsListPop
    }

    /**
     * Null clears the field, and any other non-StPointsListPop value throws ClassCastException.
     */
    override fun set(o: Any?) {
        helper.mStPointsListPop = o as StPointsListPop?
    }

}
