/*
 * Numbers the IFD kinds from 0; TYPE_IFD_COUNT equals their count, fit for sizing arrays.
 */
package com.zenvono.crop.exif;

public interface IfdId {
    int TYPE_IFD_0 = 0;
    int TYPE_IFD_1 = 1;
    int TYPE_IFD_EXIF = 2;
    int TYPE_IFD_INTEROPERABILITY = 3;
    int TYPE_IFD_GPS = 4;
    int TYPE_IFD_COUNT = 5;
}
