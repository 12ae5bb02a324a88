/*
 * Serves lesson cards to a JazzyViewPager: a card with no study and no exercises gets a
 * placeholder page, any other gets a LessonCardView. A card view is initialized and attached by a
 * delayed post, and pendingPosts keeps each post that has not yet run, keyed by its view, so
 * destroyItem can cancel it. Pages are registered with the pager when attached and unregistered
 * when destroyed, and getItemPosition uses that registry so a data change rebuilds only the page
 * on screen.
 */
package com.quavivik.hstask.lesson.card

import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.hsview.jazzy.JazzyViewPager
import com.quavivik.hstask.R
import com.quavivik.hstask.lesson.card.model.LessonCardData
import com.quavivik.hstask.lesson.card.view.LessonCardView

class LessonCardAdapter(
    val cardList: List<LessonCardData>,
    val viewPager: JazzyViewPager?,
    val initLessonCardView: (Int, LessonCardView, List<LessonCardData>) -> Unit
) : PagerAdapter() {

  private val pendingPosts = HashMap<View, Runnable>()

  override fun getCount(): Int {
    return cardList.size
  }

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val view: View
    if (cardList[position].study == null && (cardList[position].exercises == null || cardList[position].exercises.isNullOrEmpty())) {
      view = LayoutInflater.from(container.context).inflate(R.layout.view_lesson_card_empty, container, false)
      container.addView(view)
    } else {
      view = LayoutInflater.from(container.context).inflate(R.layout.item_lesson_card, container, false)
      val lessonCardView = view as LessonCardView
      // The delay is 50 ms for each page between this position and the current item: current item
      // 2 and position 5 give 150 ms, so the visible page and its neighbours are built first. With
      // no pager the distance is measured from 0.
      val delay = Math.abs((viewPager?.currentItem ?: 0) - position) * 50L
      val post = Runnable {
        pendingPosts.remove(lessonCardView)
        initLessonCardView(position, lessonCardView, cardList)
        container.addView(lessonCardView)
        viewPager?.setObjectForPosition(lessonCardView, position)
      }
      // Keeping the post until it runs lets destroyItem cancel it when the page leaves the pager
      // first.
      pendingPosts[lessonCardView] = post
      container.postDelayed(post, delay)
    }
    return view
  }

  override fun getItemPosition(`object`: Any): Int = if (viewPager != null && viewPager.objectForPosition != null && viewPager.objectForPosition.get(viewPager.currentItem) == `object`) {
    //只刷新当前页面，其余页面保持不变
    PagerAdapter.POSITION_NONE
  } else {
    PagerAdapter.POSITION_UNCHANGED
  }

  override fun isViewFromObject(view: View, `object`: Any): Boolean {
    return view === `object`
  }

  override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    // For a card page whose post has not run yet, this cancels it, so the card is not initialized
    // and added after it has been destroyed.
    pendingPosts.remove(`object`)?.let { container.removeCallbacks(it) }
    if (`object` is LessonCardView) {
      `object`.onDestroyItem()
    }
    container.removeView(`object` as View)
    viewPager?.removeObjectForPosition(position)
  }

  fun getList(): List<LessonCardData> {
    return cardList
  }
}
