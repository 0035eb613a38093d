/*
 * Wraps a single integer type code, such as EventBusMessagesType.CART.
 */
package com.obvotra.lib_common.base

data class EventBusMessages(var type: Int)
