// Stand-in for Play Core's AssetPackState: one pack's status, byte counts, transfer progress and
// error code.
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

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    public int errorCode() {
        return errorCode;
    }

    public String name() {
        return name;
    }

    public int status() {
        return status;
    }

    public long totalBytesToDownload() {
        return totalBytes;
    }

    public int transferProgressPercentage() {
        return transferPercent;
    }

    @Override
    public String toString() {
        return name + " status=" + status + " error=" + errorCode + " bytes=" + bytesDownloaded + "/" + totalBytes
                + " transfer=" + transferPercent + "%";
    }
}
