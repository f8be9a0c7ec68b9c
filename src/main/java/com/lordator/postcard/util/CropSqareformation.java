package com.lordator.postcard.util;

/**
 * 同 CropSquareTransformation（名字拼错的旧名）
 */
public class CropSqareformation extends CropSquareTransformation {
}
