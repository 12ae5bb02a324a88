/*
 * Gson-bound model of a JSON document whose "config" object holds two study-tool sections,
 * "study_tool_h" and "study_tool". Each section has a display flag and an items list. Home items
 * carry name, id, url, icon and scheme, and study-tool items add a subtitle. The @SerializedName
 * values fix the JSON keys, so Java fields can be renamed freely, but changing a value stops it
 * matching the JSON. Every accessor stores and returns references directly, with no copying or
 * validation.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConfigHolder2 {
    /**
     * Stays null when the JSON has no "config" key, and getConfig then returns null.
     */
    @SerializedName(value = "config")
    private AppConfig2 config;

    public AppConfig2 getConfig() {
        return config;
    }

    public void setConfig(AppConfig2 c) {
        config = c;
    }

    /**
     * Example: {"config":{"study_tool":{"display":true,"items":[{"id":"a","name":"b"}]}}} gives a
     * StudyTool with display true and one item whose other four fields are null, while
     * studyToolHome stays null.
     */
    public static class AppConfig2 {
        @SerializedName(value = "study_tool_h")
        private StudyToolHome studyToolHome;
        @SerializedName(value = "study_tool")
        private StudyTool studyTool;

        public StudyTool getStudyTool() {
            return studyTool;
        }

        public void setStudyTool(StudyTool st) {
            studyTool = st;
        }

        public StudyToolHome getStudyToolHome() {
            return studyToolHome;
        }

        public void setStudyToolHome(StudyToolHome s) {
            studyToolHome = s;
        }


        /**
         * Section read from "study_tool_h"; display keeps its Java default of false when the key
         * is absent.
         */
        public static class StudyToolHome {
            @SerializedName(value = "display")
            private boolean display;
            /**
             * Unlike StudyTool.items, this list has no initializer, so it is null rather than
             * empty when "items" is missing.
             */
            @SerializedName(value = "items")
            private List<HomeItem> items;

            public boolean isDisplay() {
                return display;
            }

            public void setDisplay(boolean display) {
                this.display = display;
            }

            public List<HomeItem> getItems() {
                return items;
            }

            public void setItems(List<HomeItem> items) {
                this.items = items;
            }

            /**
             * One entry of the home section's items; every field is a string that may be null and
             * is taken as-is from the JSON.
             */
            public static class HomeItem {
                @SerializedName(value = "name")
                private String name;
                @SerializedName(value = "id")
                private String id;
                @SerializedName(value = "url")
                private String url;
                @SerializedName(value = "icon")
                private String icon;
                @SerializedName(value = "scheme")
                private String scheme;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getScheme() {
                    return scheme;
                }

                public void setScheme(String scheme) {
                    this.scheme = scheme;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

            }
        }

        public static class StudyTool {
            @SerializedName(value = "display")
            private boolean display;
            /**
             * Starts as an empty ArrayList, and Gson builds StudyTool through its implicit
             * no-argument constructor, so the list stays empty when "items" is absent. setItems
             * stores the given list itself, null included, so later changes to that list show
             * through getItems.
             */
            @SerializedName(value = "items")
            private List<StudyToolItem> items = new ArrayList<>();

            public boolean isDisplay() {
                return display;
            }

            public void setDisplay(boolean display) {
                this.display = display;
            }

            public List<StudyToolItem> getItems() {
                return items;
            }

            public void setItems(List<StudyToolItem> st) {
                items = st;
            }

            /**
             * Entry of the "study_tool" items, with the same keys as HomeItem plus "subtitle".
             */
            public static class StudyToolItem {
                @SerializedName(value = "subtitle")
                private String subtitle;
                @SerializedName(value = "icon")
                private String icon;
                @SerializedName(value = "id")
                private String id;
                @SerializedName(value = "url")
                private String url;
                @SerializedName(value = "scheme")
                private String scheme;
                @SerializedName(value = "name")
                private String name;


                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getSubtitle() {
                    return subtitle;
                }

                public void setSubtitle(String subtitle) {
                    this.subtitle = subtitle;
                }

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getScheme() {
                    return scheme;
                }

                public void setScheme(String scheme) {
                    this.scheme = scheme;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }


                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

            }
        }
    }


}
