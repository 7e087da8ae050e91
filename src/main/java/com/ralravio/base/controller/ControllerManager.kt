/*
 * Keeps player controllers keyed by controllerTag and shows one at a time over a ZxVideoView.
 * show() posts a message to a Handler built on the constructing thread's Looper, and _show does
 * the work there; hide() reaches _hide through runOnMainThread. A forceShow controller's view is
 * added into the player with no auto-hide. Any other controller's view becomes the content of one
 * shared PopupWindow and is hidden after its show time by a delayed FADE_OUT message.
 * mCurrentControllerTag and the showing flag link these paths, and onDetached tears everything
 * down.
 */
package com.ralravio.base.controller

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.ralravio.common.media.ZxVideoView
import com.ralravio.util.ThreadUtilsKt.ifBothNotNull
import com.ralravio.util.ThreadUtilsKt.runOnMainThread
import java.util.LinkedHashMap

/**
 * Controller Manager
 * 实现此抽象类，管理播放器UI ,具体展示何种UI 由实现类来确定
 */
abstract class ControllerManager(val mContext: Context) {
  /**
   * One popup is shared by every non-forceShow controller; it matches its parent in size and
   * closes on outside touches.
   */
  protected val popupWindow = PopupWindow(mContext).apply {
    this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    this.isFocusable = true
    this.isTouchable = true
    this.setBackgroundDrawable(null)
    this.isOutsideTouchable = true
  }
  /**
   * Keyed by controllerTag; the LinkedHashMap keeps insertion order for removeAllController.
   */
  private val controllerHashMap = LinkedHashMap<String, Controller>()
  protected var mCurrentControllerTag: String? = null
  /**
   * attach 状态
   */
  protected var mAttach: Boolean = false
  /**
   * Set by _show and cleared on hide or dismiss; isShowing() also checks the popup, so either
   * source counts as showing.
   */
  private var isShowing = false
  protected var mVideoView: ZxVideoView? = null
  open var isEnabled: Boolean = false
  protected var mArguments: Bundle? = null
  /**
   * Auto-hide delay in milliseconds; 0 or less posts no FADE_OUT.
   */
  private var mHideTime = 0

  init {
    // Also runs when an outside touch closes the popup, so the controller's flags and onHide are
    // reset here, and the tag is cleared even if no controller matches.
    popupWindow.setOnDismissListener {
      getController(mCurrentControllerTag)?.also {
        it.isShowing = false
        setShowing(false)
        it.onHide()
        Log.i(TAG, "controller dismiss")
      }
      mCurrentControllerTag = null
    }
  }

  protected fun setShowing(showing: Boolean) {
    isShowing = showing
  }

  fun isShowing(): Boolean {
    return isShowing || popupWindow.isShowing
  }

  open fun onActivityPause() {
  }

  open fun onActivityResume() {
  }

  /**
   * Restarts the countdown: any pending FADE_OUT is dropped, and a new one is posted when
   * mHideTime is positive, so 4000 hides the current controller 4 s later unless it is reset
   * again.
   */
  open fun resetHideTime() {
    cancelHide()
    if (mHideTime > 0) {
      mHandler.sendEmptyMessageDelayed(FADE_OUT, mHideTime.toLong())
    }
  }

  open fun setHideTime(time: Int) {
    this.mHideTime = time
    resetHideTime()
  }

  open fun cancelHide() {
    mHandler.removeMessages(FADE_OUT)
  }

  /**
   * Returning false lets Handler.handleMessage run after this callback.
   */
  private val mHandler = Handler { msg ->
    when (msg.what) {
      FADE_OUT -> _hide(mCurrentControllerTag)
      CONTROLLER_SHOW -> {
        val controllerTag: String = msg.obj as String
        val showTime = msg.arg1
        _show(controllerTag, showTime)
      }

      CONTROLLER_HIDE -> {
        val controllerTag: String = msg.obj as String
        _hide(controllerTag)
      }
    }
    false
  }

  open fun putController(controller: Controller) {
    // Duplicates are found by value; a different controller with an existing controllerTag
    // replaces the old entry, which is not released.
    if (!controllerHashMap.containsValue(controller)) {
      Log.i(TAG, "putController tag :" + controller.tag)
      controller.setControllerManager(this)
      controllerHashMap[controller.controllerTag] = controller
    }
  }


  open fun removeController(controller: Controller) {
    // The view leaves the player before release, and the entry is removed last.
    removeControllerView(controller)
    controller.release()
    controllerHashMap.remove(controller.controllerTag)
  }

  open fun removeControllerView(controller: Controller) {
    // The view is found by controller.tag, the tag _show sets when it adds a forceShow view; the
    // found view and the player are passed to ifBothNotNull with REMOVE_VIEW.
    ifBothNotNull(mVideoView?.findViewWithTag<View>(controller.tag), mVideoView, ViewRemover.REMOVE_VIEW)
  }

  open fun getController(tag: String?): Controller? {
    return if (tag != null) controllerHashMap[tag] else null
  }

  open fun removeAllController() {
    Log.i(TAG, " removeAllController ")
    // The views are removed and released during iteration, and the map is cleared only afterwards.
    val iterator = controllerHashMap.entries.iterator()
    while (iterator.hasNext()) {
      val next = iterator.next()
      removeControllerView(next.value)
      next.value.release()
    }
    controllerHashMap.clear()
    mCurrentControllerTag = null
  }

