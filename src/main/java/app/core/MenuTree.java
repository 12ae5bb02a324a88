/*
 * Holds a list of menu nodes, each with an id, title, url and optional child list, so menus can
 * nest.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class MenuTree
{
    private List<MenuTree.MenuNode> nodes;

    public List<MenuTree.MenuNode> getNodes()
    {
        return this.nodes;
    }

    public List<MenuTree.MenuNode> getOrCreateChildren(int index)
    {
        // If the node at index has null or empty children, a new list holding that node itself is
        // stored as its children and returned; for example, node A with no children ends up with
        // A.children = [A]. Otherwise the existing list is returned. nodes must be set, and index
        // must be in range.
        List list = getNodes().get(index).getChildren();
        if ((list == null) || (list.size() <= 0))
        {
            list = new ArrayList();
            list.add(getNodes().get(index));
            getNodes().get(index).setChildren(list);
        }
        return list;
    }

    public void setNodes(List<MenuTree.MenuNode> nodes)
    {
        this.nodes = nodes;
    }

    public static class MenuNode
    {
        private String id;
        private String title;
        private String url;
        private List<MenuTree.MenuNode> children;

        public String getTitle()
        {
            return this.title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getId()
        {
            return this.id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public String getUrl()
        {
            return this.url;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }

        public List<MenuTree.MenuNode> getChildren()
        {
            return this.children;
        }

        public void setChildren(List<MenuTree.MenuNode> children)
        {
            this.children = children;
        }
    }
}
