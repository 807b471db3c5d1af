/*
 * Maps each Item to its list of read values. The LinkedHashMap keeps items in the order they were
 * added, and adding an item a second time replaces its earlier list instead of appending to it.
 */
package com.solraria.kaas.library.external;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The values read from the vehicle, per item.
 */
public class SynthesisResponse {
    private final Map<Item, List<SynthesisObject>> synthesisResponseItems = new LinkedHashMap<>();

    public Map<Item, List<SynthesisObject>> getSynthesisResponseItems() {
        return synthesisResponseItems;
    }

    public void addItem(Item item, List<SynthesisObject> objects) {
        synthesisResponseItems.put(item, objects);
    }

    @Override
    public String toString() {
        return "SynthesisResponse{" + synthesisResponseItems + '}';
    }
}
