/*
 * A category holding an isCheck selection flag and a list of child ClassifyNextBean entries.
 */
package com.obvotra.module_product.bean

data class ClassifyBean(var id:String, var name:String, var pid:String, var photo:String, var isCheck:Boolean,var nextBeans: ArrayList<ClassifyNextBean>)
