/*
 * Robolectric test on a 360×640dp mdpi screen that probes a SpriteLayout's inclusive hit-box edges
 * around its centre point, then places a 100×60 sprite at index 0 and checks its position and the
 * ring numbering.
 */
package spritemap

import android.app.Application
import com.galrovio.rastar.view.map.Sprite
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The map's hit box sits on the screen centre and is re-measured from the centre island once it is placed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h640dp-mdpi")
class SpriteLayoutTest {
    @Test
    fun hitBoxFollowsTheCentreIsland() {
        val ctx = RuntimeEnvironment.getApplication()
        val layout = SpriteLayout(ctx)
        val cx = layout.centerX
        val cy = layout.centerY
        val halfWidth = layout.sideOffset + layout.gap
        assertTrue(layout.isWithinX(cx - halfWidth) && layout.isWithinX(cx + halfWidth))
        assertFalse(layout.isWithinX(cx + halfWidth + 1))
        // Before any sprite is placed, the vertical limit comes from rowHeight, so one pixel past
        // (rowHeight + gap) / 2 below the centre is outside.
        assertFalse(layout.isWithinY(cy + (layout.rowHeight + layout.gap) / 2 + 1))

        val island = Sprite(ctx).apply { index = 0; width = 100; height = 60 }
        layout.placeSprite(island)
        assertTrue(layout.isWithinY(cy + (60 + layout.gap) / 2))
        assertFalse(layout.isWithinY(cy + (60 + layout.gap) / 2 + 1))
        // Placement is centred, so a 100×60 sprite gets left cx − 50 and top cy − 30.
        assertEquals(cx - 50, island.left)
        assertEquals(cy - 30, island.top)
        // Ring 0 holds indices 1..6 around the centre; index 7 opens ring 1.
        assertEquals(0, layout.getLevel(6))
        assertEquals(1, layout.getLevel(7))
    }
}
