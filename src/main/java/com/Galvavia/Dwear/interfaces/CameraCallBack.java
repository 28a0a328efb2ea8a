/*
 * Single-method callback: implementers supply onTakePhoto, which takes no arguments and returns
 * nothing.
 */
package com.Galvavia.Dwear.interfaces;

public interface CameraCallBack {
    void onTakePhoto();
}
