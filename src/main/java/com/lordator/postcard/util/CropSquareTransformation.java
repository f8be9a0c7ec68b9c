/*
 * Picasso Transformation that cuts the largest centred square out of a bitmap.
 */
package com.lordator.postcard.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso 变换：从中间裁出正方形
 */
public class CropSquareTransformation implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		// For a 400x300 source: size 300, x 50, y 0.
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;
		Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
		// 生成了新图时回收原图
		if (result != source) {
			source.recycle();
		}
		return result;
	}

	@Override
	public String key() {
		// Picasso tells cached results apart by this key, and it is the same for every instance.
		return "square()";
	}

}
