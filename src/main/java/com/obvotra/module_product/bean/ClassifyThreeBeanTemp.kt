/*
 * A third-level category leaf with id, name, pid and photo, and no child list.
 */
package com.obvotra.module_product.bean

data class ClassifyThreeBeanTemp(var Id:String,
                              var name:String,
                              var pid:String,
                              var photo:String)
