/*
 * Holds a body with a total count and a list of rows. Each row carries an id and name plus its
 * building and edifice ids, the edifice name, totalFlower and the region fields regionQs and
 * regionIds. Its row has a subset of the fields in FindFlowerBean's row, lacking unit id, unit
 * name and type, but the two classes share no type, so values move between them only by copying
 * fields. Accessors only read or write their own field.
 */
package com.dorvotro.tyjr.bean;

import com.dorvotro.tyjr.base.BaseResponse;

import java.util.List;

/**
 * 查询单元
 */

public class FindUnitBean extends BaseResponse {

    /**
     * Null until set, so callers check it before reading rows.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * total and rows are set independently; total is not computed from rows.
     */
    public static class BodyBean {

        private int total;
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

            private int buildingId;
            private int edificeId;
            private String edificeName;
            private int id;
            private String name;
            /**
             * Primitive int, so a missing value reads as 0.
             */
            private int totalFlower;
            private String regionQs;
            /**
             * Independent of regionQs; setting either leaves the other unchanged.
             */
            private List<Integer> regionIds;

            public int getBuildingId() {
                return buildingId;
            }

            public int getEdificeId() {
                return edificeId;
            }

            public String getEdificeName() {
                return edificeName;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getTotalFlower() {
                return totalFlower;
            }

            public String getRegionQs() {
                return regionQs;
            }

            public List<Integer> getRegionIds() {
                return regionIds;
            }

            public void setBuildingId(int buildingId) {
                this.buildingId = buildingId;
            }

            public void setEdificeId(int edificeId) {
                this.edificeId = edificeId;
            }

            public void setEdificeName(String edificeName) {
                this.edificeName = edificeName;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setTotalFlower(int totalFlower) {
                this.totalFlower = totalFlower;
            }

            public void setRegionQs(String regionQs) {
                this.regionQs = regionQs;
            }

            public void setRegionIds(List<Integer> regionIds) {
                this.regionIds = regionIds;
            }
        }
    }
}
