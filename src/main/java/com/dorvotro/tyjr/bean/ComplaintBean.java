/*
 * Data holder for a response that extends BaseResponse2, whose body carries a total and a list of
 * rows. The bean and its body are Serializable. Each row is both Serializable and Parcelable, and
 * writeToParcel and the Parcel constructor use one fixed field order. In the shown code, rows can
 * be created only from a Parcel, since their sole constructor takes one and is protected.
 */
package com.dorvotro.tyjr.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.wujia.lib_common.network.BaseResponse2;

import java.io.Serializable;
import java.util.List;

public class ComplaintBean extends BaseResponse2 implements Serializable {

    /**
     * Null until setBody is called; getBody returns it as stored.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean implements Serializable {
        /**
         * Stored as given and not compared with rows.size().
         */
        private int total;
        /**
         * For Java serialization, the list object's own class must be Serializable as well as each
         * row.
         */
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public int getTotal() {
            return total;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Implements both interfaces, so a row can travel through Java serialization or through a
         * Parcel. The two paths are independent, and each carries all twelve fields.
         */
        public static class RowsBean implements Parcelable, Serializable {
            private int id;
            private String createTime;
            private int companyId;
            private String companyName;
            private String storeId;
            private String masterBroker;
            private String houseAddress;
            /**
             * accountNo is an int while leaseNo and storeId are Strings, so only accountNo
             * defaults to 0 when absent.
             */
            private int accountNo;
            private String leaseNo;
            private String memberName;
            private String memberPhoneNo;
            private String masterDealer;

            /**
             * Reads in exactly the order writeToParcel writes: int, string, int, four strings,
             * int, four strings. Adding, removing or reordering a field means changing both
             * methods together, or every later field receives the wrong value.
             */
            protected RowsBean(Parcel in) {
                id = in.readInt();
                createTime = in.readString();
                companyId = in.readInt();
                companyName = in.readString();
                storeId = in.readString();
                masterBroker = in.readString();
                houseAddress = in.readString();
                accountNo = in.readInt();
                leaseNo = in.readString();
                memberName = in.readString();
                memberPhoneNo = in.readString();
                masterDealer = in.readString();
            }


            public int getAccountNo() {
                return accountNo;
            }

            public int getCompanyId() {
                return companyId;
            }

            public String getCompanyName() {
                return companyName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getHouseAddress() {
                return houseAddress;
            }

            public int getId() {
                return id;
            }

            public String getLeaseNo() {
                return leaseNo;
            }

            public String getMasterBroker() {
                return masterBroker;
            }

            public String getMasterDealer() {
                return masterDealer;
            }

            public String getMemberName() {
                return memberName;
            }

            public String getMemberPhoneNo() {
                return memberPhoneNo;
            }

            public String getStoreId() {
                return storeId;
            }

            public void setAccountNo(int accountNo) {
                this.accountNo = accountNo;
            }

            public void setCompanyId(int companyId) {
                this.companyId = companyId;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setHouseAddress(String houseAddress) {
                this.houseAddress = houseAddress;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setLeaseNo(String leaseNo) {
                this.leaseNo = leaseNo;
            }

            public void setMasterBroker(String masterBroker) {
                this.masterBroker = masterBroker;
            }

            public void setMasterDealer(String masterDealer) {
                this.masterDealer = masterDealer;
            }

            public void setMemberName(String memberName) {
                this.memberName = memberName;
            }

            public void setMemberPhoneNo(String memberPhoneNo) {
                this.memberPhoneNo = memberPhoneNo;
            }

            public void setStoreId(String storeId) {
                this.storeId = storeId;
            }

            @Override
            public int describeContents() {
                // Returns 0, meaning the parcel carries no file descriptors; every field here is
                // an int or a String.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // A null string is written as a null marker and read back as null by readString,
                // while ints always round-trip. The flags argument is not used.
                dest.writeInt(id);
                dest.writeString(createTime);
                dest.writeInt(companyId);
                dest.writeString(companyName);
                dest.writeString(storeId);
                dest.writeString(masterBroker);
                dest.writeString(houseAddress);
                dest.writeInt(accountNo);
                dest.writeString(leaseNo);
                dest.writeString(memberName);
                dest.writeString(memberPhoneNo);
                dest.writeString(masterDealer);
            }

            /**
             * Lets Android rebuild rows from a Parcel; newArray returns an array of the requested
             * size filled with nulls.
             */
            public static final Creator<RowsBean> CREATOR = new Creator<RowsBean>() {
                @Override
                public RowsBean createFromParcel(Parcel in) {
                    return new RowsBean(in);
                }

                @Override
                public RowsBean[] newArray(int size) {
                    return new RowsBean[size];
                }
            };
        }
    }
}
