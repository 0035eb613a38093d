/*
 * Holds one home-page advert entry: image, link, type and name, each starting as an empty string.
 */
package com.obvotra.module_product.bean

class HomeAdvertBean {
    var img: String=""
    var link: String=""
    var type: String=""
    var name: String=""

    override fun toString(): String {
        return "HomeAdvertBean(img='$img', link='$link', type='$type'"
    }

}
