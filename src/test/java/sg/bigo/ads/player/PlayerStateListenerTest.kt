/*
 * Reads AdView2.state at four points: with no player, with a player set but not prepared, while
 * playing, and after completion. It checks the values for render types 1 and 2. Both report 8
 * until the player is prepared and 2 while it plays; only the completed value depends on the
 * render type, 4 for type 1 and 5 for type 2.
 */
package sg.bigo.ads.player

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.ads.model.AdModel

/** Job D1: the player's state as the view reports it. */
@RunWith(RobolectricTestRunner::class)
class PlayerStateListenerTest {
    private fun states(renderType: Int): List<Int> {
        val view = AdView2(RuntimeEnvironment.getApplication(), AdModel(renderType))
        val player = AdView2.Player()
        val states = mutableListOf<Int>()
        view.setPlayer(null)
        states += view.state
        view.setPlayer(player)
        states += view.state
        player.prepare()
        player.play()
        states += view.state
        player.complete()
        states += view.state
        return states
    }

    @Test
    fun reportsEightUntilPreparedThenTwoWhilePlayingThenFourOrFiveWhenCompleted() {
        assertEquals(listOf(8, 8, 2, 4), states(renderType = 1))
        assertEquals(listOf(8, 8, 2, 5), states(renderType = 2))
    }
}
