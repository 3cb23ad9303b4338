/*
 * Holds the result of a query as a tree of plain getter/setter classes: a body carries a total
 * count and a list of rows, and each row describes one unit with its location ids and names,
 * counts, areas, an optional video and a list of chart entries. Every class in the tree implements
 * Serializable, so a whole result or a single row can go through Java serialization, as long as
 * the list objects stored in it are serializable list types. No method does more than read or
 * write its own field, so there is no call order to keep. Any object field never set stays null,
 * and any int field stays 0.
 */
package com.dorvotro.tyjr.bean;

import com.dorvotro.tyjr.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 查询户号
 */

public class FindFamilyBean extends BaseResponse implements Serializable {

    /**
     * The only payload declared here, beside whatever BaseResponse carries; it is null until
     * setBody runs, so callers must check it before reaching rows.
     */
    private BodyBean body;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * total and rows are set independently, and nothing here makes total equal rows.size(); a body
     * can report total 40 while rows holds 10 entries, so use total for counts and rows for what
     * is actually present.
     */
    public static class BodyBean implements Serializable {

        /**
         * Primitive, so a missing value reads as 0, the same as a genuinely empty result.
         */
        private int total;
        /**
         * Held by reference: setRows stores the caller's list and getRows hands back that same
         * list, so edits through either side show in this bean; null until set.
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
         * One row of the result. Each id travels beside a separate name (buildingId/buildingName,
         * edificeId/edificeName, flowerId/flowerName, unitId/unitName), and nothing checks that a
         * name matches its id. Ints left unset read as 0, which cannot be told apart from a real
         * 0.
         */
        public static class RowsBean implements Serializable {

            private String apply;
            /**
             * Stored as an int, like useArea below, so a fractional value cannot be held here.
             */
            private int area;
            /**
             * balcony, bathroom, hall, kitchen and room are plain ints with no range check, so a
             * negative value passed to a setter is kept as is.
             */
            private int balcony;
            private int bathroom;
            private int buildingId;
            private String buildingName;
            private int edificeId;
            private String edificeName;
            private int flowerId;
            private String flowerName;
            private String flowerType;
            private int hall;
            /**
             * Null when no video has been set, so reading its url or snapshot needs a null check
             * first.
             */
            private VideoBean houseVideo;
            private int id;
            /**
             * An int rather than a boolean; nothing here limits it to 0 or 1, so read it as a
             * number.
             */
            private int isLock;
            private int kitchen;
            private String name;
            /**
             * Also a bare int, with no range or mapping defined in this class.
             */
            private int oriented;
            private String property;
            private String regionQs;
            private int room;
            private int totalFlower;
            private int unitId;
            private String unitName;
            private int useArea;
            /**
             * Each entry is a HouseChartBean, which adds nothing to CustHouseChartBean, so entries
             * carry exactly the state of that parent type.
             */
            private List<HouseChartBean> houseChart;
            /**
             * regionIds and the string regionQs are separate fields; setting one does not update
             * the other, so keeping them in agreement is up to whoever sets them.
             */
            private List<Integer> regionIds;

            public String getApply() {
                return apply;
            }

            public int getArea() {
                return area;
            }

            public int getBalcony() {
                return balcony;
            }

            public int getBathroom() {
                return bathroom;
            }

            public int getBuildingId() {
                return buildingId;
            }

            public String getBuildingName() {
                return buildingName;
            }

            public int getEdificeId() {
                return edificeId;
            }

            public String getEdificeName() {
                return edificeName;
            }

            public int getFlowerId() {
                return flowerId;
            }

            public String getFlowerName() {
                return flowerName;
            }

            public String getFlowerType() {
                return flowerType;
            }

            public int getHall() {
                return hall;
            }

            public VideoBean getHouseVideo() {
                return houseVideo;
            }

            public int getId() {
                return id;
            }

            public int getIsLock() {
                return isLock;
            }

            public int getKitchen() {
                return kitchen;
            }

            public String getName() {
                return name;
            }

            public int getOriented() {
                return oriented;
            }

            public String getProperty() {
                return property;
            }

            public String getRegionQs() {
                return regionQs;
            }

            public int getRoom() {
                return room;
            }

            public int getTotalFlower() {
                return totalFlower;
            }

            public int getUnitId() {
                return unitId;
            }

            public String getUnitName() {
                return unitName;
            }

            public int getUseArea() {
                return useArea;
            }

            /**
             * Returns the stored list itself, so adding or removing entries through it changes
             * this row.
             */
            public List<HouseChartBean> getHouseChart() {
                return houseChart;
            }

            public List<Integer> getRegionIds() {
                return regionIds;
            }

            public void setApply(String apply) {
                this.apply = apply;
            }

            public void setArea(int area) {
                this.area = area;
            }

            public void setBalcony(int balcony) {
                this.balcony = balcony;
            }

            public void setBathroom(int bathroom) {
                this.bathroom = bathroom;
            }

            public void setBuildingId(int buildingId) {
                this.buildingId = buildingId;
            }

            public void setBuildingName(String buildingName) {
                this.buildingName = buildingName;
            }

            public void setEdificeId(int edificeId) {
                this.edificeId = edificeId;
            }

            public void setEdificeName(String edificeName) {
                this.edificeName = edificeName;
            }

            public void setFlowerId(int flowerId) {
                this.flowerId = flowerId;
            }

            public void setFlowerName(String flowerName) {
                this.flowerName = flowerName;
            }

            public void setFlowerType(String flowerType) {
                this.flowerType = flowerType;
            }

            public void setHall(int hall) {
                this.hall = hall;
            }

            public void setHouseVideo(VideoBean houseVideo) {
                this.houseVideo = houseVideo;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIsLock(int isLock) {
                this.isLock = isLock;
            }

            public void setKitchen(int kitchen) {
                this.kitchen = kitchen;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOriented(int oriented) {
                this.oriented = oriented;
            }

            public void setProperty(String property) {
                this.property = property;
            }

            public void setRegionQs(String regionQs) {
                this.regionQs = regionQs;
            }

            public void setRoom(int room) {
                this.room = room;
            }

            public void setTotalFlower(int totalFlower) {
                this.totalFlower = totalFlower;
            }

            public void setUnitId(int unitId) {
                this.unitId = unitId;
            }

            public void setUnitName(String unitName) {
                this.unitName = unitName;
            }

            public void setUseArea(int useArea) {
                this.useArea = useArea;
            }

            public void setHouseChart(List<HouseChartBean> houseChart) {
                this.houseChart = houseChart;
            }

            public void setRegionIds(List<Integer> regionIds) {
                this.regionIds = regionIds;
            }



            /**
             * Video details attached to a row. It has the same nine fields as
             * UploadVideoInfo.BodyBean but is a distinct type, so a value of one must be copied
             * field by field to become the other.
             */
            public static class VideoBean  implements Serializable {

                private String createTime;
                private String createUser;
                private String fileType;
                private String firstSnapshotUrl;
                private int id;
                private String name;
                private String relateId;
                private String url;
                /**
                 * An int, so it holds whole values only; this class does not fix the unit.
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

            /**
             * Empty subclass that adds only its own name and the Serializable marker. If
             * CustHouseChartBean does not itself implement Serializable, Java serialization skips
             * that parent's fields and rebuilds them through its no-arg constructor.
             */
            public static class HouseChartBean extends CustHouseChartBean implements Serializable {

            }
        }
    }
}
