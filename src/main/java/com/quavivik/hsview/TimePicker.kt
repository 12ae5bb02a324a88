/*
 * An hour-and-minute picker built from two wheel views holding zero-padded strings, "00" to "23"
 * and "00" to "59". The chosen hour and minute are kept as those padded strings, starting from the
 * current time. Each wheel selection updates its string and reports both values as ints to
 * timePickerListener. The color and selection setters store the new value and then call
 * refreshViewStyle, which pushes the colors and the stored selection back onto both wheels.
 */
package com.quavivik.hsview

import android.content.Context
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import app.core.getHourOfDay
import app.core.getMinute
import java.util.Calendar

class TimePicker(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    //region timePickerListener
    var timePickerListener: OnTimePickerListener? = null
    //endregion

    //region 逻辑相关属性
    val doubleFigureString = { number: Int -> if (number < 10) "0$number" else "$number" }
    /**
     * The hour is padded so that it equals a wheel item exactly; for example, 7 becomes "07".
     */
    private var selectedHour: String = doubleFigureString(getHourOfDay(Calendar.getInstance()))
    private var selectedMinute = doubleFigureString(getMinute(Calendar.getInstance()))
    //endregion

    //region 控件相关属性
    private var minuteView: WheelView? = null
    private var hourView: WheelView? = null
    private var semicolon: TextView? = null
    private var textColorNormal = -0x444445
    private var textColorFocus = -0xFD7732
    private var lineColor = -0x7C321A
    //endregion

    init {
        // This runs after the property initializers above, so refreshViewStyle inside initView
        // sees the initial selection and the default colors.
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_time_picker, this)

        hourView = findViewById<WheelView>(R.id.view_time_picker_hour)
        hourView?.items = (0..23).map { doubleFigureString(it) }.toMutableList()
        hourView?.setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            // isInit is not checked, so every selection, including one flagged as initial, updates
            // the stored text and notifies the listener.
            override fun onItemSelected(isInit: Boolean, selectedIndex: Int, item: String) {
                selectedHour = item
                onTimeChanged()
            }
        })

        minuteView = findViewById<WheelView>(R.id.view_time_picker_minute)
        minuteView?.items = (0..59).map { doubleFigureString(it) }.toMutableList()
        minuteView?.setOnWheelViewListener(object : WheelView.OnWheelViewListener() {
            override fun onItemSelected(isInit: Boolean, selectedIndex: Int, item: String) {
                selectedMinute = item
                onTimeChanged()
            }
        })

        semicolon = findViewById<TextView>(R.id.view_time_picker_semicolon)
        refreshViewStyle()
    }

    private fun onTimeChanged() {
        // toInt undoes the padding: "07" gives 7 and "00" gives 0.
        timePickerListener?.onTimePickerChanged(selectedHour.toInt(), selectedMinute.toInt())
    }

    fun refreshViewStyle() {
        hourView?.lineColor = lineColor
        hourView?.setTextColor(textColorNormal, textColorFocus)
        // The wheel is selected by item text, which is why selectedHour is kept in the padded form
        // of an item.
        hourView?.setSelectedItem(selectedHour)

        minuteView?.lineColor = lineColor
        minuteView?.setTextColor(textColorNormal, textColorFocus)
        minuteView?.setSelectedItem(selectedMinute)

        semicolon?.setTextColor(textColorFocus)
    }

    /**
     * 设置未被选中和被选中的颜色，不设置则采用默认的颜色
     *
     * @param textColorFocus  选中时的颜色
     * @param textColorNormal 未被选中时的颜色
     */
    fun setTextColor(@ColorInt textColorFocus: Int, @ColorInt textColorNormal: Int) {
        this.textColorFocus = textColorFocus
        this.textColorNormal = textColorNormal
        refreshViewStyle()
    }

    /**
     * 设置选中项
     *
     * @param hour   小时 0-23
     * @param minute 分钟 0-59
     */
    fun setSelectedItem(hour: Int, minute: Int) {
        // Values are padded but not range-checked, so 5 becomes "05", while 75 stays "75" and
        // matches no wheel item.
        selectedHour = doubleFigureString(hour)
        selectedMinute = doubleFigureString(minute)
        refreshViewStyle()
    }

    /**
     * 设置分割线颜色
     *
     * @param lineColor 分割线颜色
     */
    fun setLineColor(@ColorInt lineColor: Int) {
        this.lineColor = lineColor
        refreshViewStyle()
    }

    /**
     * This replaces any existing timePickerListener with a wrapper around the lambda, so only the
     * most recently registered callback is called.
     */
    fun setTimeOnTimeChanged(onTimeChanged: (hour: Int, minute: Int) -> Unit) {
        timePickerListener = object : OnTimePickerListener {
            override fun onTimePickerChanged(hour: Int, minute: Int) {
                onTimeChanged(hour, minute)
            }
        }
    }
}
