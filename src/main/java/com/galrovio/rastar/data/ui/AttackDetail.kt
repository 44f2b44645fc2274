/*
 * Bundles an attack flag with the hp and enemyHp integer values.
 */
package com.galrovio.rastar.data.ui

data class AttackDetail(val attack: Boolean, val hp: Int, val enemyHp: Int)
