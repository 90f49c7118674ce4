// Stand-in for the Kotlin Android Extensions synthetic views of layout activity_start (plugin gone): findViewById lookups.
package kotlinx.android.synthetic.main.activity_start

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.renralin.aerodrumkit.R

val Activity.img_start: ImageView get() = findViewById<ImageView>(R.id.img_start)!!
val Activity.tv_skip: TextView get() = findViewById<TextView>(R.id.tv_skip)!!
val Activity.img_login: ImageView get() = findViewById<ImageView>(R.id.img_login)!!
val Activity.img_register: ImageView get() = findViewById<ImageView>(R.id.img_register)!!
