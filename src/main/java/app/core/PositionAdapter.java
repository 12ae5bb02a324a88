/*
 * A RecyclerView adapter over dictation sentences that shows rows from the first up to
 * activeIndex, each a sentence view with an optional translation under it. Only the row at
 * position gets the current blank and a blank-tap listener, and only while interactive. Taking a
 * word back clears it in the entity and hands it to the callback. setPosition and notifyItemAt
 * report the first empty blank through the callback, and state hides the last row while it moves.
 */
package app.core;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.content.exerciselistener.ExerciseListeningTextView;
import com.quavivik.hssubtask.listening.model.ContentEntity;

import java.util.List;

/**
 * The sentences of a listening dictation, shown up to the active one. The sentence at the
 * position takes the user's words: its blanks report which one the next word fills, and a tap on
 * a filled blank takes its word back.
 */
public class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.Holder> {

    private List<ContentEntity> entities;
    private final SelectionCallback callback;
    private boolean translationVisible;
    private int mode;
    /**
     * -1 means no row takes input, and reportIndex does nothing then.
     */
    private int position = -1;
    private int activeIndex;
    private boolean interactive;
    private int state;
    /**
     * The row that has already faded in, so that rebinding it does not start the fade again.
     */
    private int animatedIndex = -1;
    /**
     * The blank the input row highlights, set by reportIndex or by a tap; -1 when no blank is
     * empty.
     */
    private int blankIndex = -1;

    public PositionAdapter(List<ContentEntity> entities, SelectionCallback callback) {
        this.entities = entities;
        this.callback = callback;
    }

    public void setEntities(List<ContentEntity> entities) {
        this.entities = entities;
    }

    public void setTranslationVisible(boolean translationVisible) {
        this.translationVisible = translationVisible;
    }

    /** 1: the sentences show their blanks; otherwise the original text. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The sentence that takes input; -1 for none. */
    public void setPosition(int position) {
        // Rebinds no row; only the first empty blank of the new position is reported.
        this.position = position;
        reportIndex();
    }

    /** The last sentence shown. */
    public void setActiveIndex(int activeIndex) {
        this.activeIndex = activeIndex;
        notifyDataSetChanged();
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /** 0 idle; while the last row scrolls in (1) or drops into place (2) it is hidden. */
    public void setState(int state) {
        this.state = state;
        // Only the last row depends on the state, so only that row is rebound.
        if (getItemCount() > 0) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /** The sentence taking input fades in again when next shown. */
    public void resetAnimation() {
        animatedIndex = -1;
    }

    public void notifyItemAt(int index) {
        notifyItemChanged(index);
        // After the input row changes, for example when a word fills a blank, its first empty
        // blank is found and reported again.
        if (index == position) {
            reportIndex();
        }
    }

    @Override
    public int getItemCount() {
        // Example: activeIndex 2 with 5 sentences shows 3 rows, activeIndex 9 shows all 5, and the
        // initial activeIndex 0 shows only the first row.
        return entities == null ? 0 : Math.min(activeIndex + 1, entities.size());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Gives 12dp on the sides and 6dp at the top and bottom.
        int padding = DisplayUtils.dp2px(parent.getContext(), 12);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int index) {
        final ContentEntity entity = entities.get(index);
        // Only the input row, and only while interactive, highlights a blank and takes taps; the
        // other rows get -1 and no listener.
        boolean current = index == position && interactive;
        if (mode == 1) {
            holder.sentence.setSentence(entity.getQuestion(), entity.getUserWords(), entity.getCorrectWords(),
                    current ? blankIndex : -1, current ? new ExerciseListeningTextView.OnBlankClickListener() {
                        @Override
                        public void onBlankClick(int blank) {
                            takeBack(entity, blank);
                        }
                    } : null);
        } else {
            holder.sentence.setText(entity.getOriginal());
        }
        holder.translation.setText(entity.getTranslation());
        holder.translation.setVisibility(translationVisible && !TextUtils.isEmpty(entity.getTranslation()) ? View.VISIBLE : View.GONE);
        // While state is not 0, the last row is INVISIBLE, so it keeps its space but is not drawn.
        holder.itemView.setVisibility(state != 0 && index == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);
        // Fades the input row in once per position: animatedIndex stops a rebind from restarting
        // the fade, and no fade starts while the last row is moving.
        if (index == position && animatedIndex != index && state == 0) {
            animatedIndex = index;
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(300).start();
        }
    }

    private void takeBack(ContentEntity entity, int blank) {
        // Example: with userWords ["I", "go"], a tap on blank 1 clears it to "" and hands "go" to
        // onWordSelected; a tap on an empty blank only moves the current blank to it.
        String word = entity.getUserWords().get(blank);
        if (!TextUtils.isEmpty(word)) {
            entity.getUserWords().set(blank, "");
            callback.onWordSelected(blank, word);
        }
        blankIndex = blank;
        callback.onIndexChanged(blank);
        // takeBack is wired only to the input row, so rebinding position redraws the sentence that
        // was tapped.
        notifyItemChanged(position);
    }

    private void reportIndex() {
        if (entities != null && position >= 0 && position < entities.size()) {
            // When every blank is filled, blankIndex becomes -1 and no index is reported.
            blankIndex = firstEmpty(entities.get(position));
            if (blankIndex >= 0) {
                callback.onIndexChanged(blankIndex);
            }
        }
    }

    private static int firstEmpty(ContentEntity entity) {
        List<String> words = entity.getUserWords();
        // A null word list counts as having no empty blank. Example: ["I", "", "go", ""] gives 1.
        for (int i = 0; words != null && i < words.size(); i++) {
            if (TextUtils.isEmpty(words.get(i))) {
                return i;
            }
        }
        return -1;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ExerciseListeningTextView sentence;
        final TextView translation;

        /**
         * The vertical row holds the sentence view first, with the translation below it.
         */
        Holder(LinearLayout row) {
            super(row);
            sentence = new ExerciseListeningTextView(row.getContext());
            translation = new TextView(row.getContext());
            row.addView(sentence);
            row.addView(translation);
        }
    }
}
