// Stand-in for the car head-unit (SDL) library, which no registry serves: images for the head unit: uploaded files by name, bitmaps as file data.
package com.wellefen.sdl;

import android.graphics.Bitmap;

import com.velrario.proxy.rpc.Image;
import com.velrario.proxy.rpc.enums.ImageType;

import java.io.ByteArrayOutputStream;

public class SdlImages {
	/** The image of a file uploaded to the head unit under that name. */
	public static Image uploaded(String fileName) {
		Image image = new Image();
		image.setValue(fileName);
		image.setImageType(ImageType.DYNAMIC);
		return image;
	}

	public static byte[] toBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, 100, out);
		return out.toByteArray();
	}
}
