// Stand-in for the Kotlin Android Extensions synthetic views of layout activity_dfu (plugin gone): findViewById lookups.
package kotlinx.android.synthetic.main.activity_dfu

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.renralin.aerodrum_base.R

/**
 * Each read repeats findViewById, throwing when missing; the plugin cached views and gave null.
 */
val Activity.img_left_update: ImageView get() = findViewById<ImageView>(R.id.img_left_update)!!
val Activity.pb_left_update: ProgressBar get() = findViewById<ProgressBar>(R.id.pb_left_update)!!
val Activity.tv_left_update: TextView get() = findViewById<TextView>(R.id.tv_left_update)!!
val Activity.img_left_result: ImageView get() = findViewById<ImageView>(R.id.img_left_result)!!
val Activity.img_close: ImageView get() = findViewById<ImageView>(R.id.img_close)!!
val Activity.btn_start: Button get() = findViewById<Button>(R.id.btn_start)!!
val Activity.tv_dfu: TextView get() = findViewById<TextView>(R.id.tv_dfu)!!
