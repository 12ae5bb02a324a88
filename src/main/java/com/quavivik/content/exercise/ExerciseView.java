/*
 * Shows the exercise questions in a swipeable pager, one page per question, with the question view
 * above its choice card. ExerciseViewPresenter is created with this view, decides the question
 * list and calls showQuestions. showQuestions builds a fresh adapter over a copy of that list. The
 * presenter is also every card's callback and drives page moves through setCurrentItem. Cards are
 * found again by the page's position tag and a fixed id, and the presenter's sound player is
 * released when the view leaves the window.
 */
package com.quavivik.content.exercise;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavivik.content.exercise.model.ExerciseCmsData;
import com.quavivik.content.exercise.view.ExerciseChoiceCardBottomView;
import com.quavivik.content.exercise.view.ExerciseChoiceCardView;
import com.quavivik.content.exercise.view.ExerciseTopQuestionContainerView;
import com.quavivik.hsview.HJSwipeableViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The exercise questions, one page each: the question on top, its answer card below.
 */
public class ExerciseView extends HJSwipeableViewPager {

    /**
     * Created during field initialisation, before any constructor body runs, so getPresenter never
     * returns null.
     */
    private final ExerciseViewPresenter presenter = new ExerciseViewPresenter(this);

    public ExerciseView(Context context) {
        super(context);
    }

    public ExerciseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseContract.IPresenter getPresenter() {
        return presenter;
    }

    /** Shows the upload state on the card of the page in view. */
    public void showUploadState(ExerciseChoiceCardBottomView.ExerciseChoiceState state) {
        // instantiateItem tags each page with its boxed position, which findViewWithTag matches by
        // equals. A page the pager has not built yet gives null, and then nothing happens.
        View page = findViewWithTag(getCurrentItem());
        ExerciseChoiceCardView card = page == null ? null : (ExerciseChoiceCardView) page.findViewById(R.id.exercise_choice_card);
        if (card != null) {
            card.updateBottomViewExerciseChoiceState(state);
        }
    }

    void showQuestions(List<ExerciseCmsData.QuestionItemsEntity> items, boolean isShowResult,
            ExerciseChoiceCardView.ExerciseChoiceCardCallback callback) {
        // The copy keeps the adapter's list fixed even if the presenter's list is replaced later;
        // a new adapter rebuilds every page.
        setAdapter(new QuestionPagerAdapter(new ArrayList<>(items), isShowResult, callback));
    }

    @Override
    protected void onDetachedFromWindow() {
        // The sound player is released on every detach; playSound builds a new one lazily if the
        // view is shown again.
        presenter.release();
        super.onDetachedFromWindow();
    }

    private static final class QuestionPagerAdapter extends PagerAdapter {
        private final List<ExerciseCmsData.QuestionItemsEntity> items;
        private final boolean isShowResult;
        private final ExerciseChoiceCardView.ExerciseChoiceCardCallback callback;

        QuestionPagerAdapter(List<ExerciseCmsData.QuestionItemsEntity> items, boolean isShowResult,
                ExerciseChoiceCardView.ExerciseChoiceCardCallback callback) {
            this.items = items;
            this.isShowResult = isShowResult;
            this.callback = callback;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            LinearLayout page = new LinearLayout(context);
            page.setOrientation(LinearLayout.VERTICAL);
            page.setTag(position);
            ExerciseTopQuestionContainerView question = new ExerciseTopQuestionContainerView(context, null);
            question.setOrientation(LinearLayout.VERTICAL);
            question.showQuestion(items.get(position));
            page.addView(question);
            ExerciseChoiceCardView card = new ExerciseChoiceCardView(context, null);
            // The id lets showUploadState find this card again inside its page.
            card.setId(R.id.exercise_choice_card);
            card.setExerciseChoiceCardCallback(callback);
            // Only the last position gets true; with 5 questions, that is position 4.
            card.setData(items.get(position), isShowResult, position == items.size() - 1);
            page.addView(card);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }
    }
}
