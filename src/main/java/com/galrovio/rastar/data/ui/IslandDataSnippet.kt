/*
 * Pairs a fixed module id with an order value that can be changed.
 */
package com.galrovio.rastar.data.ui

data class IslandDataSnippet(val moduleId: Int, var order: Int)
