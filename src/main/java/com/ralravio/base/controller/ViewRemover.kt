/*
 * A shared function object that removes a view from a ZxVideoView, passed by ControllerManager to
 * ifBothNotNull.
 */
package com.ralravio.base.controller

import android.view.View
import com.ralravio.common.media.ZxVideoView

internal class ViewRemover : (View, ZxVideoView) -> Unit {
  override fun invoke(v: View, p: ZxVideoView) = p.removeView(v)

  companion object {
    val REMOVE_VIEW = ViewRemover()
  }
}
