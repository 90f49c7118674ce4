/*
 * A small dialog pinned near the top right that lists a "none" entry followed by the parsed
 * rhythms and reports the one tapped. Choosing a row stores it, passes it to the listener given to
 * setOnItemClickListener, and dismisses the dialog. The next show() hands the stored rhythm to the
 * adapter, so that row is drawn selected. The list, adapter and window attributes are built lazily
 * on first use.
 */
package com.renralin.aerodrum_guitar.freedom

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ListView
import androidx.appcompat.app.AppCompatDialog
import com.renralin.aerodrum_guitar.R
import com.renralin.music.audio.model.Rhythm
import com.renralin.music.audio.model.RhythmFileParser

/*
 * 鼓组弹出框
 */
class RhythmChooseMenu(context: Context) : AppCompatDialog(context, R.style.RhythmDialog) {

    /**
     * Row 0 is a placeholder named from resources and the parsed rhythms follow, so list positions
     * are one past the parser's indexes.
     */
    private val rhythmList: ArrayList<Rhythm> by lazy {
        arrayListOf<Rhythm>().apply {
            add(Rhythm(context.resources.getString(R.string.groove_none)))
            addAll(RhythmFileParser.parse(RhythmFileParser.RhythmFile))
        }
    }

    private val rhythmAdapter: RhythmListAdapter by lazy { RhythmListAdapter(context, rhythmList) }


    private var onRhythmListener: ((rhythm: Rhythm) -> Unit)? = null

    private var currentRhythmItem: Rhythm = Rhythm()


    fun setOnItemClickListener(onItemClickListener: ((rhythm: Rhythm) -> Unit)?) {
        this.onRhythmListener = onItemClickListener
    }

    /*
     *  设置弹出框属性
     */
    private val layoutParams: WindowManager.LayoutParams by lazy {
        // With this gravity, x and y are offsets from the right and top edges. Dp values are
        // converted to pixels for the screen density, so 12dp becomes 24px at density 2.
        window.attributes.apply {
            gravity = Gravity.RIGHT or Gravity.TOP
            x = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).toInt()
            y = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 165f, context.resources.displayMetrics).toInt()
            width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110f, context.resources.displayMetrics).toInt()
            height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 165f, context.resources.displayMetrics).toInt()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_rhythm_choose, null)

        setContentView(view)
        window.attributes = layoutParams
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            window.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics))
        }

        // Set here, not in show(), because the adapter only needs the callback once; the currently
        // chosen rhythm persists across shows.
        rhythmAdapter.onItemClickListener = { rhythm ->
            currentRhythmItem = rhythm
            onRhythmListener?.invoke(rhythm)
            dismiss()
        }
        view.findViewById<ListView>(R.id.lv_rhythm_list).apply {
            adapter = rhythmAdapter
        }
    }

    override fun show() {
        super.show()
        // Runs after super.show(), so onCreate has already attached the adapter to the list before
        // it is refreshed.
        rhythmAdapter.setCurrentRhythm(currentRhythmItem)
        rhythmAdapter.notifyDataSetChanged()
    }
}
