/*
 * Shows a dialog where the user sets a star rating, types a comment and picks tags, then hands the
 * result to a callback. The rating and tag list come from the constructor, or from the saved
 * Bundle when the fragment is recreated. onViewCreated fills the views from them and wires the
 * listeners. Each star change reruns renderDialog, which swaps the description, shows tags only
 * above three stars and changes the hint. onSubmit checks the inputs and passes the trimmed
 * comment, star value and a tag list chosen by star count to mOnSubmitCallback.
 */
package com.quavivik.hsrating.create

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.ContextCompat
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.RatingBar
import android.widget.TextView
import app.core.ColoredClickSpan
import app.core.ListUtils
import app.core.RatingRequester
import app.core.RatingTrackingKeys
import app.core.ResourceHelper
import app.core.ShareReporter
import app.core.ToastUtils
import app.core.findView
import app.core.select
import com.quavivik.hsrating.R
import com.quavivik.hsrating.model.Rating
import com.quavivik.hsrating.model.RatingTag
import com.ohmerhe.flowlayout.ExpandableFlowLayout
import com.rengwuxian.materialedittext.MaterialEditText
import com.rengwuxian.materialedittext.validation.METValidator

/**
 * A non-null rating means an existing rating is being edited: its stars and comment fill the form,
 * the submit label changes, and tags are locked if it already has tags.
 */
