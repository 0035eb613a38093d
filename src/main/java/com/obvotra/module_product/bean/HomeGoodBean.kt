/*
 * Holds one home-page product, with prices kept as strings and ishit and num as integers; toString
 * prints every constructor field.
 */
package com.obvotra.module_product.bean

/*
* 首页商品信息模型
* */
class HomeGoodBean (var ishit:Int, var id:String, var name:String, var img:String, var price:String, var marketprice:String, var num:Int) {

    override fun toString(): String {
        return "HomeGoodBean(ishit='$ishit', id='$id', name='$name', img='$img', price='$price', marketprice='$marketprice', num=$num)"
    }
}