  open fun isAttached(): Boolean {
    return mAttach
  }

  open fun getVideoPlayer(): ZxVideoView? {
    return mVideoView
  }

  open fun onAttached() {
    Log.i(TAG, "onAttached")
    mAttach = true
  }

  open fun onDetached() {
    mAttach = false
    // A popup controller's window is closed with the player, running its onHide.
    popupWindow.dismiss()
    removeAllController()
    mVideoView?.release()
    mVideoView = null
    if (mArguments != null) {
      mArguments?.clear()
      mArguments = null
    }
    // Drops pending FADE_OUT and show messages so that none run against the torn-down state.
    mHandler.removeCallbacksAndMessages(null)
  }

  open fun setArguments(mArguments: Bundle) {
    this.mArguments = mArguments
  }

  open fun dispatchKeyEvent(event: KeyEvent): Boolean {
    return false
  }

  open fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    return false
  }


  /**
   * The tag goes in obj and the time in arg1; the handler unpacks both into _show.
   */
  open fun show(controllerId: String, time: Int) {
    Message.obtain().also {
      it.what = CONTROLLER_SHOW
      it.arg1 = time
      it.obj = controllerId
    }.let { mHandler.sendMessage(it) }
  }

  fun show(controllerId: String) {
    show(controllerId, DEFAULT_TIME)
  }


  private fun _show(controllerId: String, showTime: Int) {
    Log.i(TAG, "show controller  id : " + controllerId + "   ,  show time : " + showTime)
    // Showing the controller that is already visible does nothing and does not restart the hide
    // timer.
    if (TextUtils.equals(controllerId, mCurrentControllerTag) && isShowing()) {
      Log.i(TAG, "this controllerId[" + controllerId + "] is showing ")
      return
    }
    // Whatever is current is hidden first, so only one controller is ever up.
    _hide(mCurrentControllerTag)
    getController(controllerId)?.let {
      Log.i(TAG, " controller : $it")
      ifBothNotNull(it.controlView, mVideoView) { v, p ->
        Log.i(TAG, " add controller[" + it + "] view to player [" + p + "]")
        // A forceShow view stays in the player with no auto-hide (mHideTime = 0). A popup view
        // uses showTime.
        if (it.forceShow) {
          // The view is added only once; its tag is what removeControllerView later searches for.
          if (v.parent != p) {
            v.tag = it.tag
            p.addView(v)
            Log.i(TAG, " add view to player")
          }
          Log.i(TAG, "  view visibility")
          v.visibility = View.VISIBLE
          v.bringToFront()
          mHideTime = 0
        } else {
          if (v != popupWindow.contentView) {
            popupWindow.contentView = v
          }
          val locations = IntArray(2)
          p.getLocationOnScreen(locations)
          val parent = p.parent as ViewGroup
          // The popup is placed at the player's top-left screen coordinates, anchored to the
          // player's parent.
          popupWindow.showAtLocation(parent, Gravity.TOP, locations[0], locations[1])
          mHideTime = showTime
        }
        mCurrentControllerTag = controllerId
        setShowing(true)
        it.isShowing = true
        it.onShow()
        // For example, show(tag) yields 4000 ms and a FADE_OUT message, while forceShow yields 0
        // and cancels any pending FADE_OUT.
        if (mHideTime > 0) {
          resetHideTime()
        } else {
          mHandler.removeMessages(FADE_OUT)
        }
      }
    }
  }

  fun hide() {
    hide(mCurrentControllerTag)
  }

  open fun hide(controllerTag: String?) {
    runOnMainThread {
      _hide(controllerTag)
    }
  }

  private fun _hide(controllerId: String?) {
    Log.i(TAG, " ------ " + controllerId)
    // A null or empty tag means nothing is current, so there is nothing to hide.
    if (TextUtils.isEmpty(controllerId)) {
      return
    }
    try {
      Log.i(TAG, " isshowing " + isShowing())
      if (isShowing()) {
        val controller: Controller? = getController(controllerId)
        // Cleared before popupWindow.dismiss, so the dismiss listener finds no current controller
        // and onHide runs only once.
        mCurrentControllerTag = null
        Log.i(TAG, "controller " + controller + " ")
        controller?.let {
          // A forceShow controller is hidden through its visibility and its view stays in the
          // player; the others are hidden by dismissing the popup.
          if (it.forceShow) {
            it.visibility = View.GONE
          } else {
            popupWindow.dismiss()
          }
          Log.i(TAG, "hide " + it)
          isShowing = false
          it.isShowing = false
          it.onHide()
        }
      }
    } catch (e: Throwable) {
      e.printStackTrace()
    }
  }


  open fun isShowing(controllerID: String): Boolean {
    return isShowing() && TextUtils.equals(mCurrentControllerTag, controllerID)
  }

  /**
   *
   * @param videoPlayer ZxVideoView
   */
  open fun setVideoPlayer(videoPlayer: ZxVideoView) {
    mVideoView = videoPlayer
    // Passes this manager to the player.
    mVideoView?.setMediaController(this)
  }

  companion object {
    /**
     * Default auto-hide delay in milliseconds, used by show(controllerId).
     */
    const val DEFAULT_TIME = 4000

    const val TAG="ControllerManager"

    /**
     * Message codes for the handler's what field.
     */
    const val FADE_OUT = 1
    const val CONTROLLER_SHOW = 101
    const val CONTROLLER_HIDE = 102
  }

}
