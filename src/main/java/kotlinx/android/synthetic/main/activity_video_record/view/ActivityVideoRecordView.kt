// What the Kotlin Android Extensions plugin generates for res/layout/activity_video_record.xml.
package kotlinx.android.synthetic.main.activity_video_record.view

import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import com.telnovik.net.R

/**
 * Each getter calls findViewById on every read and searches the receiver's view tree without
 * caching, so read it from the inflated layout and keep the result where reads repeat.
 */
val View.device_record_sv: SurfaceView get() = findViewById<SurfaceView>(R.id.device_record_sv)
val View.seekBar: SeekBar get() = findViewById<SeekBar>(R.id.seekBar)
val View.deviceRecordPlayIv: ImageView get() = findViewById<ImageView>(R.id.deviceRecordPlayIv)
