/*
 * Holds one video record under body: id, name, url, first snapshot url, file type, duration,
 * relateId and creation fields. The record has the same nine fields as
 * FindFamilyBean.RowsBean.VideoBean, yet the two classes are unrelated, so converting between them
 * means copying each field. Unlike VideoBean, neither class here implements Serializable.
 * Accessors only read or write their own field.
 */
package com.dorvotro.tyjr.bean;

import com.dorvotro.tyjr.base.BaseResponse;

/**
 * 上传视频返回的数据
 */

public class UploadVideoInfo extends BaseResponse {

    /**
     * Null until setBody runs, so read it with a null check.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {

        private String createTime;
        private String createUser;
        private String fileType;
        private String firstSnapshotUrl;
        /**
         * An int, so an unset id reads as 0, while relateId beside it is a String with no link to
         * this id in this class.
         */
        private int id;
        private String name;
        private String relateId;
        private String url;
        /**
         * A whole-number int; this class does not fix its unit.
         */
        private int videoDuration;

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateUser() {
            return createUser;
        }

        public String getFileType() {
            return fileType;
        }

        public String getFirstSnapshotUrl() {
            return firstSnapshotUrl;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRelateId() {
            return relateId;
        }

        public String getUrl() {
            return url;
        }

        public int getVideoDuration() {
            return videoDuration;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }

        public void setFirstSnapshotUrl(String firstSnapshotUrl) {
            this.firstSnapshotUrl = firstSnapshotUrl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRelateId(String relateId) {
            this.relateId = relateId;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVideoDuration(int videoDuration) {
            this.videoDuration = videoDuration;
        }
    }
}
