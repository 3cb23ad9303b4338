/*
 * Holds a body with a total count and a list of rows. Each row names one entry by id and name,
 * together with its building, edifice and unit ids, the edifice and unit names, totalFlower and
 * the region fields regionQs and regionIds. Unlike the FindUnitBean and FindFamilyBean rows, it
 * carries a string named type. Accessors only read or write their own field. They are declared in
 * mixed order, with some setters beside their getters and the rest grouped at the end, which has
 * no effect on behaviour.
 */
package com.dorvotro.tyjr.bean;

import com.dorvotro.tyjr.base.BaseResponse;

import java.util.List;

public class FindFlowerBean extends BaseResponse {

    /**
     * Null until setBody runs, so callers check it before reading rows.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * total is stored apart from rows and is not derived from the list size.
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
             * Any string is accepted; this class defines no allowed values and no default beyond
             * null.
             */
            private String type;
            private int unitId;
            private String unitName;
            /**
             * A per-row int with no link to the body's total field; unset it reads as 0.
             */
            private int totalFlower;
            private String regionQs;
            /**
             * Stored by reference beside regionQs; neither setter touches the other, so the two
             * can disagree.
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
            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
            public int getUnitId() {
                return unitId;
            }

            public String getUnitName() {
                return unitName;
            }

            public int getTotalFlower() {
                return totalFlower;
            }

            public void setTotalFlower(int totalFlower) {
                this.totalFlower = totalFlower;
            }

            public String getRegionQs() {
                return regionQs;
            }

            public void setRegionQs(String regionQs) {
                this.regionQs = regionQs;
            }

            public List<Integer> getRegionIds() {
                return regionIds;
            }

            public void setRegionIds(List<Integer> regionIds) {
                this.regionIds = regionIds;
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

            public void setUnitId(int unitId) {
                this.unitId = unitId;
            }

            public void setUnitName(String unitName) {
                this.unitName = unitName;
            }
        }
    }
}
