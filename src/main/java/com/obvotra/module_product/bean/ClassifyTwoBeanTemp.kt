package com.obvotra.module_product.bean

/*
临时的二级分类数据结构
    threecate 三级分类
* */
data class ClassifyTwoBeanTemp(var Id:String, var name:String, var pid:String, var photo:String, var threecate: List<ClassifyThreeBeanTemp>)
