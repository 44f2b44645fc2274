package app.image.transform

// Kotlin (extension) forms of the UrlTextKt statics; a size left at -1 is not set.
fun String.toImageUrl(): String = UrlTextKt.toImageUrl(this)
fun String.formatAddress(): String = UrlTextKt.formatAddress(this)
fun String.toUrlWithSize(maxSize: Int = -1, width: Int = -1, height: Int = -1, cropHeight: Int = -1, cropWidth: Int = -1): String =
    UrlTextKt.toUrlWithSize(this, maxSize, width, height, cropHeight, cropWidth)
