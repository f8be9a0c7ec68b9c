/*
 * Loader contract: returns raw image bytes for an address and accepts a BitmapCallBack.
 */
package com.lordator.base.bitmap;

public interface I_ImageLoader {

    public void setImageCallBack(BitmapCallBack callBack);

    public byte[] loadImage(String address);

}
