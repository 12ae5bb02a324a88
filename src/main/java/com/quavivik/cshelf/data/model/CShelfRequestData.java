/*
 * Carries one shelf request payload: its template, creator id, page-level metadata and the shelf
 * data itself. The nested Metadata gathers the page's display and paging settings, from text color
 * and title to the refresh, load-more and next-page details.
 */
package com.quavivik.cshelf.data.model;

import java.io.Serializable;

import shared.ShelfData;

public class CShelfRequestData implements Serializable {

    private String template;//模板
    private String creatorId;
    private Metadata metadata;
    /**
     * Shelf content type from the shared package, which this class only stores and returns.
     */
    private ShelfData data;

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    public ShelfData getData() {
        return data;
    }

    public void setData(ShelfData data) {
        this.data = data;
    }

    /**
     * Must be serializable as well, so that a request object can be serialized together with its
     * metadata.
     */
    public static class Metadata implements Serializable {

        /**
         * Text color is the only field with a preset value; the flags start false, version starts
         * at 0 and the other strings start null until set.
         */
        private String textColor = "#333333";//文字颜色
        private boolean pullrefresh;//可否下拉刷新
        private boolean loadmore;//可否滚轮加载更多
        /**
         * Stored as given, with no set of allowed values checked here.
         */
        private String loadmoreType;//加载更多的形式
        /**
         * Plain int with no range check; it stays 0 until set.
         */
        private int version;//版本号
        private String nextPage;//下页url
        private String background;//背景
        private String title;//标题

        public boolean isPullrefresh() {
            return pullrefresh;
        }

        public void setPullrefresh(boolean pullrefresh) {
            this.pullrefresh = pullrefresh;
        }

        public boolean isLoadmore() {
            return loadmore;
        }

        public void setLoadmore(boolean loadmore) {
            this.loadmore = loadmore;
        }

        public String getLoadmoreType() {
            return loadmoreType;
        }

        public void setLoadmoreType(String loadmoreType) {
            this.loadmoreType = loadmoreType;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getNextPage() {
            return nextPage;
        }

        public void setNextPage(String nextPage) {
            this.nextPage = nextPage;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }
    }
}
