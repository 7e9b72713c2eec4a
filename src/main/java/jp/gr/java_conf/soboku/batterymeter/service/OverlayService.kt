/*
 * Draws a battery meter over other apps from a foreground service, using three windows added in
 * onCreate: a one-pixel-wide full-height window whose listener reports the status bar, the meter
 * window, and a touch window kept over the meter. Battery broadcasts set level and plugged and
 * redraw the meter, and settings changes arrive as start intents whose action suffix picks what to
 * refresh. Preferences are read and written by key through SharedPreferencesProvider's content
 * URI, with a default when no row comes back. updateLayoutPosition fills the window parameters, so
 * it runs before the windows are added or updated.
 */
package jp.gr.java_conf.soboku.batterymeter.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.PixelFormat
import android.os.BatteryManager
import android.os.Build
import android.os.IBinder
import android.view.Display
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
import android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
import android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import androidx.core.app.NotificationCompat
import app.ui.meter.MeterView
import jp.gr.java_conf.soboku.batterymeter.R
import overlay.AnimationEndListener
import overlay.GestureListener
import overlay.SystemUiVisibilityListener
import overlay.WindowInsetsListener
import overlay.WindowResizeListener

class OverlayService : Service() {
    lateinit var meterView: MeterView
    lateinit var windowManager: WindowManager
    lateinit var overlayLayout: FrameLayout
    lateinit var touchLayout: FrameLayout
    // The getter is renamed: Context.getDisplay() has its name (overlay/* read the field)
    @get:JvmName("getMeterDisplay")
    lateinit var display: Display
    private lateinit var fullscreenView: View
    /**
     * Set once in onCreate from show_at being 1; it picks bottom gravity, flips each inflated
     * meter and sets the slide direction when hiding.
     */
    private var bottom = false
    private var shown = true
    private var dragged = false
    private var level = 0
    private var plugged = 0

    companion object {
        private const val ACTION = " jp.gr.java_conf.soboku.batterymeter.service.SETTINGS_CHANGED_"

        /** The full-height window that reports the status bar's visibility. */
        @JvmField
        val layoutParams = WindowManager.LayoutParams()

        /**
         * The three parameter sets are per-process statics, refilled by onCreate and
         * updateLayoutPosition rather than created for each instance.
         */
        @JvmField
        val overlayParams = WindowManager.LayoutParams()

        @JvmField
        val touchParams = WindowManager.LayoutParams()

        /** The process's application: the helpers below are called without a context. */
        private val appContext: Context
            get() = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null) as Context

        /**
         * Queries SharedPreferencesProvider with the key as selection and reads column 1 of the
         * first row; a null cursor or an empty result gives def, and use closes the cursor.
         */
        private fun <T> getPref(key: String, def: T, read: (Cursor) -> T): T =
            appContext.contentResolver.query(
                SharedPreferencesProvider.CONTENT_URI, null, key, null, null
            )?.use { if (it.moveToFirst()) read(it) else def } ?: def

        @JvmStatic
        fun getPrefInt(key: String, def: Int): Int = getPref(key, def) { it.getInt(1) }

        @JvmStatic
        fun getPrefBoolean(key: String, def: Boolean): Boolean =
            getPref(key, def) { it.getInt(1) == 1 }

