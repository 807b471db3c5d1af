package com.solraria.kaas.library.external;

import android.util.SparseArray;

/**
 * The items whose changes to observe, keyed by item code.
 */
public class SynthesisChangedRequest {
    private final SparseArray<SynthesisChangedOptions> itemSynthesisChanged = new SparseArray<>();

    public SparseArray<SynthesisChangedOptions> getItemSynthesisChanged() {
        return itemSynthesisChanged;
    }

    public void addItem(Item item, SynthesisChangedOptions options) {
        itemSynthesisChanged.put((int) item.getValue(), options);
    }
}
