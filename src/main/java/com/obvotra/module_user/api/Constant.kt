/*
 * Single constant holding the server root URL, whose trailing slash lets relative paths such as
 * those in Api resolve beneath it.
 */
package com.obvotra.module_user.api

object Constant {
    const val BASE_URL = "https://www.shop.example/"
}
