/*
 * ActionMode callback for selecting text in a WordSearchTextView. It shows its own menu with two
 * built-in items removed, and when the dictionary item is tapped, it passes the selected substring
 * to the view's lookupWord. onPrepareActionMode sets isActive and records the mode, while
 * onDestroyActionMode clears only isActive. setTextView must be called before any item is clicked.
 */
package app.core;

import android.app.ActionBar;
import android.text.SpannableStringBuilder;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.quavivik.hsview.textview.wordselect.R;
import com.quavivik.hsview.textview.wordselect.WordSearchTextView;

public class WordSearchActionCallback
  implements ActionMode.Callback
{
  public static final String TAG = WordSearchActionCallback.class
    .getSimpleName();

  private boolean isActive = false;

  private ActionMode actionMode;

  private WordSearchTextView textView;

  private ActionBar actionBar;

  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu)
  {
    Logger5.debug("onCreateActionMode");
    mode.getMenuInflater().inflate(R.menu.textview_copy_menu, menu);
    // android.R.id.selectAll
    menu.removeItem(16908319);

    // android.R.id.copy
    menu.removeItem(16908321);

    return true;
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu)
  {
    this.isActive = true;
    this.actionMode = mode;
    Logger5.debug("onPrepareActionMode");

    // Returning false tells the framework that the menu was not changed.
    return false;
  }

  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item)
  {
    // The selection bounds are read before setText, which can reset the selection; begin must not
    // exceed end for the substring below.
    int begin = this.textView.getSelectionStart();
    int end = this.textView.getSelectionEnd();
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
      this.textView.getText());
    if (item.getItemId() == R.id.search_by_dict) {
      this.textView.setText(spannableStringBuilder);
      String selectWord = spannableStringBuilder.toString().substring(
        begin, end);
      this.textView.lookupWord(selectWord, "");
    }

    // Returns false for every item, including the dictionary one.
    return false;
  }

  @Override
  public void onDestroyActionMode(ActionMode mode)
  {
    Logger5.debug("onDestroyActionMode");
    this.isActive = false;
  }
  public void setTextView(WordSearchTextView textView) {
    this.textView = textView;
  }
  public void setActionBar(ActionBar actionBar) {
    this.actionBar = actionBar;
  }
  public ActionBar getActionBar() {
    return this.actionBar;
  }

  public boolean isActive() {
    return this.isActive;
  }

  public ActionMode getActionMode() {
    return this.actionMode;
  }

  public void setActionMode(ActionMode actionMode) {
    this.actionMode = actionMode;
  }
}
