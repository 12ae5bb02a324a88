/*
 * Renders a list of HSTagNode content nodes as RecyclerView rows inside a LessonSlideView, with
 * one row layout per node kind. getContentItemViewType maps each node's runtime class to a
 * view-type constant. onCreateContentItemViewHolder turns that constant into an inflated layout
 * and its matching holder. onBindContentItemViewHolder fills a row only when the holder kind and
 * the node kind agree. Image and video rows are sized to the screen width minus the slide view's
 * horizontal padding and margins, and each tap handler sends an EventTracker event before opening
 * zoom, video playback or the update flow.
 */
package app.core

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.content.slide.R
import com.quavivik.content.slide.view.LessonSlideAudio
import com.quavivik.content.slide.view.LessonSlideView
import com.quavivik.hjaudioplayer.service.AudioItemModel
import com.quavivik.hsmark.model.HSAudio
import com.quavivik.hsmark.model.HSImage
import com.quavivik.hsmark.model.HSTagNode
import com.quavivik.hsmark.model.HSText
import com.quavivik.hsmark.model.HSUnsupportedNode
import com.quavivik.hsmark.model.HSVideo
import com.quavivik.hsview.zoom.ZoomImageActivity

/**
 * Takes the hosting LessonSlideView so that media rows can subtract its padding and margins from
 * the screen width.
 */
class LessonSlideAdapter(val lessonSlideView: LessonSlideView) : HeaderFooterAdapter<HSTagNode>() {

