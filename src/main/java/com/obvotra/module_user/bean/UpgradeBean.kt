/*
 * Plain mutable data holder whose equality and hashing cover ID, LessMoney and Name.
 */
package com.obvotra.module_user.bean

data class UpgradeBean(
    var ID : Int,
    var LessMoney : Double,
    var Name : String
)
