/*
 * Response bean extending BaseResponse with a body made of a total and rows. Each row holds two
 * int ids, a name, a list of region ids and a regionQs string, and its accessors store and return
 * values unchanged.
 */
package com.dorvotro.tyjr.bean;

import com.dorvotro.tyjr.base.BaseResponse;

import java.util.List;

public class FindEdificeBean extends BaseResponse{

    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {

        private int total;
        /**
         * total is not derived from rows; both are kept exactly as they were set.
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

        public static class RowsBean {

            private int id;
            /**
             * buildingId is a plain int, so an unset value reads as 0.
             */
            private int buildingId;
            private String name;
            /**
             * The elements are boxed Integers, so the list may hold nulls, and unboxing such an
             * element to int throws a NullPointerException.
             */
            private List<Integer> regionIds;
            private String regionQs;

            public int getBuildingId() {
                return buildingId;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<Integer> getRegionIds() {
                return regionIds;
            }

            public String getRegionQs() {
                return regionQs;
            }

            public void setBuildingId(int buildingId) {
                this.buildingId = buildingId;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRegionIds(List<Integer> regionIds) {
                this.regionIds = regionIds;
            }

            public void setRegionQs(String regionQs) {
                this.regionQs = regionQs;
            }
        }
    }
}
