/*
 * Shows the available languages in a grid and lets the user toggle any number of them, reporting
 * the selection to a listener after each tap. The languages list is shared with the adapter and
 * filled once from LanguageManager in lazyLoad. Each item's selected flag drives both the
 * selectedLanguages list and how its cell is drawn.
 */
package com.quavivik.normandy.app.guide;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.league.base.fragment.BaseFragment;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.normandy.R;
import com.quavivik.hstask.lang.LanguageModel;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseListAdapter;
import app.core.CollectionUtils;
import app.core.LanguageManager;
import common.ResourceNames;
import app.core.ViewFinder;

public class LangCheckFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
    private GridView gridView;
    private BaseListAdapter<LanguageModel> adapter;
    /**
     * Backing list for the adapter; it is filled in place so the adapter sees the new items.
     */
    private List<LanguageModel> languages = new ArrayList<>();
    private LangCheckListener listener;
    /**
     * Kept in step with each language's selected flag; the same list object goes to the listener
     * every time.
     */
    private List<LanguageModel> selectedLanguages = new ArrayList<>();

    @Override
    public void lazyLoad()
    {
        // Loads only once and only while the fragment is added. It calls the adapter created in
        // onViewCreated, so it relies on the view already existing.
        if(CollectionUtils.isNullOrEmpty(languages) && isAdded())
        {
            languages.addAll(LanguageManager.getInstance().getLanguages(getActivity()));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_check_lang, container, false);
        gridView = (GridView) view.findViewById(R.id.lang_check_gv);
        gridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        adapter = new LangCheckAdapter(getActivity(), languages);
        gridView.setAdapter(adapter);
    }

    public void setListener(LangCheckListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        LanguageModel lang = (LanguageModel)parent.getAdapter().getItem(position);
        boolean selected = lang.isSelected();
        // The flag and the list change together: a selected language is removed and an unselected
        // one is added.
        lang.setIsSelected(!selected);

        if(selected)
        {
            selectedLanguages.remove(lang);
        }
        else
        {
            selectedLanguages.add(lang);
        }

        // Redraws so the cell picks up its new background and icon.
        adapter.notifyDataSetChanged();

        if(listener != null)
        {
            listener.onLangCheck(selectedLanguages);
        }
    }

    public interface LangCheckListener
    {
        void onLangCheck(List<LanguageModel> langModels);
    }

    static class LangCheckAdapter extends BaseListAdapter<LanguageModel>
    {
        public LangCheckAdapter(Context context, List<LanguageModel> models)
        {
            super(context, models);
        }

        @Override
        protected View createView(LayoutInflater inflater, int position, ViewGroup parent)
        {
            return inflater.inflate(R.layout.lang_check_item, parent, false);
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void bindView(View rootView, LanguageModel model, int position, ViewGroup parent)
        {
            ImageView image = (ImageView) ViewFinder.find(rootView, R.id.lang_check_item_image);
            // The background and the icon both follow the selected flag; the icon's resource name
            // is resolved to an id at bind time.
            image.setBackgroundDrawable(!model.isSelected() ? getContext().getResources().getDrawable(R.drawable.icon_languge_bg_select) : getContext().getResources().getDrawable(R.drawable.icon_languge_bg));
            TextView title = (TextView) ViewFinder.find(rootView, R.id.lang_check_item_title);
            image.setSelected(model.isSelected());
            HJImageLoader.displayResource(ResourceNames.getResId(getContext(), model.isSelected() ? model.getImageResNameSel() : model.getImageResName()), image);
            title.setText(model.getTitle());
        }
    }
}
