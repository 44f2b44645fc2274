/*
 * Supplies the sprites that draw a list of GameMap entries on the game map, through the
 * SpriteAdapter contract of count, item id and sprite. getSprite chooses the sprite type from
 * which of game and gameComposeInfo the map carries and from its state. It reuses the passed-in
 * sprite when the type already matches. New sprites get click listeners that forward to the
 * constructor callback. setMaps replaces the whole backing list and notifies observers.
 */
package com.galrovio.rastar.view.map

import com.galrovio.common.extensions.clampInt
import com.galrovio.rastar.data.model.GameMap
import spritemap.SpriteAdapter

/**
 * The callback receives the clicked sprite, the map's game or gameComposeInfo as payload, and true
 * for a click on the whole sprite or false for a click on a child.
 */
class GameMapAdapter(private val onSpriteClick: (sprite: Sprite, Any?, Boolean) -> Unit) : SpriteAdapter() {

    private val maps = ArrayList<GameMap>()

    override fun getCount(): Int = maps.size

    /**
     * Out-of-range positions map to id 0; other positions use the map's moduleId.
     */
    override fun getItemId(position: Int): Long {
        if (position < 0 || maps.size <= position) {
            return 0
        }
        return maps[position].moduleId.toLong()
    }

    /**
     * Without game or compose info, or with compose info and state not 0, the map gets an
     * IslandSprite. State 0 gets a WilderIsland, bound with bindGamePlate for compose info or
     * bindLockGame for a game.
     */
    override fun getSprite(position: Int, sprite: Sprite?, group: SpriteGroup): Sprite? {
        // The position is clamped into the list, so 7 with five maps reads maps[4].
        val pos = position.clampInt(0, maps.size - 1)
        val map = maps[pos]
        if (map.game == null && map.gameComposeInfo == null) {
            if (sprite is IslandSprite) {
                sprite.bind(map)
            } else {
                return IslandSprite(group.context).apply {
                    // 绑定地图数据
                    bind(map)
                    (group as FloorSprite).collectTextSprites(this)
                    setOnChildClickListener { child -> onSpriteClick(child, map.game, false) }
                    setOnClickListener { theSprite -> onSpriteClick(theSprite, map.game, true) }
                }
            }
        } else {
            if (map.gameComposeInfo != null) {
                val gameCompose = map.gameComposeInfo!!
                // The compose info takes the map's moduleId before any sprite binds it.
                gameCompose.moduleId = map.moduleId
                if (map.state == 0) {
                    if (sprite is WilderIsland) {
                        sprite.bindGamePlate(gameCompose)
                        return sprite
                    }
                    return WilderIsland(group.context).apply {
                        bindGamePlate(gameCompose)
                        index = map.orderNo
                        setOnClickListener { spriteTag ->
                            onSpriteClick(
                                spriteTag,
                                map.gameComposeInfo,
                                true
                            )
                        }
                    }
                }
                // A reused IslandSprite is rebound but keeps the listeners it was created with.
                if (sprite is IslandSprite) {
                    sprite.bind(map)
                } else {
                    return IslandSprite(group.context).apply {
                        // 绑定地图数据
                        bind(map)
                        setOnChildClickListener { child -> onSpriteClick(child, map.gameComposeInfo, false) }
                        setOnClickListener { theSprite -> onSpriteClick(theSprite, map.gameComposeInfo, true) }
                    }
                }
            } else if (map.state == 0) {
                // Neither check above matched, so gameComposeInfo is null and game is not.
                val mapGame = map.game!!
                if (sprite is WilderIsland) {
                    sprite.bindLockGame(mapGame)
                    return sprite
                }
                return WilderIsland(group.context).apply {
                    bindLockGame(mapGame)
                    index = map.orderNo
                    setOnClickListener { spriteTag ->
                        onSpriteClick(
                            spriteTag,
                            map.game,
                            true
                        )
                    }
                }
            } else {
                if (sprite is IslandSprite) {
                    sprite.bind(map)
                } else {
                    return IslandSprite(group.context).apply {
                        // 绑定地图数据
                        bind(map)
                        setOnChildClickListener { child -> onSpriteClick(child, map.game, false) }
                        setOnClickListener { theSprite -> onSpriteClick(theSprite, map.game, true) }
                    }
                }
            }
        }
        // A reused, rebound sprite is returned as it came in.
        return sprite
    }

    /**
     * This is the live backing list, so edits through it do not call notifyChanged.
     */
    fun getMaps(): MutableList<GameMap> {
        return maps
    }

    /**
     * A non-empty list is cleared and announced before the new items are added, so observers see
     * an empty state first, then a second notification.
     */
    fun setMaps(list: List<GameMap>) {
        if (this.maps.isNotEmpty()) {
            this.maps.clear()
            notifyChanged()
        }
        this.maps.addAll(list)
        notifyChanged()
    }

    fun getOnSpriteClick(): (sprite: Sprite, Any?, Boolean) -> Unit {
        return onSpriteClick
    }

}
