/*
 * Collects item codes in insertion order and keeps duplicates; getItemList hands out the live
 * list, so adding through it has the same effect as addItem.
 */
package com.solraria.kaas.library.external;

import java.util.ArrayList;
import java.util.List;

/**
 * The item codes to read from the vehicle.
 */
public class SynthesisRequest {
    private final List<Long> itemList = new ArrayList<>();

    public List<Long> getItemList() {
        return itemList;
    }

    public void addItem(Long item) {
        itemList.add(item);
    }

    @Override
    public String toString() {
        return "SynthesisRequest{itemList=" + itemList + '}';
    }
}
