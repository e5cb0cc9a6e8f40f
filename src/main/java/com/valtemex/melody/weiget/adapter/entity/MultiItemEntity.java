package com.valtemex.melody.weiget.adapter.entity;

/**
 * An item of a {@link com.valtemex.melody.weiget.adapter.BaseMultiItemQuickAdapter}: its type picks
 * the row layout registered with addItemType.
 */
public class MultiItemEntity {

    private int type;

    public MultiItemEntity(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
