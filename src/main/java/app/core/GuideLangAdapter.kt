/*
 * Shows a list of GuideLang entries, copied from the constructor argument, as rows that each take
 * one third of the height passed in. Each row gets its language name, image and circle color. A
 * click on a row's circle is forwarded with the row position to the replaceable
 * setOnItemClickListener lambda.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.normandy.R
import com.quavivik.normandy.app.guide.model.GuideLang
import com.quavivik.normandy.app.guide.view.CircleColorView

/**
 * [导学语言界面] Adapter
 */
class GuideLangAdapter(list: List<GuideLang>, height: Int) : BaseAdapter() {
    private val mList = ArrayList<GuideLang>()

    /**
     * Divisor for the row height, so three rows fill the given height.
     */
    private val ROW_NUMBER = 3

    //item 点击事件
    var setOnItemClickListener: (CircleColorView, Int) -> Unit = { _, _ -> }

    /**
     * Total height to be shared among ROW_NUMBER rows, e.g. 900 px gives rows of 300 px.
     */
    private var mHeight = height

    init {
        mList.clear()
        mList.addAll(list)
    }

    override fun getItem(position: Int): GuideLang {
        return mList[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = convertView ?: LayoutInflater.from(parent?.context).inflate(R.layout.item_guide_lang, parent, false)
        item.layoutParams.height = mHeight / ROW_NUMBER
        // Assigning layoutParams back makes the view request a new layout, so the changed height
        // takes effect.
        item.layoutParams = item.layoutParams

        val guideLang = mList[position]

        //语言名称
        item.findViewById<TextView>(R.id.langName)!!.text = guideLang.langName
        //语言图片
        item.findViewById<ImageView>(R.id.imageView)!!.setImageResource(guideLang.langImageResId)
        //语言圆圈
        item.findViewById<CircleColorView>(R.id.circleColorView)!!.let { circleColorView ->
            circleColorView.setMCircleColor(guideLang.circleColor)
            circleColorView.postInvalidate()

            // The listener is set again on every bind so a recycled view reports its current
            // position, not the one it was first bound to.
            circleColorView.setOnClickListener {
                setOnItemClickListener(circleColorView, position)
            }
        }

        return item
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mList.size
    }
}
