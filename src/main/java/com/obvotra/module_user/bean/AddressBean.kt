/*
 * Mutable data class of eight string fields for a receiver and address, Serializable so whole
 * instances can pass through Java serialization.
 */
package com.obvotra.module_user.bean

import java.io.Serializable

/**
 * Generated equality covers all eight fields, so entries differing only in isdefault compare
 * unequal.
 */
data class AddressBean constructor(var id: String,
                                   var receivename: String,
                                   var province: String,
                                   var city: String,
                                   var county: String,
                                   var address: String,
                                   var mobile: String,
                                   var isdefault: String) : Serializable
