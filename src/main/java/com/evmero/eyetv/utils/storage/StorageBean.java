/*
 * Plain value holder for one storage volume: a path, a removable flag, a mount state kept as free
 * text, and total and available sizes; only the path and the removable flag can be read back
 * through getters.
 */
package com.evmero.eyetv.utils.storage;

/**
 * One storage volume as StoragePathUtils.getStorageData reads it.
 */
public class StorageBean {
    private String path;
    private boolean removable;
    private String mounted;
    private long totalSize;
    private long availableSize;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean getRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public void setMounted(String mounted) {
        this.mounted = mounted;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setAvailableSize(long availableSize) {
        this.availableSize = availableSize;
    }
}
