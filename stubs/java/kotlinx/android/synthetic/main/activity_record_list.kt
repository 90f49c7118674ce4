// Stand-in for the Kotlin Android Extensions synthetic views of layout activity_record_list (plugin gone): findViewById lookups.
package kotlinx.android.synthetic.main.activity_record_list

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.aerodrumkit.R

val Activity.rlv_record: RecyclerView get() = findViewById<RecyclerView>(R.id.rlv_record)!!
val Activity.img_close: ImageView get() = findViewById<ImageView>(R.id.img_close)!!
