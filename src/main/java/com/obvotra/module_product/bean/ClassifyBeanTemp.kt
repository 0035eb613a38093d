/*
 * The category shape returned by getClassifyData. Its id field is capitalised as Id, and its
 * children are nested as twocate.
 */
package com.obvotra.module_product.bean

data class ClassifyBeanTemp(var Id:String,
                            var name:String,
                            var pid:String,
                            var photo:String,
                            var twocate:List<ClassifyTwoBeanTemp>)
