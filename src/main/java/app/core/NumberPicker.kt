/*
 * Adapts the string-based Picker to integers, converting values to decimal strings for
 * setDataSource and parsing the picked string back to Int.
 */
package app.core

import android.content.Context

class NumberPicker(context: Context) : Picker(context) {

    fun setData(numbers: List<Int>) {
        this.setDataSource(numbers.map { it.toString() })
    }

    fun setDataRange(from: Int, to: Int) {
        val list = mutableListOf<Int>()
        (from..to).forEach {
            list.add(it)
        }
        this.setData(list)
    }

    /**
     * Multiplies each value in from..to by step: (1, 3, 5) gives 5, 10, 15.
     */
    fun setDataRangeStep(from: Int, to: Int, step: Int) {
        val list = mutableListOf<Int>()
        (from..to).forEach {
            list.add(it * step)
        }
        this.setData(list)
    }

    fun setSelectItem(value: Int) {
        setSelectItem(value.toString())
    }

    fun showNumberPick(resultCallback: (Int) -> Unit) {
        showPick { resultCallback(it.toInt()) }
    }

}
