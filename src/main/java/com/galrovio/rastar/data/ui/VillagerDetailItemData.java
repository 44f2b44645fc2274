package com.galrovio.rastar.data.ui;

/** One row of a villager PK detail: a challenger (or an empty seat when data is null). */
public final class VillagerDetailItemData {
    private final long id;
    private boolean select;
    private final VillagerGameDetailData villagerGameDetailData;

    public VillagerDetailItemData(long id, boolean select, VillagerGameDetailData data) {
        this.id = id;
        this.select = select;
        this.villagerGameDetailData = data;
    }

    public long getId() { return id; }

    public boolean isSelect() { return select; }

    public void setSelect(boolean select) { this.select = select; }

    public VillagerGameDetailData getVillagerGameDetailData() { return villagerGameDetailData; }
}
