package com.obvotra.lib_common.base

/**
 * Integer codes for EventBusMessages.type; each must stay distinct from the others.
 */
object EventBusMessagesType {
    val CART=1
    val USER=2
}
