/*
 * Pairs an integer total with a nullable list of in-use MaterialUiModel items.
 */
package com.galrovio.rastar.data.ui

data class BoxListUIModel(val total: Int, val usingItems: List<MaterialUiModel>?)
