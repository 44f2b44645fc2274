/*
 * Holds a single mutable nullable name, null unless supplied at construction.
 */
package com.galrovio.rastar.data.ui

data class CampNameData(var name: String? = null)
