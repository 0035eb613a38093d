/*
 * Builds the alphabetised city list for a city picker. getCityList reads a province/city JSON
 * asset off the main thread and flattens every province's children into one list. It gives each
 * city an uppercase pinyin key through getPin, sorts the list by that key's first letter, and
 * then, on the main thread, puts a fixed entry in front before passing the list to the view.
 * getPin both returns the key and stores it on the bean, and the sort relies on it having run for
 * every city first. Empty results and errors reach the user only through the view's hint.
 */
package com.obvotra.module_product.mvp.presenter

import com.obvotra.lib_common.GApp
import com.obvotra.lib_common.http.RxSubscribe
import com.obvotra.lib_common.mvp.BasePresenter
import com.obvotra.lib_common.utils.FileUtils
import com.obvotra.lib_common.widget.PickerCityBean
import com.obvotra.lib_common.widget.PickerProvinceBean
import com.obvotra.module_product.mvp.contract.SelectCitysContract
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class SelectCitysPresenter : BasePresenter<SelectCitysContract.View>(), SelectCitysContract.Presenter<SelectCitysContract.View> {

    override fun getCityList() {
        // The value "1" is ignored and only triggers the chain; subscribeOn puts asset reading,
        // JSON parsing and sorting on an IO thread.
        val ob = Observable.just("1").subscribeOn(Schedulers.io())
                .map(object : Function<String, ArrayList<PickerCityBean>> {
                    override fun apply(str: String): ArrayList<PickerCityBean>{
                        val newData = ArrayList<PickerCityBean>()
                        // GApp.instance must already be set, otherwise the !! throws inside map
                        // and the failure goes down the error path.
                        val json = FileUtils.getAssetsFileText(GApp.instance!!.applicationContext, "province.json")
                        val pickerProvinceBeans = Gson()
                                .fromJson<List<PickerProvinceBean>>(json,
                                        object : TypeToken<List<PickerProvinceBean>>() {

                                        }.type)

                        for (provinceBean in pickerProvinceBeans) {
                            for (cityBean in provinceBean.children) {
                                // Entries with this generic name are prefixed with their province,
                                // e.g. a province "X" gives "X(市辖区)", so they can be told apart in
                                // the flat list.
                                if(cityBean.name=="市辖区"){
                                    cityBean.name=provinceBean.name + "(市辖区)"
                                }
                                newData.add(cityBean)
                            }
                        }
                        // Every city must get its pinyin before sorting, because compare
                        // dereferences pinyin with !!.
                        for (city in newData) {
                            getPin(city)
                        }
                        // Only the first letter of pinyin is compared. Collections.sort is stable,
                        // so cities sharing an initial keep their order from the JSON file, e.g.
                        // two "B…" cities stay as listed there. substring(0,1) throws on an empty
                        // pinyin, which an empty name would produce.
                        Collections.sort(newData,object : Comparator<PickerCityBean> {
                            override fun compare(o1: PickerCityBean?, o2: PickerCityBean?): Int {
                                if(o1==null)
                                    return 0
                                if(o2==null)
                                    return 0
                               val name1=o1!!.pinyin!!.substring(0,1)
                                val name2=o2!!.pinyin!!.substring(0,1)
                                val compare=name1.compareTo(name2)
                                if(compare==0){
                                    return name1.compareTo(name2)
                                }else
                                    return compare
                            }
                        })

                        return newData
                    }
                }).observeOn(AndroidSchedulers.mainThread())

        addSubscription(ob, object : RxSubscribe<ArrayList<PickerCityBean>>(mLoadingDialog) {
            override fun _Next(bean: ArrayList<PickerCityBean>?) {
                if (mView == null) return
                if (bean == null) {
                    mView!!.hint("数据为空")
                    return
                }
                val nowData = ArrayList<PickerCityBean>()
                // This entry, with id "-1", the label "当前" and no children, always sits at index
                // 0, so the view gets one more item than the parsed city count.
                nowData.add(PickerCityBean("-1","郑州市","当前",ArrayList<PickerCityBean>()))
                nowData.addAll(bean)

                mView!!.setViewData(nowData)
            }

            override fun _onError(message: String?) {
                if (mView == null) return
                if (message == null) {
                    mView!!.hint("网络异常")
                    return
                }
                mView!!.hint(message)
            }
        })
    }

    /**
     * Builds the key one character at a time. Characters with a code above 128 become the first
     * letter of their first pinyin reading, uppercase and without tone. Other characters are
     * copied as they are. For example, "北京" gives "BJ", and "X(市辖区)" keeps "X(" and ")". A
     * character whose format lookup throws adds nothing to the key.
     */
    private fun getPin(cityInfo: PickerCityBean): String {

        val name = cityInfo.name
        val str = name!!.toCharArray() //转为单个字符
        var pinyin = ""

        val defaultFormat = HanyuPinyinOutputFormat()
        defaultFormat.caseType = HanyuPinyinCaseType.UPPERCASE
        defaultFormat.toneType = HanyuPinyinToneType.WITHOUT_TONE
        for (i in str.indices) {
            if (str[i].toInt() > 128) {
                try {
                    //str[i]，单个汉字字符
                    pinyin += PinyinHelper.toHanyuPinyinStringArray(str[i], defaultFormat)[0][0]
                } catch (e: BadHanyuPinyinOutputFormatCombination) {
                    e.printStackTrace()
                }

            } else {
                pinyin += str[i]
            }
        }
        cityInfo.pinyin = pinyin

        return pinyin
    }
}
