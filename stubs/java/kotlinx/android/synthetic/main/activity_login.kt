// Stand-in for the Kotlin Android Extensions synthetic views of layout activity_login (plugin gone): findViewById lookups.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renralin.aerodrumkit.R

val Activity.ll_back: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_back)!!
val Activity.img_login_title: ImageView get() = findViewById<ImageView>(R.id.img_login_title)!!
val Activity.tv_password_title: TextView get() = findViewById<TextView>(R.id.tv_password_title)!!
