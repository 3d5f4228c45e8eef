// Stand-in for Play Core's AssetPackState: one pack's status, byte counts, transfer progress and
// error code, read through the shortened getters its callers use.
package com.google.android.play.core.assetpacks;

public class AssetPackState {
    private final String name;
    private final int status;
    private final int errorCode;
    private final long bytesDownloaded;
    private final long totalBytes;
    private final int transferPercent;

    AssetPackState(String name, int status, int errorCode, long bytesDownloaded, long totalBytes, int transferPercent) {
        this.name = name;
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytes = totalBytes;
        this.transferPercent = transferPercent;
    }

    /** bytesDownloaded */
    public long d() {
        return bytesDownloaded;
    }

    /** errorCode */
    public int e() {
        return errorCode;
    }

    /** name */
    public String g() {
        return name;
    }

    /** status */
    public int h() {
        return status;
    }

    /** totalBytesToDownload */
    public long i() {
        return totalBytes;
    }

    /** transferProgressPercentage */
    public int j() {
        return transferPercent;
    }

    @Override
    public String toString() {
        return name + " status=" + status + " error=" + errorCode + " bytes=" + bytesDownloaded + "/" + totalBytes
                + " transfer=" + transferPercent + "%";
    }
}
