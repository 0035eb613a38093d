/*
 * Mutable data class with one integer ID and eight string fields, so amounts, balances and dates
 * are held as text.
 */
package com.obvotra.module_user.bean

/**
 * Generated equals and hashCode compare all nine fields.
 */
data class AccountBean(var ID: Int,
                   var UserId: String,
                   var FlowType: String,
                   var Amount: String,
                   var Balance:String,
                   var FromWho:String,
                   var Memo:String,
                   var AddDate:String,
                   var accountType:String)
