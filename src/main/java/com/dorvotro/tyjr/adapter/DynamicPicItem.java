/*
 * Wraps a CustHouseChartBean with a fixed view type so a multi-type adapter can choose a layout
 * for each tile. Only the bean can change after construction.
 */
package com.dorvotro.tyjr.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dorvotro.tyjr.bean.CustHouseChartBean;

/**
 * One tile of the picture grid: type 1 is a picture with its bean, type 2 the add tile (no bean).
 */
public class DynamicPicItem implements MultiItemEntity {
    private final int itemType;
    CustHouseChartBean bean;

    public DynamicPicItem(int itemType, CustHouseChartBean bean) {
        this.itemType = itemType;
        this.bean = bean;
    }

    @Override
    public int getItemType() {
        // The multi-item adapter maps this value to the tile's layout.
        return itemType;
    }

    public CustHouseChartBean getBean() {
        return bean;
    }

    public void setBean(CustHouseChartBean bean) {
        this.bean = bean;
    }
}
