/*
 * Gson fills State and Items by field name, and the getters return them unchecked.
 */
package com.Galvavia.Dwear.model;

/**
 * Reply of User/Version.
 */
public class VersionReturnModel {

    public int State;
    public VersionModel Items;

    public int getState() {
        return State;
    }

    public VersionModel getItems() {
        return Items;
    }
}
