/*
 * Image metadata that Gson fills from JSON whose keys are capitalized names such as "ImageWidth"
 * and "XResolution". Each key maps onto its own small wrapper object rather than onto a plain
 * value.
 */
package com.galrovio.rastar.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to an empty instance of its wrapper type, so code built without
 * arguments still has no null fields.
 */
data class ImageInfo(
    @SerializedName("FileSize")
    val fileSize: FileSize = FileSize(),
    @SerializedName("Format")
    val format: Format = Format(),
    @SerializedName("ImageHeight")
    val imageHeight: ImageHeight = ImageHeight(),
    @SerializedName("ImageWidth")
    val imageWidth: ImageWidth = ImageWidth(),
    @SerializedName("ResolutionUnit")
    val resolutionUnit: ResolutionUnit = ResolutionUnit(),
    @SerializedName("XResolution")
    val xResolution: XResolution = XResolution(),
    @SerializedName("YResolution")
    val yResolution: YResolution = YResolution()
)