class RatingViewDialog @JvmOverloads constructor(
  var rating: Rating? = null,
  var mTagList: ArrayList<RatingTag> = arrayListOf(),
  val title: String? = ResourceHelper.getString(R.string.rating_title)
) : DialogFragment() {
  /**
   * These lazy lookups go through findView, so they must not be read before onCreateView has
   * inflated the layout.
   */
  val mRatingBarView: RatingBar by lazy { findView<RatingBar>(R.id.ratingBar) }
  val mRatingBarDescView: TextView by lazy { findView<TextView>(R.id.rating_bar_desc) }
  val mTagsLayout: ExpandableFlowLayout by lazy { findView<ExpandableFlowLayout>(R.id.ratingTags) }
  val mSubmitView: TextView by lazy { findView<TextView>(R.id.submit) }
  val ratingContentET: MaterialEditText by lazy { findView<MaterialEditText>(R.id.ratingContentET) }
  val ratingDialogTitleTV: TextView by lazy { findView<TextView>(R.id.ratingDialogTitleTV) }

  val SAVE_STATE_RATING_KEY = "save_state_rating_key"
  val SAVE_STATE_RATING_TAG_KEY = "save_state_rating_tag_key"

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.RatingDialogStyle)

    // When the system recreates the fragment, the values saved in onSaveInstanceState replace the
    // constructor defaults.
    savedInstanceState?.let {
      rating = it.getSerializable(SAVE_STATE_RATING_KEY) as Rating?
      mTagList = (it.getSerializable(SAVE_STATE_RATING_TAG_KEY) as ArrayList<RatingTag>?) ?: arrayListOf()
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.view_reating_view_dialog, container)

  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState?.putSerializable(SAVE_STATE_RATING_KEY, rating)
    outState?.putSerializable(SAVE_STATE_RATING_TAG_KEY, mTagList)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // A new rating starts at five stars.
    val originStarCount = rating?.star ?: 5f
    mRatingBarView.rating = originStarCount
    rating?.let {
      ratingContentET.setText(it.comment)
    }

    ratingDialogTitleTV.text = title ?: getString(R.string.rating_title)
    ratingContentET.setAutoValidate(true)
    ratingContentET.addValidator(NumLimitedMETValidator(getString(R.string.rating_dialog_content_limit_msg)))
    ratingContentET.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_DONE
    ratingContentET.setRawInputType(InputType.TYPE_CLASS_TEXT)

    // The first render truncates the star value, so a stored 3.5 renders as 3.
    renderDialog(mRatingBarView.rating.toInt())
    renderTagsLayout()

    mSubmitView.text = if (rating == null) getString(R.string.rating_submit) else getString(R.string.rating_submit_update)

    // The listener rounds to the nearest whole star instead: 3.5 becomes 4 and 3.4 becomes 3.
    mRatingBarView.setOnRatingBarChangeListener(RatingBar.OnRatingBarChangeListener { ratingBar, fstarCount, fromUser ->
      val starCount = (fstarCount + 0.5f).toInt()
      // 用户操作时将评分取整为整星
      if (fromUser) ratingBar.rating = starCount.toFloat()
      renderDialog(starCount)
    })
    findView<View>(R.id.close).setOnClickListener {
      // When interceptClose returns true, the dialog stays open.
      if (RatingRequester.interceptClose(this)) return@setOnClickListener
      dismissAllowingStateLoss()
    }
    findView<View>(R.id.submit).setOnClickListener { onSubmit() }
  }

  private fun renderDialog(starCount: Int) {
    renderRatingTips(starCount)
    showOrHideTags(starCount)
    ratingContentET.hint = if (starCount > 3) getString(R.string.rating_dialog_input_tip_2) else getString(R.string.rating_dialog_input_tip_1)
  }

  /**
   * Values 0 to 2 get a clickable tip. Values outside 0..5 leave the description text unchanged.
   */
  private fun renderRatingTips(starCount: Int) {
    when (starCount) {
      in 0..2 -> {
        val tips = "${getString(R.string.rating_desc_tips1)}  "
        val tips2 = "${getString(R.string.rating_desc_tips2)}"
        val spanText = SpannableString("$tips$tips2")
        val clickSpan = ColoredClickSpan(ContextCompat.getColor(requireContext(), R.color.theme_color)) {
          dismissAllowingStateLoss()
          ShareReporter.event(context, RatingTrackingKeys.tipsClickEvent).report()
          RatingRequester.onRatingTipsClick(context)
        }
        // The span starts at tips.length, which includes the two trailing spaces, so only the
        // tips2 text is clickable.
        spanText.setSpan(clickSpan, tips.length, spanText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mRatingBarDescView.text = spanText
        // LinkMovementMethod is needed for the span to receive taps, and the transparent highlight
        // hides the press background.
        mRatingBarDescView.movementMethod = LinkMovementMethod.getInstance()
        mRatingBarDescView.highlightColor = Color.TRANSPARENT
      }
      3 -> mRatingBarDescView.text = getString(R.string.rating_desc_just_so_so)
      4 -> mRatingBarDescView.text = getString(R.string.rating_desc_good)
      5 -> mRatingBarDescView.text = getString(R.string.rating_desc_perfect)
    }
  }

  private fun showOrHideTags(starCount: Int) {
    // Tags are visible only at 4 or 5 stars.
    mTagsLayout.visibility = if (starCount > 3) View.VISIBLE else View.GONE
  }

  /**
   * This is a no-op until the caller assigns it. It is only invoked after onSubmit's checks pass,
   * and the dialog does not dismiss itself on submit.
   */
  var mOnSubmitCallback: (comment: String, star: Float, tags: List<RatingTag>) -> Unit = { _, _, _ -> }

  private fun renderTagsLayout() {
    val context = activity
    mTagsLayout.removeAllViews()
    for (tag in mTagList) {
      (LayoutInflater.from(context).inflate(R.layout.view_rating_tag, null, false) as TextView).apply {
        text = tag.title
        textSize = 13f
        // Tags stay editable only when there is no existing rating or it has no tags. Otherwise
        // they are pre-selected by matching id against the existing rating's tags.
        isEnabled = ListUtils.isEmpty(rating?.tags)
        if (rating != null && rating?.tags != null) {
          val find = rating?.tags?.find {
            tag.id == it.id
          }
          isSelected = find != null
        }
        // Each tap toggles the selected state and keeps selectedTags in step with it.
        setOnClickListener {
          isSelected = !isSelected
          if (isSelected) {
            selectedTags.add(tag)
          } else {
            selectedTags.remove(tag)
          }
        }
        mTagsLayout.addView(this)
      }


    }
  }

  /**
   * This list is filled only by tag taps in renderTagsLayout.
   */
  val selectedTags = mutableListOf<RatingTag>()

  /**
   * Zero stars is rejected. An empty trimmed comment is rejected at 3 stars or fewer, or when the
   * existing rating had a comment, so a new 4-star rating may be submitted with no comment.
   */
  private fun onSubmit() {
    val ratingContent = ratingContentET.text.toString()
    val content = ratingContent.trim()
    val star = mRatingBarView.rating
    if (star <= 0) {
      ToastUtils.show(context, getString(R.string.rating_input_empty_star)); return
    }
    if (TextUtils.isEmpty(content)) {
      if (star <= 3) {
        ToastUtils.show(context, getString(R.string.rating_input_empty_tips)); return
      } else if (!TextUtils.isEmpty(rating?.comment)) {
        ToastUtils.show(context, getString(R.string.rating_input_empty_tips)); return
      }
    }

    // Whether the list is empty or selectedTags is decided by star <= 3, matching the tags being
    // hidden at those counts.
    val tags = select(star <= 3, listOf(), selectedTags)
    mOnSubmitCallback(ratingContentET.text.toString().trim(), mRatingBarView.rating, tags)
  }

  /**
   * A comment is valid only below 140 characters, so 139 passes and 140 fails. Because
   * auto-validate is on, the error shows while typing.
   */
  class NumLimitedMETValidator(errorMessage: String) : METValidator(errorMessage) {
    override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean {
      return text.length < 140
    }
  }

}
