package com.evmero.eyetv.core.ui.recycler;

import com.choices.divider.Divider;
import com.choices.divider.DividerItemDecoration;

/**
 * Gives every row of a list the same divider.
 */
public class ItemDividerLookup implements DividerItemDecoration.DividerLookup {

    private final Divider DIVIDER;

    public ItemDividerLookup(Divider divider) {
        this.DIVIDER = divider;
    }

    @Override
    public Divider getDivider(int position) {
        return DIVIDER;
    }
}
