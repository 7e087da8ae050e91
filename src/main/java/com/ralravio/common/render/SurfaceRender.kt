/*
 * A video display built on SurfaceView that passes its drawing Surface to a RenderListener and
 * resizes itself to fit the video inside its parent. A SurfaceHolder callback, registered at
 * construction, tracks the surface's lifecycle and current size and forwards each event to
 * whichever listener is set at that moment. setFixedSize needs the view attached to a ViewGroup
 * parent with layout params, since it reads the parent's size and rewrites this view's params.
 */
package com.ralravio.common.render

import android.content.Context
import android.graphics.PixelFormat
import android.util.Log
import android.view.Gravity
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ralravio.base.render.Render
import com.ralravio.base.render.RenderListener
import com.ralravio.util.ThreadUtilsKt.calculateVideoSize

class SurfaceRender(context: Context) :SurfaceView(context),Render{

    companion object

    private var renderListener: RenderListener?=null
    private var surfaceCreated=false
    private var renderWidth: Int
    private var renderHeight: Int

    override fun setIRenderListener(iRenderListener: RenderListener?) {
        this.renderListener=iRenderListener
    }

    fun getIRenderListener(): RenderListener?=renderListener

    fun setSurfaceCreated(surfaceCreated: Boolean) {
        this.surfaceCreated=surfaceCreated
    }

    override fun getSurface(): Surface? =holder.surface

    override fun getRender(): View =this

    override fun setFixedSize(scaleType: Int,videoWidth: Int, videoHeight: Int) {
        val parent=parent as ViewGroup
        val dw=parent.width
        val dh=parent.height
        Log.i("SurfaceRender"," convert before dw ="+dw+" , dh ="+dh)
        // The aspect ratio is computed in floating point because videoHeight is converted first,
        // e.g. 1920/1080.0 gives about 1.78 instead of the integer 1; if the helper returns null,
        // the layout is left unchanged.
        val videoSize = calculateVideoSize(videoWidth/videoHeight.toDouble(), scaleType, dw, dh)
        if(null!=videoSize){
            val newdw=videoSize[0]
            val newdh=videoSize[1]
            Log.i("SurfaceRender"," convert after dw ="+newdw+" , dh ="+newdh)
            // The buffer keeps the video's pixel size while the layout size below changes, so the
            // buffer is scaled to fill the computed box.
            holder.setFixedSize(videoWidth,videoHeight)
            val layoutParams = layoutParams
            layoutParams.width=newdw
            layoutParams.height=newdh
            // Centering is only set for FrameLayout parents; in other parents the view keeps its
            // existing placement.
            if(layoutParams is FrameLayout.LayoutParams){
                layoutParams.gravity=Gravity.CENTER
            }
            setLayoutParams(layoutParams)
        }
    }

    fun getRenderWidth(): Int =renderWidth

    fun getRenderHeight(): Int =renderHeight
    
    /**
     * The view has not been laid out yet, so width and height read here are 0; surfaceChanged
     * keeps renderWidth and renderHeight up to date.
     */
    init {
        keepScreenOn=true
        holder?.let {
            it.addCallback(SurfaceHolderCallback())
            it.setFormat(PixelFormat.RGBX_8888)
        }
        //注意执行顺序
        renderWidth=width
        renderHeight=height
    }

    inner class SurfaceHolderCallback:SurfaceHolder.Callback{
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            Log.i("SimplePlayer","surface changed....format[$format] , renderWidth[$width] , renderHeight [$height]")
            renderWidth=width
            renderHeight=height
            // The listener is read when the event fires, so one set after creation still receives
            // later size changes.
            renderListener?.onSurfaceChanged(holder?.surface,width,height)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            Log.i("SimplePlayer","surface destroyed...."+holder)
            renderListener?.onSurfaceDestroyed()
            surfaceCreated=false
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            Log.i("SimplePlayer","surface created...."+holder)
            // The flag is set only after the listener returns, so code called from
            // onSurfaceCreated still sees it as false.
            renderListener?.onSurfaceCreated()
            surfaceCreated=true
        }

    }

}
