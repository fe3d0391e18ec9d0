package com.BrabeRel.Adele.UtilityClass;

/**
 * Process-wide flag that the stored album list is out of date: whoever learns of new data sets it,
 * and the album list screen reloads from the server on its next resume and clears it.
 */
public class DataSyncManager {
    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static final DataSyncManager INSTANCE = new DataSyncManager();
    /**
     * Volatile so a flag set on a background thread is seen by the main thread on its next resume.
     */
    private volatile boolean reloadNeeded;

    private DataSyncManager() {
    }

    public static DataSyncManager getInstance() {
        return INSTANCE;
    }

    public boolean isReloadNeeded() {
        return reloadNeeded;
    }

    public void setReloadNeeded(boolean reloadNeeded) {
        this.reloadNeeded = reloadNeeded;
    }
}
