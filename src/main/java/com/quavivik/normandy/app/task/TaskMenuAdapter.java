/*
 * Drives an expandable list of a task's sections (groups) and their subtasks (children), inflating
 * and filling header and subtask rows. Header rows show the section title and, unless the list has
 * only one section, an expand indicator and a progress count. Subtask rows reuse a ViewHolder kept
 * in the view tag and style the title, type, state icon and type icon by whether the subtask is
 * the current one. The current id comes from the constructor or setCurrentSubTaskId, or, when that
 * is empty, from the section's own current subtask, and it only counts while the Task passed to
 * setTask is subscribed.
 */
package com.quavivik.normandy.app.task;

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

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.normandy.R;
import com.quavivik.normandy.data.apimodel.task.SubTask;
import com.quavivik.normandy.data.apimodel.task.Task;
import com.quavivik.normandy.data.apimodel.task.TaskSection;

import java.util.HashMap;
import java.util.List;

import common.ImageLoadListener;
import common.TopicDetailListAdapter;
import app.core.ViewFinder;
import common.ViewHelper;

/*
*
* 任务的目录adapter
*/
public class TaskMenuAdapter extends TopicDetailListAdapter<TaskSection, SubTask> {

    /**
     * Used for row strings and colors in bindChildView and the color helpers.
     */
    public Context context = null;
    public String currentSubTaskId;
    /**
     * Keyed by icon request url; records whether the row that requested that url was current, so
     * the asynchronous load callback knows whether to tint the bitmap.
     */
    private HashMap<String, Boolean> selectedStates = new HashMap<>();
    /**
     * Stays null until setTask is called; while null, every subtask counts as unsubscribed and not
     * current, and no task is treated as a cet task.
     */
    public Task task = null;

    /**
     * currentSubTaskId may be empty, in which case resolveCurrentId falls back to each section's
     * own current subtask.
     */
    protected TaskMenuAdapter(Context context, List<TaskSection> groups, String  currentSubTaskId) {
        super(context, groups);
        this.context = context;
        this.currentSubTaskId = currentSubTaskId;
    }

    @Override
    protected View createGroupView(LayoutInflater inflater, int groupPosition, ViewGroup parent) {
        return inflater.inflate(R.layout.view_new_contents_group_item, parent, false);
    }

