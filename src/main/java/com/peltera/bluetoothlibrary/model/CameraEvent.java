/*
 * Declares CameraClick, a public no-argument void method, plus a private TAG string.
 */
package com.peltera.bluetoothlibrary.model;

public class CameraEvent {

    private final String TAG = "CameraEvent";

    public void CameraClick() {
    }
}