        @JvmStatic
        fun removePref(key: String) {
            appContext.contentResolver.delete(SharedPreferencesProvider.CONTENT_URI, key, null)
        }
    }

    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Scaled to a percent with integer division: level 45 of scale 50 gives 90, and 199 of
            // 200 gives 99.
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 /
                intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
            plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
            redraw()
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        // display must be set before updateLayoutPosition runs, since rotated reads its rotation.
        @Suppress("DEPRECATION")
        display = windowManager.defaultDisplay
        bottom = getPrefInt("show_at", 0) == 1
        val old = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
        @Suppress("DEPRECATION")
        val type = if (old) WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY
            else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        layoutParams.type = type
        overlayParams.type = type
        // A system overlay takes no touches: before O the touch window is a phone window
        @Suppress("DEPRECATION")
        touchParams.type = if (old) WindowManager.LayoutParams.TYPE_PHONE else type
        for (params in arrayOf(layoutParams, overlayParams, touchParams)) params.format = PixelFormat.TRANSLUCENT
        // One pixel wide but full height, this window covers almost nothing yet still receives the
        // system bars' insets or visibility changes.
        layoutParams.width = 1
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.flags = FLAG_NOT_FOCUSABLE or FLAG_NOT_TOUCHABLE or FLAG_LAYOUT_IN_SCREEN

        overlayLayout = FrameLayout(this)
        touchLayout = FrameLayout(this)
        fullscreenView = View(this)
        val detector = GestureDetector(this, GestureListener(this))
        // Every touch goes to drag first; the gesture detector's answer is what the listener
        // returns.
        touchLayout.setOnTouchListener { _, event -> drag(event); detector.onTouchEvent(event) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            fullscreenView.setOnApplyWindowInsetsListener(WindowInsetsListener(this))
        } else {
            @Suppress("DEPRECATION")
            fullscreenView.setOnSystemUiVisibilityChangeListener(SystemUiVisibilityListener(this))
        }
        // The meter must exist before updateLayoutPosition, which measures it to size both
        // windows, and both calls must come before the windows are added with those parameters.
        addMeterView()
        updateLayoutPosition()
        windowManager.addView(fullscreenView, layoutParams)
        windowManager.addView(overlayLayout, overlayParams)
        windowManager.addView(touchLayout, touchParams)
        // ACTION_BATTERY_CHANGED is sticky, so the current state arrives right after registering
        // and the meter shows a real level at once.
        registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        updateNotification()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A setting changed while the switch is off: the meter stays off
        if (!getPrefBoolean("switch_service_enable", false)) {
            stopSelf()
            // Not sticky, so the system does not restart a service whose switch is off.
            return START_NOT_STICKY
        }
        // The prefix is stripped to leave the setting's name; a null intent, as on a sticky
        // restart, or any other name falls to the else branch.
        when (intent?.action?.removePrefix(ACTION)) {
            "COLOR" -> {
                meterView.applyColorSettings()
                redraw()
            }
            "NOTIF" -> updateNotification()
            "THEME" -> {
                // A new theme can have another size, so the old meter is dropped, the new one is
                // inflated, and both windows are resized.
                overlayLayout.removeView(meterView)
                addMeterView()
                updateWindows()
            }
            "LEVEL" -> {
                // Reads the pins that RangeBarChangeListener saved, or 30 and 50 when none are
                // stored.
                meterView.levelLow = getPrefInt("level_low", 30)
                meterView.levelHigh = getPrefInt("level_high", 50)
                redraw()
            }
            // POSI, OVERLAP, FIXED, V_OFFSET, SCALE and NOT_TOUCHABLE all change the windows
            else -> updateWindows()
        }
        return START_STICKY
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateWindows()
    }

    override fun onDestroy() {
        // Undoes onCreate: the battery receiver and all three added windows are removed.
        unregisterReceiver(batteryReceiver)
        windowManager.removeView(overlayLayout)
        windowManager.removeView(touchLayout)
        windowManager.removeView(fullscreenView)
        super.onDestroy()
    }

    /** Inflates the meter of `selected_theme` (theme ids and layouts are parallel arrays). */
    private fun addMeterView() {
        val ids = resources.getIntArray(R.array.theme_preview_list_ids)
        val layouts = resources.obtainTypedArray(R.array.theme_layout_list)
        // The stored theme id, 1 by default, is looked up in ids, and its index picks the layout
        // at the same index in the layout array.
        val layout = layouts.getResourceId(ids.indexOf(getPrefInt("selected_theme", 1)), 0)
        layouts.recycle()
        meterView = LayoutInflater.from(this).inflate(layout, overlayLayout, false) as MeterView
        meterView.flipMeter(bottom)
        // The pivot sits at the top left so scaling grows right and down, matching a window sized
        // as the measured size times the scale.
        meterView.pivotX = 0f
        meterView.pivotY = 0f
        overlayLayout.addView(meterView)
        redraw()
    }

    private fun redraw() {
        meterView.onLevelChanged(level, plugged)
        meterView.invalidate()
    }

    /**
     * Rotation values 1 and 3 are the 90 and 270 degree turns; with fixed_orientation on, the
     * normal keys are always used.
     */
    private fun rotated() =
        !getPrefBoolean("fixed_orientation", false) && display.rotation % 2 == 1

    /** Sizes and places both windows from the preferences; the caller updates the windows. */
    fun updateLayoutPosition() {
        val rotated = rotated()
        // The scale is stored as a float, read from column 1 like the others, and is 1 when unset.
        val scale = getPref("meter_scale", 1f) { it.getFloat(1) }
        meterView.scaleX = scale
        meterView.scaleY = scale
        meterView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // The meter keeps its own size and is scaled from its top left corner into the window
        meterView.layoutParams = FrameLayout.LayoutParams(meterView.measuredWidth, meterView.measuredHeight)
        // The window gets the scaled size: a meter measured at 200 by 40 with scale 1.5 gives a
        // 300 by 60 window.
        overlayParams.width = (meterView.measuredWidth * scale).toInt()
        overlayParams.height = (meterView.measuredHeight * scale).toInt()
        val x = getPrefInt(if (rotated) "view_position_X_rotated" else "view_position_X_normal", 9999)
        // 9999 means no stored position, which centres the window: on a screen 1080 pixels wide, a
        // 300 pixel window gets x 390.
        overlayParams.x =
            if (x == 9999) (resources.displayMetrics.widthPixels - overlayParams.width) / 2 else x
        overlayParams.y = getPrefInt(if (rotated) "vertical_offset_rotated" else "vertical_offset", 0)
        overlayParams.gravity = (if (bottom) Gravity.BOTTOM else Gravity.TOP) or Gravity.LEFT
        // Overlapping is on by default before Android O; the no-limits flag lets the window be
        // placed over the status bar.
        val overlap = if (getPrefBoolean("overlap_statusbar", Build.VERSION.SDK_INT < Build.VERSION_CODES.O))
            FLAG_LAYOUT_IN_SCREEN or FLAG_LAYOUT_NO_LIMITS else 0
        overlayParams.flags = FLAG_NOT_FOCUSABLE or FLAG_NOT_TOUCHABLE or overlap
        // From Android S touches pass an overlay only when it is at most 80 % opaque
        val notTouchable = getPrefBoolean("make_overlay_not_touchable", false)
        overlayParams.alpha = if (notTouchable) 0.8f else 1f
        // The same flag on the touch window lets touches pass to the apps below, so dragging and
        // gestures on the meter get no events.
        touchParams.flags = FLAG_NOT_FOCUSABLE or overlap or (if (notTouchable) FLAG_NOT_TOUCHABLE else 0)
        // While the meter is hidden the touch window stays 1x1 (WindowResizeListener)
        if (shown) {
            touchParams.width = overlayParams.width
            touchParams.height = overlayParams.height
        }
        touchParams.x = overlayParams.x
        touchParams.y = overlayParams.y
        touchParams.gravity = overlayParams.gravity
    }

    private fun updateWindows() {
        updateLayoutPosition()
        windowManager.updateViewLayout(overlayLayout, overlayParams)
        windowManager.updateViewLayout(touchLayout, touchParams)
    }

    /** With `change_position` on, dragging moves the meter; its place is stored on release. */
    private fun drag(event: MotionEvent) {
        if (!getPrefBoolean("change_position", false)) return
        if (event.actionMasked == MotionEvent.ACTION_MOVE) {
            dragged = true
            // Only x moves, centring the window on the finger: rawX 500 with a 300 pixel window
            // gives x 350.
            overlayParams.x = event.rawX.toInt() - overlayParams.width / 2
            touchParams.x = overlayParams.x
            windowManager.updateViewLayout(overlayLayout, overlayParams)
            windowManager.updateViewLayout(touchLayout, touchParams)
        } else if (event.actionMasked == MotionEvent.ACTION_UP && dragged) {
            dragged = false
            val values = ContentValues()
            // Stored under the key for the current orientation, which updateLayoutPosition reads
            // back.
            values.put(if (rotated()) "view_position_X_rotated" else "view_position_X_normal", overlayParams.x)
            contentResolver.update(SharedPreferencesProvider.CONTENT_URI, values, null, null)
        }
    }

    /**
     * Hides the meter while the status bar is hidden: it slides out and fades, then the overlay
     * goes (AnimationEndListener) and the touch window shrinks (WindowResizeListener).
     */
    fun updateForFullscreen(visible: Boolean) {
        // A repeated report of the same visibility returns here, so a running animation is not
        // started again.
        if (visible == shown) return
        shown = visible
        if (visible) {
            overlayLayout.visibility = View.VISIBLE
            updateWindows()
            meterView.startAnimation(AlphaAnimation(0f, 1f).apply { duration = 300 })
        } else {
            val fade = AlphaAnimation(1f, 0f)
            fade.setAnimationListener(AnimationEndListener(this, false))
            val slide = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, if (bottom) 1f else -1f
            )
            slide.setAnimationListener(WindowResizeListener(this))
            val hide = AnimationSet(true)
            hide.addAnimation(fade)
            hide.addAnimation(slide)
            hide.duration = 300
            // fillAfter keeps the meter at its hidden end state until the listeners act.
            hide.fillAfter = true
            meterView.startAnimation(hide)
        }
    }

    private fun updateNotification() {
        // Before Android O the notification can be turned off by leaving the foreground; from O on
        // it is always shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !getPrefBoolean("show_notification", true)) {
            @Suppress("DEPRECATION")
            stopForeground(true)
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel("1", getString(R.string.notification_channel), NotificationManager.IMPORTANCE_MIN)
            )
        }
        val icon = if (getPrefBoolean("transparent_icon", false)) R.drawable.ic_notification_transparent
            else R.drawable.ic_notification
        val visibility = if (getPrefBoolean("show_lock_screen_notification", false))
            NotificationCompat.VISIBILITY_PUBLIC else NotificationCompat.VISIBILITY_SECRET
        // The same id 1 is used each time, so every call replaces the shown notification with one
        // built from the current settings.
        startForeground(
            1, NotificationCompat.Builder(this, "1").setSmallIcon(icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_text))
                .setPriority(NotificationCompat.PRIORITY_MIN).setVisibility(visibility).build()
        )
    }
}