    @Override
    public void bindGroupView(View view, TaskSection tasks, int groupPosition, boolean isExpanded, ViewGroup parent) {
        // With a single section, the whole header container is hidden so the rows read as one flat
        // list; the title below is still set.
        if (getGroupCount() == 1 && groupPosition == 0){
            ViewHelper.findView(view, R.id.news_contents_group_item_container).setVisibility(View.GONE);
        }else {
            ViewHelper.findView(view, R.id.news_contents_group_item_container).setVisibility(View.VISIBLE);
            ViewHelper.findView(view, R.id.view_new_contents_group_item_count).setVisibility(View.VISIBLE);
            ImageView imageView = ViewFinder.findView(view, R.id.view_new_contents_group_item_indicator);
            // Shows the rotated indicator while the group is expanded and the plain one while it
            // is collapsed.
            imageView.setImageResource((isExpanded ? R.drawable.news_menu_group_indicator_rotate : R.drawable.news_menu_group_indicator));
            TextView tv = ViewHelper.findTextView(view, R.id.view_new_contents_group_item_count);
            // For example, "2/5" for a subscribed task with two of five subtasks complete, or "5"
            // when the task is not subscribed.
            tv.setText(getGroupProgress(groupPosition));
        }
        TextView tv = ViewHelper.findTextView(view, R.id.view_new_contents_group_item_title);
        tv.setText(tasks.getTitle());
        ViewHelper.findView(view, R.id.line).setVisibility(groupPosition == getGroupCount() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void bindEmptyGroupView(View view, TaskSection tasks, int groupPosition, ViewGroup parent) {

    }

    @Override
    protected View createChildView(LayoutInflater inflater, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
        View v = inflater.inflate(R.layout.list_item_task_men_list, parent, false);
        ViewHolder holder = new ViewHolder(v);
        v.setTag(holder);
        return v;
    }

    @Override
    protected void bindChildView(View view, SubTask task, int groupPosition, int childPosition, boolean isLastChild, ViewGroup parent) {
        // The holder was stored in the tag by createChildView, so this cast assumes the view came
        // from there.
        ViewHolder holder = (ViewHolder) view.getTag();
       boolean isCurrentSubTask = isCurrentSubTask(task, groupPosition);
        String url ;
        holder.mTitle.setText(task.getTitle());
        holder.mTitle.setTextColor(getTitleColor(task, groupPosition));
        holder.mTime.setTextColor(getTimeColor(task, groupPosition));


        // For a cet task the summary area is hidden and no icon load starts, so mTime's text is
        // left as it was.
        if (isCetTask(this.task)) {
            holder.summary_view.setVisibility(View.GONE);
        } else {
            holder.summary_view.setVisibility(View.VISIBLE);
            // With no level title, the type title is shown alone; otherwise the type title, a
            // space and the level title.
            if (task.getLevel() == null || TextUtils.isEmpty(task.getLevel().getTitle())) {
                String titleType = TextUtils.isEmpty(task.getType().getTitle()) ? "" : task.getType().getTitle();
                holder.mTime.setText(titleType);
            } else {
                holder.mTime.setText(task.getType().getTitle() + " " + task.getLevel().getTitle());
            }

            // Appending "?" and the child position gives each row position its own key, e.g. an
            // icon at position 2 becomes icon?2. The flag is stored before the load starts, so the
            // callback can find it.
            url = task.getType().getIcon() + "?" + childPosition;
            selectedStates.put(url, isCurrentSubTask);
            HJImageLoader.displayImage(url, holder.mAudioSign, null, new ImageLoadListener() {
                @Override
                public void onImageLoaded(String s, View view, Bitmap bitmap) {
                    // A failed or empty load returns early and leaves the ImageView unchanged.
                    if (TextUtils.isEmpty(s) || view == null || bitmap == null) {
                        return;
                    }
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    // LightingColorFilter with a zero multiplier and an added color replaces every
                    // pixel's RGB with that color while keeping alpha. As a result, only the
                    // current row's icon is tinted solid.
                    if (selectedStates.containsKey(s) && selectedStates.get(s)) {
                        drawable.setColorFilter(new LightingColorFilter(0x0, 0x44b336));
                    }
                    ((ImageView) view).setImageDrawable(drawable);
                }
            });
        }
        // Timeline connectors: the upper one is hidden on the first child, and the lower one and
        // the divider on the last, so lines only join neighbouring icons.
        holder.mSelectSign.setImageResource(getSelectIcon(task, groupPosition));
        holder.divider.setVisibility(isLastChild?View.GONE:View.VISIBLE);
        holder.lineDown.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
        holder.lineUp.setVisibility(childPosition == 0 ? View.GONE : View.VISIBLE);
        holder.choiceText.setVisibility(isChoiceMust(task)?View.VISIBLE:View.GONE);
        holder.choiceText.setText(context.getString(R.string.task_choice_must));
    }


    /**
     * Current subtask in the theme color, others in the normal title color; getTimeColor below
     * follows the same rule for the secondary text.
     */
    private int getTitleColor(SubTask subTask, int mGroupPosition) {
        if (isCurrentSubTask(subTask, mGroupPosition)) {
            return context.getResources().getColor(R.color.theme_color);
        } else {
            return context.getResources().getColor(R.color.task_menu_title_color);
        }
    }


    private int getTimeColor(SubTask subTask, int mGroupPosition) {
        if (isCurrentSubTask(subTask, mGroupPosition)) {
            return context.getResources().getColor(R.color.theme_color);
        } else {
            return context.getResources().getColor(R.color._999);
        }
    }


    /**
     * Matches ignoring case, against the explicit id or the section's fallback id. The subtask's
     * id must be non-null, and being current also requires a subscribed task.
     */
    private boolean isCurrentSubTask(SubTask task, int getGroupPosition) {
        return task.getId().equalsIgnoreCase(resolveCurrentId(getGroupPosition)) && isTaskSubscribed();
    }


    /**
     * Checks run in order: locked, then unsubscribed, then incomplete, then complete. A completed
     * subtask that is neither pre_exercise nor intensive_listening, with a score of 0.5, gets
     * subtask_again whether current or not; a score of 0.6 or below zero gets a done icon.
     */
    private int getSelectIcon(SubTask task, int groupPosition) {
        if (task.getLockStatus() == SubTask.SubTaskLockStatus.LOCK) {
            return R.drawable.subtask_lock;
        } else if (!isTaskSubscribed()) {
            return R.drawable.task_men_icon_sidebar_undone;
        } else {
            boolean isCurrentSubTask = isCurrentSubTask(task, groupPosition);
            if (task.getStatus() != SubTask.SubTaskStatus.COMPLETE) {
                return isCurrentSubTask ? R.drawable.task_men_icon_sidebar_current : R.drawable.task_men_icon_sidebar_undone;
            } else {
                if ("pre_exercise".equalsIgnoreCase(task.getType().getCode())) {
                    return isCurrentSubTask ? R.drawable.task_men_icon_sidebar_current_done : R.drawable.task_men_icon_sidebar_done;
                } else if("intensive_listening".equalsIgnoreCase(task.getType().getCode())){
                    return isCurrentSubTask ? R.drawable.task_men_icon_sidebar_current_done : R.drawable.task_men_icon_sidebar_done;
                } else if(task.getScore() >= 0 && task.getScore() < 0.6){
                    return R.drawable.subtask_again;
                }else {
                    return isCurrentSubTask ? R.drawable.task_men_icon_sidebar_current_done : R.drawable.task_men_icon_sidebar_done;
                }
            }
        }
    }

    /**
     * pre_exercise subtasks never show the must-do label, whatever their choice status.
     */
    private boolean isChoiceMust(SubTask task){
        if ("pre_exercise".equalsIgnoreCase(task.getType().getCode())) {
            return false;
        }else{
            return task.getChoiceStatus() == SubTask.SubTaskChoiceStatus.MUST ;
        }
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Locked subtasks report disabled, while isChildSelectable returns true for every child.
     */
    public boolean isChildEnabled(int groupPosition, int childPosition) {
        SubTask task = getChild(groupPosition, childPosition);
        return task.getLockStatus() != SubTask.SubTaskLockStatus.LOCK;
    }


    public void setCurrentSubTaskId(String currentSubTaskId) {
        this.currentSubTaskId = currentSubTaskId;
    }

    /**
     * An explicit id always wins; only when it is empty is the section's current subtask used. The
     * result can still be null or empty if the section has neither.
     */
    public String resolveCurrentId(int mGroupPosition) {
        if (TextUtils.isEmpty(currentSubTaskId)) {
            TaskSection taskSection = getSection(mGroupPosition);
            if (taskSection != null && taskSection.getCurrentSubTask() != null) {
                return taskSection.getCurrentSubTask().getId();
            }
        }
        return currentSubTaskId;
    }



    /**
     * The total comes from getChildrenCount and the completed count from the section's sub list.
     * The two agree only if the base adapter counts children from that same list.
     */
    public String getGroupProgress(int groupPosition) {
        int allTaskCount = getChildrenCount(groupPosition);
        if (!isTaskSubscribed()){
            return allTaskCount+"";
        }else {
            TaskSection taskSection =getSection(groupPosition);
            int completeTaskCount = 0;
            if (taskSection != null) {
                for (SubTask subTask : taskSection.getSubList()) {
                    if (subTask.getStatus() == SubTask.SubTaskStatus.COMPLETE) {
                        completeTaskCount++;
                    }
                }
            }
            return completeTaskCount + "/" + allTaskCount;
        }
    }



    public void setTask(Task task) {
        this.task = task;
    }

    /**
     * A missing task is treated as unsubscribed, which hides progress fractions and the
     * current-subtask styling.
     */
    private boolean isTaskSubscribed(){

        if (task == null){
            return false;
        }

        return task.isSubscribed();

    }

    private boolean isClassTask(){

        if (task == null){
            return false;
        }

        return "class".equals(task.getType().getCode());

    }

    /**
     * Takes the task as a parameter and matches the template type ignoring case; a null task is
     * never a cet task.
     */
    private boolean isCetTask(Task task) {
        return task != null && "cet_task".equalsIgnoreCase(task.getTemplateType());
    }


    /**
     * Fields are filled by ButterKnife through TaskMenuAdapter$ViewHolder$$ViewBinder; the fields
     * without a modifier are package-visible so that binder can set them.
     */
    public class ViewHolder  {
        @Bind(R.id.task_menu_selcet_timeline_down)
        View lineDown;
        @Bind(R.id.task_menu_selcet_timeline_up)
        View lineUp;
        @Bind(R.id.task_menu_title_text_view)
        public TextView mTitle;
        @Bind(R.id.task_menu_time_text_view)
        public TextView mTime;
        @Bind(R.id.task_menu_id_text_view)
        public TextView mId;
        @Bind(R.id.task_menu_last_read_sign)
        public View mLastReadSign;
        @Bind(R.id.task_summary_view)
        public View summary_view;
        @Bind(R.id.task_menu_selcet_sign)
        public ImageView mSelectSign;
        @Bind(R.id.task_menu_choice_txt)
        public TextView choiceText;
        @Bind(R.id.audio_sign)
        public ImageView mAudioSign;
        @Bind(R.id.task_menu_list_item_divider)
        View divider;

        /**
         * Binds all eleven views at construction; a row layout missing any bound id fails here.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
