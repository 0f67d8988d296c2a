// What the Kotlin Android Extensions plugin generates for res/layout/player_view.xml.
package kotlinx.android.synthetic.main.player_view.view

import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.telnovik.net.R

/**
 * Every read searches the receiver's view tree again through findViewById, and the generic cast
 * runs on each lookup, so these types must match the widgets declared in player_view.xml.
 */
val View.sfv_play: SurfaceView get() = findViewById<SurfaceView>(R.id.sfv_play)
val View.pb_video: ProgressBar get() = findViewById<ProgressBar>(R.id.pb_video)
val View.tv_status: TextView get() = findViewById<TextView>(R.id.tv_status)
val View.iv_restore_play: ImageView get() = findViewById<ImageView>(R.id.iv_restore_play)
