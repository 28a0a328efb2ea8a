/*
 * Holds a list of VersionItemModel that starts empty, so getItem returns null only after
 * setItem(null).
 */
package com.Galvavia.Dwear.model;

import java.util.ArrayList;
import java.util.List;

public class VersionItemsModel {
    public List<VersionItemModel> Item = new ArrayList<>();

    public List<VersionItemModel> getItem() {
        return Item;
    }

    public void setItem(List<VersionItemModel> item) {
        Item = item;
    }
}
