/*
 * Holds the reply to a file upload: a status number, a message and a list of entries, one per
 * stored file, each with an id, a publish URL and nested file metadata. The status field also
 * serves as the code required by AbsRequestData, so getCode and setCode read and write the same
 * int as getStatus and setStatus. Three nested levels (result, DataBean, MetadataBean) match the
 * status, message and data names in the Alias tags.
 */
package com.quavivik.js.model;

import com.quavivik.interfaces.http.hj.AbsRequestData;

import java.util.ArrayList;
import java.util.List;

import app.core.Alias;

public class UploadResult extends AbsRequestData {
    @Alias(name = "status")
    private int mStatus;
    @Alias(name = "message")
    private String mMessage;
    @Alias(name = "data")
    private List<DataBean> mData = new ArrayList<>();

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public void setMessage(String message) {
        mMessage = message;
    }

    public List<DataBean> getData() {
        return mData;
    }

    public void setData(List<DataBean> data) {
        mData = data;
    }

    /**
     * Delegates to getStatus so the base type's code and this class's status never diverge; for
     * example, after setCode(200), getStatus returns 200 and toString prints mStatus=200.
     */
    @Override
    public int getCode() {
        return getStatus();
    }

    @Override
    public void setCode(int code) {
        setStatus(code);
    }

    @Override
    public String toString() {
        // mData prints through the list's own toString, which in turn calls DataBean.toString for
        // each entry.
        return "UploadResult{" +
                "mStatus=" + mStatus +
                ", mMessage='" + mMessage + '\'' +
                ", mData=" + mData +
                '}';
    }

    /**
     * One uploaded file in the data list; metadata stays null until setMetadata is called, and
     * toString then prints mMetadata=null.
     */
    public static class DataBean {
        @Alias(name = "fileId")
        private String fileId;
        @Alias(name = "publishUrl")
        private String publishUrl;
        @Alias(name = "metadata")
        private MetadataBean metadata;

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getPublishUrl() {
            return publishUrl;
        }

        public void setPublishUrl(String publishUrl) {
            this.publishUrl = publishUrl;
        }

        public MetadataBean getMetadata() {
            return metadata;
        }

        public void setMetadata(MetadataBean metadata) {
            this.metadata = metadata;
        }

        @Override
        public String toString() {
            // Labels carry an m prefix (mFileId, mPublishUrl) even though the fields have none, so
            // log text does not match the field names exactly.
            return "DataBean{" +
                    "mFileId='" + fileId + '\'' +
                    ", mPublishUrl='" + publishUrl + '\'' +
                    ", mMetadata=" + metadata +
                    '}';
        }

        /**
         * File details for one entry; size and duration are ints, and uploadTime is kept as a
         * String rather than parsed into a date.
         */
        public static class MetadataBean {
            @Alias(name = "duration")
            private int duration;
            @Alias(name = "isPrivate")
            private boolean isPrivate;
            @Alias(name = "rawFileName")
            private String rawFileName;
            @Alias(name = "size")
            private int size;
            @Alias(name = "hash")
            private String hash;
            @Alias(name = "contentType")
            private String contentType;
            @Alias(name = "uploadTime")
            private String uploadTime;

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            /**
             * The accessor pair is isPrivate and setPrivate, so the getter shares its name with
             * the boolean field it returns.
             */
            public boolean isPrivate() {
                return isPrivate;
            }

            public void setPrivate(boolean aPrivate) {
                isPrivate = aPrivate;
            }

            public String getRawFileName() {
                return rawFileName;
            }

            public void setRawFileName(String rawFileName) {
                this.rawFileName = rawFileName;
            }

            public int getSize() {
                return size;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public String getHash() {
                return hash;
            }

            public void setHash(String hash) {
                this.hash = hash;
            }

            public String getContentType() {
                return contentType;
            }

            public void setContentType(String contentType) {
                this.contentType = contentType;
            }

            public String getUploadTime() {
                return uploadTime;
            }

            public void setUploadTime(String uploadTime) {
                this.uploadTime = uploadTime;
            }

            @Override
            public String toString() {
                return "MetadataBean{" +
                        "mDuration=" + duration +
                        ", mIsPrivate=" + isPrivate +
                        ", mRawFileName='" + rawFileName + '\'' +
                        ", mSize=" + size +
                        ", mHash='" + hash + '\'' +
                        ", mContentType='" + contentType + '\'' +
                        ", mUploadTime='" + uploadTime + '\'' +
                        '}';
            }
        }
    }
}
