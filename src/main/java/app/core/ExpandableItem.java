package app.core;

import java.util.List;

/**
 *  ExpandableItem
 *  when we store 2-level List items, our LevelItem should implement ExpandableItem<SubItem> interface
 *
 */

@Deprecated
public interface ExpandableItem<SubItem> {
	/**
	 *  获取子数据项列表
	 */
   public List<SubItem> getSubList();
	/**
	 *  设置子数据项列表
	 */
   public void setSubList(List<SubItem> subList);
}
