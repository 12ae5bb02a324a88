/*
 * Runs a two-step first-use guide inside one activity: a language step and a card step, each a
 * fragment placed in the same container that reports back through listener callbacks. guideState
 * records the current step and decides what the shared next button does. The button's text and
 * enabled state are recalculated whenever a fragment reports a change. Leaving the language step
 * saves the chosen language ids as a bracketed list and passes that list to the card fragment as
 * its category. Leaving the card step with no cards chosen, or skipping from an error dialog,
 * broadcasts a completion action and opens the discover tab.
 */
package com.quavivik.normandy.app.guide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.quavivik.normandy.R;
import com.quavivik.normandy.app.scheme.SchemeActivity;
import com.quavivik.league.base.activity.BaseActivity;
import com.quavivik.normandy.app.card.model.Card;
import com.quavivik.normandy.app.card.model.UserProperty;
import com.quavivik.hstask.lang.LanguageModel;

import java.util.List;

import app.core.CollectionUtils;
import app.core.ConfirmDialog;
import app.core.EventTracker;
import app.core.LoadingDialogManager;
import common.RecommendRequests;
import support.CardDataManager;

public class FreshmanGuideActivity extends BaseActivity implements LangCheckFragment.LangCheckListener, View.OnClickListener, CardCheckFragment.CardCheckListener
{
    /**
     * Which step is on screen; onClick and onBackPressed act on it.
     */
    enum GuideState
    {
        LANG_CHECK,
        CARD_CHECK
    }

    private GuideState guideState = GuideState.LANG_CHECK;
    private LangCheckFragment langFragment;
    private CardCheckFragment cardFragment;
    /**
     * The same list object the language fragment edits, so it reflects that fragment's later
     * changes.
     */
    private List<LanguageModel> selectedLanguages;
    /**
     * The same list object the card fragment edits, so clearing it here also empties the
     * fragment's selection.
     */
    private List<Card> selectedCards;
    private Button nextButton;
    private ConfirmDialog errorDialog;

