package cz.dorvezo.softphone.chime.data

import android.content.Context
import android.util.AttributeSet
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.DefaultVideoRenderView

/** The view a meeting video tile is rendered into. */
class VideoStreamView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    DefaultVideoRenderView(context, attrs)
