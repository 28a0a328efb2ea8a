// Stand-in for the Rock FOTA SDK's ICallBack (com.rock.gota), a firmware-update service no
// registry serves: what RockService reports.
package com.rock.gota;

public interface ICallBack {
    /** The firmware on offer, or null when there is none newer. */
    void onSuccess(FirmwareInfo firmwareInfo);

    void onError(int errorCode);

    void onDownloading(int percent);
}
