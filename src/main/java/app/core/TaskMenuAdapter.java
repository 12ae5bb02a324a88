/*
 * Binds task sections and their subtasks into the two levels of an expandable list menu: sections
 * become group headers and subtasks become child rows. Row styling depends on shared state set
 * from outside: currentTask, set through setTask, decides subscription and layout mode, and
 * selectedId, set in the constructor or setSelectedId, decides which subtask is current. The base
 * adapter calls newGroupView or newChildView to create rows, then the bind and update hooks to
 * fill them. Child rows carry a ViewHolder tag made in newChildView, which updateChildView reads
 * back. Icon tinting goes through checkedStates, so an image that loads late still reflects the
 * latest current state.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hsinterface.common.imageloader.HJImageLoadedFrom;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.SubTask;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskSection;

import java.util.HashMap;
import java.util.List;

public class TaskMenuAdapter extends LevelListAdapter {

    /**
     * The section list goes to the base adapter, which supplies groups and children; the context
     * is kept separately for string, color and resource lookups during binding.
     */
    public TaskMenuAdapter(Context context, List<TaskSection> leveItems, String selectedId) {
        super(context, leveItems);
        context2 = context;
        this.selectedId = selectedId;
    }

    /**
     * Stays null until setTask is called, and in that case every row is drawn as unsubscribed and
     * nothing is marked current.
     */
    public Task currentTask;
    /**
     * An empty or null value makes getGroupTaskId fall back to each section's own current subtask.
     */
    public String selectedId;
    public Context context2;
    /**
     * Keyed by icon URL plus "?" plus child position, for example "icon.png?2". It holds whether
     * that row was current at its last bind, read later when the image arrives.
     */
    private HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();

    @Override
    protected View newGroupView(LayoutInflater inflater, int groupPosition, ViewGroup parentView) {
        return inflater.inflate(R.layout.view_new_contents_group_item, parentView, false);
    }

    @Override
    public void bindGroupView(View convertView, ExpandableItem groupItem, int groupPosition, boolean isExpanded, ViewGroup parentView) {
        // The cast assumes every group item handed in is a TaskSection; any other ExpandableItem
        // throws ClassCastException here.
        updateGroupView(convertView, (TaskSection) groupItem, groupPosition, isExpanded, parentView);
    }

    @Override
    protected void updateGroupView(View convertView, ExpandableItem groupItem, int groupPosition, ViewGroup parentView) {
        // Only forwards to the onBindGroup hook, which is empty here, so nothing is drawn through
        // this path unless a subclass overrides it.
        onBindGroup(convertView, (TaskSection) groupItem, groupPosition, parentView);
    }

    /**
     * A lone section at position 0 hides its whole header container, so a single-section task
     * shows a flat list; otherwise the header shows the expand indicator and a progress count from
     * getGroupProgress.
     */
    public void updateGroupView(View convertView, TaskSection groupItem, int groupPosition, boolean isExpanded, ViewGroup parentView) {
        if (getGroupCount() == 1 && groupPosition == 0) {
            ViewFinder2.findView(convertView, R.id.news_contents_group_item_container).setVisibility(View.GONE);
        } else {
            ViewFinder2.findView(convertView, R.id.news_contents_group_item_container).setVisibility(View.VISIBLE);
            ViewFinder2.findView(convertView, R.id.view_new_contents_group_item_count).setVisibility(View.VISIBLE);
            ((ImageView) ViewFinder.find(convertView, R.id.view_new_contents_group_item_indicator))
                    .setImageResource(isExpanded ? R.drawable.news_menu_group_indicator_rotate : R.drawable.news_menu_group_indicator);
            // Text is either a bare child count or "finished/total", depending on subscription.
            ViewFinder2.findTextView(convertView, R.id.view_new_contents_group_item_count).setText(getGroupProgress(groupPosition));
        }
        ViewFinder2.findTextView(convertView, R.id.view_new_contents_group_item_title).setText(groupItem.getTitle());
        ViewFinder2.findView(convertView, R.id.line).setVisibility(groupPosition == getGroupCount() ? View.GONE : View.VISIBLE);
    }

    /**
     * Left empty so subclasses can add group binding on the path that has no expansion flag.
     */
    protected void onBindGroup(View convertView, TaskSection groupItem, int groupPosition, ViewGroup parentView) {
    }

    @Override
    protected View newChildView(LayoutInflater inflater, int groupPosition, int childItemPosition, boolean isLastChild, ViewGroup parentView) {
        // The holder is created once per inflated row and stored as its tag; updateChildView
        // depends on that tag, so child rows must come from this method.
        View convertView = inflater.inflate(R.layout.list_item_task_men_list, parentView, false);
        ViewHolder holder = new ViewHolder(convertView);
        convertView.setTag(holder);
        return convertView;
    }

    public class ViewHolder {
        public TextView idText;
        public TextView titleText;
        public TextView timeText;
        public View lastReadSign;
        public ImageView audioSign;
        public ImageView selectSign;
        public TextView choiceText;
        public View summaryView;
        View dividerView;
        View timelineUp;
        View timelineDown;

        public ViewHolder(View view) {
            idText = (TextView) view.findViewById(R.id.task_menu_id_text_view);
            titleText = (TextView) view.findViewById(R.id.task_menu_title_text_view);
            timeText = (TextView) view.findViewById(R.id.task_menu_time_text_view);
            lastReadSign = view.findViewById(R.id.task_menu_last_read_sign);
            audioSign = (ImageView) view.findViewById(R.id.audio_sign);
            selectSign = (ImageView) view.findViewById(R.id.task_menu_selcet_sign);
            choiceText = (TextView) view.findViewById(R.id.task_menu_choice_txt);
            summaryView = view.findViewById(R.id.task_summary_view);
            dividerView = view.findViewById(R.id.task_menu_list_item_divider);
            timelineUp = view.findViewById(R.id.task_menu_selcet_timeline_up);
            timelineDown = view.findViewById(R.id.task_menu_selcet_timeline_down);
        }
    }

    @Override
    protected void updateChildView(View convertView, Object childObject, int groupPosition, int childItemPosition, boolean isLastChild, ViewGroup parentView) {
        // The cast expects each child object to be a SubTask.
        updateChildView(convertView, (SubTask) childObject, groupPosition, childItemPosition, isLastChild, parentView);
    }

    protected void updateChildView(View newView, SubTask subTask, int groupPosition, int childItemPosition, boolean isLastChild, ViewGroup parentView) {
        ViewHolder holder = (ViewHolder) newView.getTag();
        // Computed once and used for the icon tint below; the color helpers compute it again
        // themselves.
        boolean isCurrent = isCurrent(subTask, groupPosition);
        holder.titleText.setText(subTask.getTitle());
        holder.titleText.setTextColor(getTitleColor(subTask, groupPosition));
        holder.timeText.setTextColor(getTimeColor(subTask, groupPosition));
        // Tasks whose template type is "cet_task" hide the whole summary line, so neither the type
        // text nor the type icon is bound for them.
        if (isCetTask(currentTask)) {
            holder.summaryView.setVisibility(View.GONE);
        } else {
            holder.summaryView.setVisibility(View.VISIBLE);
            // With no level title the line shows the type title alone, for example "Listening";
            // with one it shows both joined by a space, for example "Listening Level 2".
            if (subTask.getLevel() == null || TextUtils.isEmpty(subTask.getLevel().getTitle()))
                holder.timeText.setText(TextUtils.isEmpty(subTask.getType().getTitle()) ? "" : subTask.getType().getTitle());
            else holder.timeText.setText(subTask.getType().getTitle() + " " + subTask.getLevel().getTitle());
            if (subTask.getType() != null && !TextUtils.isEmpty(subTask.getType().getIcon())) {
                // The position suffix gives rows that share one icon separate keys, so each row's
                // tint state is stored on its own.
                final String key = subTask.getType().getIcon() + "?" + childItemPosition;
                // Recorded before the load starts because displayBitmap may run later. It reads
                // the map at that moment, so a newer bind for the same key overrides this one.
                checkedStates.put(key, isCurrent);
                ImageOptions2 imageOptions = new ImageOptions2.Builder()
                        .displayer(new BitmapDisplayer2() {
                            @Override
                            public void displayBitmap(Bitmap bitmap, View imageAware,
                                                      HJImageLoadedFrom loadedFrom) {
                                BitmapDrawable temp = new BitmapDrawable(bitmap);
                                if (checkedStates.containsKey(key) && checkedStates.get(key)) {
                                    // A multiply of zero with a fixed add turns every visible
                                    // pixel into one solid color while keeping its alpha, so the
                                    // current row's icon is drawn as a tinted silhouette.
                                    temp.setColorFilter(new LightingColorFilter(0x000000, 0x44B336));
                                }
                                ((ImageView) imageAware)
                                        .setImageDrawable(temp);
                            }

                        }).build();
                ImageLoader5.INSTANCE.displayImage(key, holder.audioSign, imageOptions);
                holder.audioSign.setVisibility(View.VISIBLE);
            } else holder.audioSign.setVisibility(View.GONE);
        }
        // The leading status icon comes from getIconRes, which weighs lock, subscription,
        // completion, template and score in that order.
        holder.selectSign.setImageResource(getIconRes(subTask, groupPosition));
        holder.dividerView.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
        holder.timelineDown.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
        // The timeline line above is hidden on the first child and the line below on the last, so
        // the timeline ends at both edges of the section.
        holder.timelineUp.setVisibility(childItemPosition == 0 ? View.GONE : View.VISIBLE);
        holder.choiceText.setVisibility(isMustChoice(subTask) ? View.VISIBLE : View.GONE);
        holder.choiceText.setText(context2.getString(R.string.task_choice_must));
    }

    /**
     * Current rows use the theme color, and all other rows use the menu title color.
     */
    private int getTitleColor(SubTask subTask, int groupPosition) {
        if (isCurrent(subTask,groupPosition)) {
            return context2.getResources().getColor(R.color.theme_color);
        } else {
            return context2.getResources().getColor(R.color.task_menu_title_color);
        }
    }

    private int getTimeColor(SubTask subTask, int groupPosition) {
        if (isCurrent(subTask,groupPosition)) {
            return context2.getResources().getColor(R.color.theme_color);
        } else {
            return context2.getResources().getColor(R.color._999);
        }
    }

    /**
     * Ids are compared without case against the group's task id, and a row counts as current only
     * while the task is subscribed. If getGroupTaskId returns null the comparison is simply false.
     */
    private boolean isCurrent(SubTask subTask, int groupPosition) {
        return subTask.getId().equalsIgnoreCase(getGroupTaskId(groupPosition)) && isTaskSubscribed();
    }

    /**
     * A locked subtask always shows the lock icon, and an unsubscribed task always shows the
     * undone icon, before the current state or status is checked.
     */
    private int getIconRes(SubTask subTask, int groupPosition) {
        if (subTask.getLockStatus() == SubTask.SubTaskLockStatus.LOCK) {
            return R.drawable.subtask_lock;
        } else if (!isTaskSubscribed()) {
            return R.drawable.task_men_icon_sidebar_undone;
        }

        boolean isCurrent = isCurrent(subTask, groupPosition);

        // Incomplete subtasks show only current or undone. Among completed ones, the two named
        // templates always count as done whatever their score.
        if (subTask.getStatus() != SubTask.SubTaskStatus.COMPLETE) {
            return isCurrent ? R.drawable.task_men_icon_sidebar_current : R.drawable.task_men_icon_sidebar_undone;
        } else if ("pre_exercise".equalsIgnoreCase(subTask.getType().getTemplate())) {
            return isCurrent ? R.drawable.task_men_icon_sidebar_current_done : R.drawable.task_men_icon_sidebar_done;
        } else if ("intensive_listening".equalsIgnoreCase(subTask.getType().getTemplate())) {
            return isCurrent ? R.drawable.task_men_icon_sidebar_current_done : R.drawable.task_men_icon_sidebar_done;
        } else {
            // Other completed subtasks scoring at least 0 and below 0.6 get the retry icon. For
            // example, 0.5 gives retry, while 0.6 or a negative score gives done.
            if (subTask.getScore() >= 0 && subTask.getScore() < 0.6) {
                return isCurrent ? R.drawable.task_men_icon_sidebar_again_green : R.drawable.task_men_icon_sidebar_again;
            } else {
                return isCurrent ? R.drawable.task_men_icon_sidebar_current_done : R.drawable.task_men_icon_sidebar_done;
            }
        }
    }

    /**
     * The "pre_exercise" template never shows the must-choose label, whatever its choice status.
     */
    private boolean isMustChoice(SubTask subTask) {
        if ("pre_exercise".equalsIgnoreCase(subTask.getType().getTemplate()))
            return false;
        return subTask.getChoiceStatus() == SubTask.SubTaskChoiceStatus.MUST;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Children stay selectable, and this lock check lets callers decide whether opening one is
     * allowed.
     */
    public boolean isChildUnlocked(int groupPosition, int childPosition) {
        return ((SubTask) getChild(groupPosition, childPosition)).getLockStatus() != SubTask.SubTaskLockStatus.LOCK;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @SuppressWarnings("unchecked")
    public String getGroupTaskId(int groupPosition) {

        // An explicit selectedId wins for every group. Without one, each section's own current
        // subtask id is used, and null comes back when the section or its current subtask is
        // missing.
        if (TextUtils.isEmpty(selectedId)) {
            TaskSection currentGroup = (TaskSection) getLevelItem(groupPosition);
            if (currentGroup != null && currentGroup.getCurrentSubTask() != null)
                return currentGroup.getCurrentSubTask().getId();
        }
        return selectedId;
    }

    /**
     * For example, 5 children with 3 complete gives "3/5" when subscribed, or just "5" when not.
     * The total comes from getChildrenCount, while finished is counted over the section's own sub
     * list.
     */
    @SuppressWarnings("unchecked")
    public String getGroupProgress(int groupPosition) {
        int count = getChildrenCount(groupPosition);
        if (!isTaskSubscribed())
            return "" + count;
        int finished = 0;
        TaskSection currentGroup = (TaskSection) getLevelItem(groupPosition);
        if (currentGroup != null) {
            List<SubTask> childGroups = currentGroup.getSubList();
            for (SubTask subTask : childGroups) {
                if (subTask.getStatus() == SubTask.SubTaskStatus.COMPLETE) {
                    finished++;
                }
            }
        }
        return finished + "/" + count;
    }

    public void setTask(Task currentTask) {
        this.currentTask = currentTask;
    }

    /**
     * A missing task counts as unsubscribed, so callers never have to null-check currentTask.
     */
    private boolean isTaskSubscribed() {

        if (currentTask == null) {
            return false;
        }

        return currentTask.isSubscribed();
    }

    /**
     * The template match ignores case and is false for a null task.
     */
    private boolean isCetTask(Task currentTask) {
        return currentTask != null && "cet_task".equalsIgnoreCase(currentTask.getTemplateType());
    }
}
