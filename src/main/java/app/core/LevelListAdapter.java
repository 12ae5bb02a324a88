/*
 * Base adapter for a two-level expandable list in which each group item carries its own children
 * through ExpandableItem.getSubList. Counts and lookups read straight from levelItems, and a null
 * list or null sub-list counts as empty. Ids are the raw positions, and hasStableIds is false.
 * getGroupView and getChildView build a view through the abstract newGroupView or newChildView
 * only when convertView is null. They then always fill it through bindGroupView→updateGroupView or
 * updateChildView, so subclasses must fully reset recycled views there. setLevelItems only swaps
 * the list reference and triggers no refresh on its own.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 *  LevelListAdapter
 *  two-level list adapter: LevelListAdapter<LevelItem extends ExpandableItem<SubItem>, SubItem>
 *
 */

@Deprecated
public abstract class LevelListAdapter<LevelItem extends ExpandableItem<SubItem>, SubItem> extends BaseExpandableListAdapter  {

    protected Context context;
    protected List<LevelItem> levelItems;

    protected LevelListAdapter(Context context, List<LevelItem> levelItems) {
        this.context = context;
        this.levelItems = levelItems;
    }

    public List<LevelItem> getLevelItems() {
        return levelItems;
    }

    public void setLevelItems(List<LevelItem> levelItems) {
        this.levelItems = levelItems;
    }

    @Override
    public int getGroupCount() {
        return levelItems !=null ? levelItems.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The nested ternary gives 0 for a null group list or a null sub-list, otherwise the
        // sub-list's size. For example, a group whose sub-list has 3 items gives 3.
        return levelItems!=null ? levelItems.get(groupPosition).getSubList() !=null ?
                                levelItems.get(groupPosition).getSubList().size() : 0 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getLevelItem(groupPosition);
    }

    public LevelItem getLevelItem(int groupPosition) {
        return levelItems !=null ? levelItems.get(groupPosition) : null;
    }

    @Override
    public SubItem getChild(int groupPosition, int childPosition) {

        // Out-of-range positions return null instead of throwing. For example, in a group with 2
        // children, childPosition 2 gives null.
        if (groupPosition >= levelItems.size() || childPosition >= getLevelItem(groupPosition).getSubList().size()) {
            return null;
        } else {
            return levelItems!=null ? levelItems.get(groupPosition).getSubList()!=null ?
                                      levelItems.get(groupPosition).getSubList().get(childPosition) : null : null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids equal positions, so they change whenever items are inserted or removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups (child 0 of every group is id 0), which
        // hasStableIds=false allows.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        View groupView = convertView;
        if (null == groupView) {
            groupView = newGroupView(LayoutInflater.from(context), groupPosition, parent );
        }
        // Binding runs for both new and recycled views, so a recycled view always shows the
        // current item.
        bindGroupView(groupView, getLevelItem(groupPosition), groupPosition, isExpanded, parent);

        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View childView = convertView;
        if (null == childView) {
            childView = newChildView(LayoutInflater.from(context), groupPosition, childPosition, isLastChild, parent);
        }
        // subItem can be null when getChild finds the positions out of range, so updateChildView
        // must accept null.
        updateChildView(childView, getChild(groupPosition, childPosition),
                        groupPosition, childPosition, isLastChild, parent);

        return childView;
    }

    protected abstract View newGroupView(LayoutInflater inflater, int groupPosition,ViewGroup parent);
    /**
     * Public and overridable so a subclass can react to isExpanded; the default ignores it and
     * just updates the view.
     */
    public void bindGroupView(View groupView, LevelItem levelItem, int groupPosition, boolean isExpanded, ViewGroup parent) {
        updateGroupView(groupView, levelItem, groupPosition, parent);
    }
    protected abstract void updateGroupView(View groupView, LevelItem levelItem, int groupPosition,ViewGroup parent);

    protected abstract View newChildView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent);
    protected abstract void updateChildView(View childView, SubItem subItem, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent);

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself as not selectable.
        return false;
    }
}
