/*
 * A menu row model whose id, icon and title are fixed at construction, with settable display
 * fields beside them. getId, getAction, getMenuId and getActionId all return the id, and getType
 * and getViewType both return viewType, so either name gives the same value.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One entry of a menu (a dropdown of comment actions, a channel tab, a settings row): an id that
 * tells the actions apart, an optional icon and a title read from a string resource.
 */
public class CommentMenuItem {

    private final int id;
    private final Drawable icon;
    /**
     * Resolved from the resource once, in the constructor, so it keeps the text of the resources
     * at that moment.
     */
    private final CharSequence title;
    private String key;
    /**
     * subtitle has three writers, setSubtitle, setValue and setDescription, and the last call
     * wins.
     */
    private String subtitle;
    private int reminderCount;
    private boolean checked;
    private int viewType;
    private int order;
    private int group;
    private int titleColor;

    public CommentMenuItem(Context context, int id, Drawable icon, int titleRes) {
        this.id = id;
        this.icon = icon;
        this.title = context.getString(titleRes);
    }

    /** An icon resource of 0 means no icon. */
    public CommentMenuItem(Context context, int id, int iconRes, int titleRes) {
        // Resolves the icon resource here and delegates, so both constructors end with the same
        // fields.
        this(context, id, iconRes == 0 ? null : context.getResources().getDrawable(iconRes), titleRes);
    }

    public int getId() {
        return id;
    }

    public int getAction() {
        return id;
    }

    public int getMenuId() {
        return id;
    }

    public Drawable getIcon() {
        return icon;
    }

    public CharSequence getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getReminderCount() {
        return reminderCount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** How a settings list shows the row: 100 is a switch row. */
    public int getType() {
        return viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getActionId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /** The text shown on the row under its title, such as the cache size or the version. */
    public void setValue(String value) {
        this.subtitle = value;
    }

    /** A switch row's explanation, shown under its title. */
    public void setDescription(Context context, int descriptionRes) {
        // Resolved at once with the given context, replacing any subtitle set before.
        this.subtitle = context.getString(descriptionRes);
    }
}
