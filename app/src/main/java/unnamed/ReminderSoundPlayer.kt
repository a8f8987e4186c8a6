package unnamed

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri

/**
 * Plays the sound at [uri] on the alarm stream, looping until stop. An empty uri plays the
 * default alarm sound.
 */
class ReminderSoundPlayer(private val context: Context, private val uri: String) {
    private var player: MediaPlayer? = null

    fun play() {
        val sound = if (uri.isEmpty()) RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) else Uri.parse(uri)
        player = MediaPlayer().apply {
            setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build())
            setDataSource(context, sound)
            isLooping = true
            prepare()
            start()
        }
    }

    /** Stops and releases the player; later calls do nothing. */
    fun stop() {
        player?.run {
            stop()
            release()
        }
        player = null
    }
}
