package com.evmero.eyetv.core.ui.recycler;

/**
 * Keys of the fields a MultipleItemEntity row carries.
 */
public enum MultipleFields {
    NAME,
    TAG,
    TEXT,
    NUMBER,
    ID,
    TIME,
    IMAGE_URL,
    DURATION,
    DATE,
    COLOR,
    CHANNEL_NAME,
    PASSWORD,
    LIST
}
