/*
 * Process-wide mutable login flag and token, shared by any caller.
 */
package com.obvotra.lib_common.constant

object Constant {
    var USER_IS_LOGIN = false
    var USER_TOKEN = ""
}
