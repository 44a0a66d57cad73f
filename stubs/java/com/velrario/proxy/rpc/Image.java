// Stand-in for the car head-unit (SDL) library, which no registry serves: an image on the head unit: a built-in one by its number, or an uploaded file by its name.
package com.velrario.proxy.rpc;

import com.velrario.proxy.rpc.enums.ImageType;

public class Image {
	private String value;
	private ImageType imageType;

	public void setValue(String value) {
		this.value = value;
	}

	public void setImageType(ImageType imageType) {
		this.imageType = imageType;
	}
}