    public static void start(Context context)
    {
        context.startActivity(new Intent(context, FreshmanGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freshman_guide);
        setActionBarEnable(false);
        initViews();
        langFragment = new LangCheckFragment();
        langFragment.setListener(this);
        cardFragment = new CardCheckFragment();
        cardFragment.setListener(this);
        // The first fragment goes onto the back stack, so in onBackPressed a count of 1 means the
        // language step and a count of 2 means the card step.
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        tran.replace(R.id.freshman_guide_content, langFragment);
        tran.addToBackStack(null).commitAllowingStateLoss();
    }

    private void initViews()
    {
        nextButton = (Button)findViewById(R.id.freshman_guide_next_bt);
        // Stays disabled until at least one language is chosen.
        nextButton.setEnabled(false);
        nextButton.setText(getString(R.string.lang_check_next, 0));
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onLangCheck(List<LanguageModel> langModels)
    {
        selectedLanguages = langModels;
        updateNextButton();
    }

    private void updateNextButton()
    {
        // Enabled only for a non-empty language selection, which onClick relies on when it builds
        // the category.
        nextButton.setEnabled(!CollectionUtils.isNullOrEmpty(selectedLanguages));
        nextButton.setText(getString(R.string.lang_check_next, CollectionUtils.isNullOrEmpty(selectedLanguages) ? 0 : selectedLanguages.size()));
        if(!CollectionUtils.isNullOrEmpty(selectedCards))
        {
            selectedCards.clear();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (guideState)
        {
            case LANG_CHECK:
                // Builds a bracketed id list. Ids 2 and 5 give "[2,5,", deleteCharAt drops the
                // trailing comma and "]" closes it, giving "[2,5]". The button is enabled only
                // when at least one language is chosen, so there is always a comma to remove.
                StringBuilder categoryBuilder = new StringBuilder("[");
                for (LanguageModel lang : selectedLanguages)
                {
                    categoryBuilder.append(lang.getId()).append(",");
                }
                categoryBuilder.deleteCharAt(categoryBuilder.length() - 1);
                categoryBuilder.append("]");
                String category = categoryBuilder.toString();
                saveCategory(category);
                // The category must be set before the fragment is shown, because the fragment's
                // loading reads it.
                cardFragment.setCategory(category);
                FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
                tran.replace(R.id.freshman_guide_content, cardFragment);
                tran.addToBackStack(null).commitAllowingStateLoss();
                // Back navigation resets this to LANG_CHECK.
                guideState = GuideState.CARD_CHECK;
                updateCardCheckButton();

                EventTracker.getInstance().event(this, "evaluate_language")
                        .put("category", category)
                        .put("count", String.valueOf(selectedLanguages.size()))
                        .send();

                break;

            case CARD_CHECK:
                // With no cards chosen, the guide ends and goes straight to the discover tab.
                if(CollectionUtils.isNullOrEmpty(selectedCards))
                {
                    openDiscover();
                }
                else
                {
                    showLoading();
                }
                break;

            default:
                break;
        }
    }

    private void showLoading()
    {
        LoadingDialogManager.getInstance().show(this, false);
    }

    private void showNetworkError(String msg)
    {
        // Built once and reused on later errors.
        if(errorDialog == null)
        {
            errorDialog = new ConfirmDialog(this);
            errorDialog.setMessage(msg);
            errorDialog.setNegativeButton(R.string.pass_guide, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    errorDialog.dismiss();
                    openDiscover();
                    EventTracker.getInstance().event(FreshmanGuideActivity.this, "evaluate_network_skip").send();
                }
            });
            errorDialog.setPositiveButton(R.string.retry, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    errorDialog.dismiss();
                    showLoading();
                    EventTracker.getInstance().event(FreshmanGuideActivity.this, "evaluate_network_refresh").send();
                }
            });
        }
        errorDialog.show(false);
    }

    private void openHome()
    {
        sendBroadcast(new Intent("android.intent.action.ACTION_FRESHMAN_GUIDE_COMPLETE"));
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SchemeActivity.getMainTabScheme("home"))));
        finish();
    }

    private void openDiscover()
    {
        // Sends the guide-complete broadcast, opens the discover tab, then finishes so back does
        // not return to the guide.
        sendBroadcast(new Intent("android.intent.action.ACTION_FRESHMAN_GUIDE_COMPLETE"));
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SchemeActivity.getMainTabScheme("discover"))));
        finish();
    }

    /**
     * Persists the bracketed id list through CardDataManager as the selectedCategory property.
     */
    private void saveCategory(String category)
    {
        UserProperty property = new UserProperty();
        property.setType(3);
        property.setName("selectedCategory");
        property.setValue(category);
        property.setSyncMark(2);
        CardDataManager.getInstance(this).saveProperty(property);
    }

    @Override
    public void onCardCheckChanged(List<Card> selectedCards)
    {
        this.selectedCards = selectedCards;
        updateCardCheckButton();
    }

    private void updateCardCheckButton()
    {
        // At the card step the button is always enabled; with a count of 0, onClick opens the
        // discover tab.
        nextButton.setEnabled(true);
        nextButton.setText(getString(R.string.card_check_next, CollectionUtils.isNullOrEmpty(selectedCards) ? 0: selectedCards.size()));
    }

    @Override
    protected void swipeRight()
    {

    }

    @Override
    public void onBackPressed()
    {
        // At the language step, back asks to exit. At the card step, it pops back to the language
        // fragment and restores that step's button state.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1)
        {
            confirmExitApp();
        }
        else if (getSupportFragmentManager().getBackStackEntryCount() > 1)
        {
            getSupportFragmentManager().popBackStackImmediate();
            guideState = GuideState.LANG_CHECK;
            updateNextButton();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels pending recommend requests for this activity.
        RecommendRequests.cancel(this, true);
    }
}
