// Stand-in for the Rock FOTA SDK's FirmwareInfo (com.rock.gota), a firmware-update service no
// registry serves: the version, size and note of the firmware on offer.
package com.rock.gota;

public class FirmwareInfo {

    public String targetVer;
    public long packageSize;
    public String releaseNote;
}
