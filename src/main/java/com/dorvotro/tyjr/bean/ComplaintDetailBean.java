/*
 * Response bean extending BaseResponse2 whose body is a list of entries directly, with no total.
 * Each entry is Parcelable and carries ten int and String fields that are written and read in one
 * matching order. In the shown code, entries are built only from a Parcel, since the sole
 * constructor takes one and is protected.
 */
package com.dorvotro.tyjr.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.wujia.lib_common.network.BaseResponse2;

import java.util.List;

public class ComplaintDetailBean extends BaseResponse2 {

    /**
     * Unlike ComplaintBean, the body here is a bare list rather than an object holding rows; it is
     * null until setBody is called.
     */
    private List<BodyBean> body;

    /**
     * Returns the stored list itself, so callers read and change the same list this bean holds.
     */
    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    public static class BodyBean implements Parcelable {

        private int id;
        private String createTime;
        private String createUser;
        private String updateTime;
        private String updateUser;
        private int contractLeaseId;
        private String complaintContent;
        private String complaintReply;
        /**
         * replyState and contractType are plain ints, and this class checks them against no set of
         * allowed values.
         */
        private int replyState;

        private int contractType;

        /**
         * Reads in the order int, four strings, int, two strings, two ints, which matches
         * writeToParcel. A change to one method needs the same change in the other, or reads shift
         * onto the wrong fields.
         */
        protected BodyBean(Parcel in) {
            id = in.readInt();
            createTime = in.readString();
            createUser = in.readString();
            updateTime = in.readString();
            updateUser = in.readString();
            contractLeaseId = in.readInt();
            complaintContent = in.readString();
            complaintReply = in.readString();
            replyState = in.readInt();
            contractType = in.readInt();
        }

        /**
         * Used by Android to rebuild entries; newArray returns a null-filled array of the
         * requested size.
         */
        public static final Creator<BodyBean> CREATOR = new Creator<BodyBean>() {
            @Override
            public BodyBean createFromParcel(Parcel in) {
                return new BodyBean(in);
            }

            @Override
            public BodyBean[] newArray(int size) {
                return new BodyBean[size];
            }
        };

        public String getComplaintContent() {
            return complaintContent;
        }

        public String getComplaintReply() {
            return complaintReply;
        }

        public int getContractLeaseId() {
            return contractLeaseId;
        }

        public int getContractType() {
            return contractType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateUser() {
            return createUser;
        }

        public int getId() {
            return id;
        }

        public int getReplyState() {
            return replyState;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUpdateUser() {
            return updateUser;
        }

        public void setComplaintContent(String complaintContent) {
            this.complaintContent = complaintContent;
        }

        public void setComplaintReply(String complaintReply) {
            this.complaintReply = complaintReply;
        }

        public void setContractLeaseId(int contractLeaseId) {
            this.contractLeaseId = contractLeaseId;
        }

        public void setContractType(int contractType) {
            this.contractType = contractType;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setReplyState(int replyState) {
            this.replyState = replyState;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null and readString gives null back, so unset strings survive
            // the round trip. The flags argument is not used.
            dest.writeInt(id);
            dest.writeString(createTime);
            dest.writeString(createUser);
            dest.writeString(updateTime);
            dest.writeString(updateUser);
            dest.writeInt(contractLeaseId);
            dest.writeString(complaintContent);
            dest.writeString(complaintReply);
            dest.writeInt(replyState);
            dest.writeInt(contractType);
        }
    }
}
