package com.Galvavia.Dwear.model;

/**
 * One entry of VersionItemsModel: the language it is for ("EN"), the newest version name and the
 * address to download it from.
 */
public class VersionItemModel {

    public String Lan;
    public String Version;
    public String Url;

    public String getLan() {
        return Lan;
    }

    public String getVersion() {
        return Version;
    }

    public String getUrl() {
        return Url;
    }
}
