package com.obvotra.lib_common.base

/**
 * Holds a status, a message and a typed payload; only data is reassignable.
 */
data class BaseBean<T>(val status: String, val msg: String, var data: T)
