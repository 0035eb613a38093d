/*
 * Tests the address list, add and edit screens for a freshly created member. A child screen is
 * saved and must finish; its result is then handed back to the list with resultOf, and the list's
 * rows are checked through until. The first address saved is the default. The default moves when
 * another row's box is ticked, and it stays marked after the old default row is deleted.
 */
package com.obvotra.module_user

import android.app.Activity
import android.widget.CheckBox
import com.obvotra.AppTest
import com.obvotra.follow
import com.obvotra.route
import com.obvotra.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J29: the addresses (choosing one is in the order confirmation's test). */
@RunWith(RobolectricTestRunner::class)
class AddressTest : AppTest() {

    /**
     * Returns the default checkbox inside the list row at the given position.
     */
    private fun Activity.check(position: Int) = row(R.id.user_address_list_rv, position).findViewById<CheckBox>(R.id.user_adapter_address_list_check)

    @Test
    fun addsAnAddressWithItsRegionAndEditsIt() {
        logIn(newMember(), "654321")
        val list = route<Activity>("/user/address/list")
        assertEquals(0, list.rows(R.id.user_address_list_rv))
        list.tap(R.id.user_address_list_add)
        val add = follow<Activity>()
        // Save validates name, mobile, region and detail address in that order, each check reached
        // by filling the field before it.
        assertEquals("请输入收货人姓名", add.toastOf(R.id.user_address_add_save))
        add.type(R.id.user_address_add_name, "赵六")
        assertEquals("请输入收货人手机号", add.toastOf(R.id.user_address_add_save))
        add.type(R.id.user_address_add_mobile, "13911113333")
        assertEquals("请选择所在地区", add.toastOf(R.id.user_address_add_save))
        add.tap(R.id.user_address_add_city)
        // Confirming the region picker unchanged takes its first entries, which the field shows
        // joined by commas.
        confirm()
        assertEquals("北京市,市辖区,东城区", add.text(R.id.user_address_add_city))
        assertEquals("请输入详细地址", add.toastOf(R.id.user_address_add_save))
        add.type(R.id.user_address_add_info, "东四1号")
        add.tap(R.id.user_address_add_save)
        until { add.isFinishing }
        list.resultOf(add)
        until { list.rows(R.id.user_address_list_rv) == 1 }
        // The row joins the region parts without commas and appends the detail, and the only
        // address carries the default label.
        assertEquals(listOf("赵六", "13911113333", "北京市市辖区东城区东四1号", " 已设为默认"), texts(list.row(R.id.user_address_list_rv, 0)).take(4))

        list.row(R.id.user_address_list_rv, 0).byText("编辑")!!.performClick()
        val edit = follow<Activity>()
        // The edit screen opens with the saved region already filled in.
        assertEquals("北京市,市辖区,东城区", edit.text(R.id.user_address_edit_city))
        edit.type(R.id.user_address_edit_name, "赵七")
        edit.tap(R.id.user_address_edit_save)
        until { edit.isFinishing }
        list.resultOf(edit)
        until { texts(list.row(R.id.user_address_list_rv, 0))[0] == "赵七" }
    }

    @Test
    fun movesTheDefaultAndKeepsItMarkedAfterADelete() {
        logIn(newMember(), "654321")
        secondAddress("钱八")
        val list = route<Activity>("/user/address/list")
        until { list.rows(R.id.user_address_list_rv) == 2 }
        // The first row starts as the default; ticking the second row's box moves the mark, and
        // after the first row is deleted through the confirm dialog the remaining row is the
        // default.
        assertTrue(list.check(0).isChecked)
        list.check(1).performClick()
        until { list.check(1).isChecked && !list.check(0).isChecked }
        assertEquals(" 已设为默认", list.check(1).text.toString())
        list.row(R.id.user_address_list_rv, 0).byText("删除")!!.performClick()
        confirm()
        until { list.rows(R.id.user_address_list_rv) == 1 }
        assertEquals("钱八", texts(list.row(R.id.user_address_list_rv, 0))[0])
        until { list.check(0).isChecked }
    }
}
