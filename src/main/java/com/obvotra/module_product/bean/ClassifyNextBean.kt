/*
 * A sub-category entry for a multi-item list adapter from the imported adapter library. Each entry
 * is tagged as either a HEADER row or a CONTENT row.
 */
package com.obvotra.module_product.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class ClassifyNextBean: MultiItemEntity{
    companion object{
        val HEADER=1

        val CONTENT=2
    }
    var id:String?=null
    var name:String?=null
    var pid:String?=null
    var photo:String?=null
    /**
     * Starts at 0, which is neither HEADER nor CONTENT, until setItemType is called.
     */
    private var itemType: Int=0

    override fun getItemType(): Int = itemType

    fun setItemType(type: Int) {
        itemType = type
    }

}
