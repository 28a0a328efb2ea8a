package com.Galvavia.Dwear.model;

/**
 * Items of the User/Version reply. android is itself a JSON text that VersionItemsModel reads.
 */
public class VersionModel {

    public String android;
}
