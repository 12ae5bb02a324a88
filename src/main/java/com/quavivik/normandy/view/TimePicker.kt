/*
 * Shows an hour wheel and a minute wheel and reports the chosen time as two integers. Both wheels
 * hold zero-padded strings, and the class keeps the current choice as those strings. Each wheel's
 * callback stores its item and passes the parsed numbers to timePickerListener. The colour and
 * selection setters store their value and then call refreshViewStyle, which pushes colours and the
 * stored selection back onto both wheels and the separator.
 */
package com.quavivik.normandy.view

import android.content.Context
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.quavivik.normandy.R
import util.CalendarUtils
import util.ViewUtils
import java.util.Calendar

class TimePicker(context: Context,
                 attrs: AttributeSet?,
                 defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    // Pads single-digit numbers with a leading zero
    val doubleFigureString: (Int) -> String = { i -> if (i < 10) "0$i" else "$i" }

    var timePickerListener: OnTimePickerListener? = null
    private var textColorNormal = -0x444445
    private var textColorFocus = -0xFD7732
    private var lineColor = -0x7C321A

    private var hourView: WheelView? = null
    private var minuteView: WheelView? = null
    private var semicolon: TextView? = null

    /**
     * These are declared above the init block because Kotlin runs initialisers in order, and
     * initView reads them through refreshViewStyle; the start values come from CalendarUtils on a
     * new Calendar, so 5 becomes "05".
     */
    private var selectedHour: String = doubleFigureString(CalendarUtils.getHour(Calendar.getInstance()))
    private var selectedMinute: String = doubleFigureString(CalendarUtils.getMinute(Calendar.getInstance()))

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_time_picker, this)
        hourView = ViewUtils.findView<WheelView>(this, R.id.view_time_picker_hour)
        // Items run from "00" to "23", so the string a wheel reports can be parsed back with toInt
        // in onTimeChanged.
        hourView?.setItems((0..23).map { doubleFigureString(it) }.toMutableList())
        hourView?.setOnWheelViewListener { _, _, item ->
            selectedHour = item
            onTimeChanged()
        }
        minuteView = ViewUtils.findView<WheelView>(this, R.id.view_time_picker_minute)
        minuteView?.setItems((0..59).map { doubleFigureString(it) }.toMutableList())
        minuteView?.setOnWheelViewListener { _, _, item ->
            selectedMinute = item
            onTimeChanged()
        }
        semicolon = ViewUtils.findView<TextView>(this, R.id.view_time_picker_semicolon)
        refreshViewStyle()
    }

    private fun onTimeChanged() {
        // With no listener set, a change is only stored.
        timePickerListener?.onTimePickerChanged(selectedHour.toInt(), selectedMinute.toInt())
    }

    fun refreshViewStyle() {
        hourView?.setLineColor(lineColor)
        hourView?.setTextColor(textColorNormal, textColorFocus)
        // The stored strings must match the padded item format, so setSelectedItem(7, 30) selects
        // "07" and "30".
        hourView?.setSelectedItem(selectedHour)
        minuteView?.setLineColor(lineColor)
        minuteView?.setTextColor(textColorNormal, textColorFocus)
        minuteView?.setSelectedItem(selectedMinute)
        semicolon?.setTextColor(textColorFocus)
    }

    /**
     * The focus colour comes first here, but WheelView.setTextColor receives the normal colour
     * first.
     */
    fun setTextColor(@ColorInt textColorFocus: Int, @ColorInt textColorNormal: Int) {
        this.textColorFocus = textColorFocus
        this.textColorNormal = textColorNormal
        refreshViewStyle()
    }

    fun setSelectedItem(hour: Int, minute: Int) {
        selectedHour = doubleFigureString(hour)
        selectedMinute = doubleFigureString(minute)
        refreshViewStyle()
    }

    fun setLineColor(@ColorInt lineColor: Int) {
        this.lineColor = lineColor
        refreshViewStyle()
    }

    /**
     * This replaces any earlier listener and does not fire for the current selection.
     */
    fun setTimeOnTimeChanged(onTimeChanged: (hour: Int, minute: Int) -> Unit) {
        timePickerListener = object : OnTimePickerListener {
            override fun onTimePickerChanged(hour: Int, minute: Int) {
                onTimeChanged(hour, minute)
            }
        }
    }
}