    override fun onCreateContentItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
        // Any view type other than 0 to 3, including the -1 returned for an empty list, gets the
        // unsupported layout.
        var id = if (viewType == VIEW_TYPE_TEXT) {
            R.layout.view_lesson_slide_item_text
        } else if (viewType == VIEW_TYPE_IMAGE) {
            R.layout.view_lesson_slide_item_image
        } else if (viewType == VIEW_TYPE_AUDIO) {
            R.layout.view_lesson_slide_item_audio
        } else if (viewType == VIEW_TYPE_VIDEO) {
            R.layout.view_lesson_slide_item_video
        } else {
            R.layout.view_lesson_slide_item_unsupported
        }
        // Passes attachToRoot as false so the RecyclerView, not the inflater, attaches the row.
        var view = LayoutInflater.from(parent?.context).inflate(id, parent, false)
        // This chain must mirror the layout chain above, because each holder looks up view IDs
        // that exist only in its own layout.
        return if (viewType == VIEW_TYPE_TEXT) {
            TextItemHolder(view)
        } else if (viewType == VIEW_TYPE_IMAGE) {
            ImageItemHolder(view)
        } else if (viewType == VIEW_TYPE_AUDIO) {
            AudioItemHolder(view)
        } else if (viewType == VIEW_TYPE_VIDEO) {
            VideoItemHolder(view)
        } else UnsupportedItemHolder(view)
    }

    override fun onBindContentItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // A null holder or an empty item list binds nothing.
        if (holder != null && !ListUtils.isEmpty(items)) {
            var node = items[position]
            // Each branch also checks the node class, so a holder paired with a node of another
            // kind is left unchanged.
            if (holder is TextItemHolder) {
                if (node is HSText) {
                    var textFormatter = HtmlTextFormatter()
                    // The formatter gets the display density before formatting, and a fresh
                    // formatter is built on every bind.
                    textFormatter.density = holder.itemView.context.getResources().getDisplayMetrics().density
                    holder.textView?.setText(textFormatter.format(node.text))
                }
            } else if (holder is ImageItemHolder) {
                if (node is HSImage) {
                    if (node.src != null) {
                        // 调整ImageView的大小
                        var ivLayoutParams = holder.imageView?.layoutParams
                        // 图片可以显示的宽度
                        var width = DisplayUtils.getScreenSize(holder.itemView.context).x - (lessonSlideView.paddingLeft + lessonSlideView.paddingRight +
                                (lessonSlideView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin + (lessonSlideView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin)
                        // For example, a 1080 px screen with 16 + 16 padding and 24 + 24 margins
                        // gives a width of 1000.
                        var originWidth = node.width as Int
                        var originHeight = node.height as Int
                        if (originWidth > 0 && originHeight > 0) {
                            // Keeps the source aspect ratio: an 800x600 image at width 1000 gets
                            // height 1000*600/800 = 750. If either source dimension is zero, the
                            // inflated size stays.
                            ivLayoutParams?.height = width * originHeight / originWidth
                            ivLayoutParams?.width = width
                        }
                        // Setting the params again makes the view re-layout at the new size.
                        holder.imageView?.setLayoutParams(ivLayoutParams)

                        // 显示图片
                        ImageLoader5.displayImage(ImageUtils.limitWidth(node.src!!, width, true), holder.imageView)

                        // 图片点击
                        holder.imageView?.setOnClickListener({
                            // The zoom screen opens the node's original src, not the width-limited
                            // URL that was loaded into the row.
                            EventTracker.event(it.context, AppConfig3.imageZoomEvent()).send()
                            ZoomImageActivity.start(holder.imageView?.context, node.src, false)
                        })
                    }
                }
            } else if (holder is AudioItemHolder) {
                if (node is HSAudio) {
                    // Builds a remote audio model from the node's URL and duration for the audio
                    // view to show.
                    var audio = AudioItemModel()
                    audio.isLocal = false
                    audio.url = node.url
                    audio.duration = node.duration as Int
                    audio.isEnabled = false
                    holder.audioView?.setAudioItem(audio)
                }
            } else if (holder is VideoItemHolder) {
                if (node is HSVideo) {
                    // Sizes the whole row rather than only the thumbnail, because the thumbnail,
                    // play button and duration share this row.
                    var itemLayoutParams = holder.itemView?.layoutParams
                    var width = DisplayUtils.getScreenSize(holder.itemView.context).x - (lessonSlideView.paddingLeft + lessonSlideView.paddingRight +
                            (lessonSlideView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin + (lessonSlideView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin)

                    // Gives a 16:9 row, since 0.5625 is 9/16. A width of 1000 yields a height of
                    // 562 after truncation.
                    itemLayoutParams?.height = (width * 0.5625f).toInt()
                    itemLayoutParams?.width = width
                    holder.itemView?.setLayoutParams(itemLayoutParams)

                    ImageLoader5.displayImage(ImageUtils.toLargeUrlWithFormat(node.thumb!!, true), holder.imageView)
                    // A null duration shows as zero. Multiplying by 1L widens it to Long for the
                    // formatter.
                    holder.durationTextView?.setText(DateFormatter.format((node.duration ?: 0) * 1L, "mm:ss"))
                    // Sends the play event, then launches the player with the node's URL.
                    holder.playView?.setOnClickListener {
                        EventTracker.event(it.context, AppConfig3.videoPlayEvent()).send()
                        VideoPlayerLauncher.launch(it.context, node.url)
                    }
                }
            } else if (holder is UnsupportedItemHolder) {
                if (node is HSUnsupportedNode) {
                    // Only the button is wired here, because the unsupported layout has no node
                    // content to fill in.
                    holder.updateButton?.setOnClickListener {
                        EventTracker.event(it.context, AppConfig3.unsupportedEvent()).send()
                        UpdateHelper.update(it.context)
                    }
                }
            }
        }
    }

    /**
     * Decides which layout and holder a position gets, and returns -1 when there are no items.
     */
    override fun getContentItemViewType(position: Int): Int {
        if (!ListUtils.isEmpty(items)) {
            var node = items[position]
            if (node is HSText) {
                return VIEW_TYPE_TEXT
            } else if (node is HSImage) {
                return VIEW_TYPE_IMAGE
            } else if (node is HSAudio) {
                return VIEW_TYPE_AUDIO
            } else if (node is HSVideo) {
                return VIEW_TYPE_VIDEO
            }
            // Any other node class, including HSUnsupportedNode, falls through to the unsupported
            // type.
            return VIEW_TYPE_UNSUPPORTED
        }
        return -1
    }

    companion object {

        /**
         * These values must stay distinct and must match the branches in
         * onCreateContentItemViewHolder.
         */
        val VIEW_TYPE_TEXT = 0
        val VIEW_TYPE_IMAGE = 1
        val VIEW_TYPE_AUDIO = 2
        val VIEW_TYPE_VIDEO = 3
        val VIEW_TYPE_UNSUPPORTED = 4
    }

    class TextItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The text layout's root must itself be a TextView. Otherwise this is null and the text
         * bind does nothing.
         */
        var textView: TextView? = itemView as? TextView?
    }

    class ImageItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looks up the image by ID within the inflated image row.
         */
        var imageView: ImageView? = itemView?.let { ViewFinder.find<ImageView>(it, R.id.lesson_slide_view_item_iv) } as ImageView
    }

    class AudioItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The audio layout's root must be a LessonSlideAudio for the bind to reach it.
         */
        var audioView: LessonSlideAudio? = itemView as? LessonSlideAudio
    }

    class VideoItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These three views are looked up by ID within the video row.
         */
        var imageView: ImageView? = itemView?.let { ViewFinder.find<ImageView>(it, R.id.lesson_slide_view_item_video_image) } as ImageView
        var playView: ImageView? = itemView?.let { ViewFinder.find<ImageView>(it, R.id.lesson_slide_view_item_video_play) } as ImageView
        var durationTextView: TextView? = itemView?.let { ViewFinder.find<TextView>(it, R.id.lesson_slide_view_item_video_duration) } as TextView
    }

    class UnsupportedItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The update button is looked up by ID within the unsupported row.
         */
        var updateButton: Button? = itemView?.let { ViewFinder.find<Button>(it, R.id.lesson_slide_view_item_update) } as Button?
    }

}
