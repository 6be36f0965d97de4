package sg.bigo.ads.player

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.ads.model.AdModel

/**
 * Plays an ad of each render type through AdView2 and prints each state its
 * PlayerStateListener reports. Run it with the README's AdView2 example command.
 */
@RunWith(RobolectricTestRunner::class)
class AdView2Example {
    @Test
    fun run() {
        for (renderType in listOf(1, 2)) {
            val view = AdView2(RuntimeEnvironment.getApplication(), AdModel(renderType))
            val player = AdView2.Player()
            view.setPlayer(player)
            println("render type $renderType, not prepared: ${view.state}")
            player.prepare()
            player.play()
            println("render type $renderType, playing: ${view.state}")
            player.complete()
            println("render type $renderType, completed: ${view.state}")
        }
    }
}
