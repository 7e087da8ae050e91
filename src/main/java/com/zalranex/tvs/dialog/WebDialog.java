/*
 * Shows a URL in a WebView inside a TvbDialog that the constructor builds and shows at once, and
 * the back key cancels it through this key listener.
 */
package com.zalranex.tvs.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

public class WebDialog implements DialogInterface.OnKeyListener{

    private WebView webView;

    String mUrl;

    public WebDialog(Activity context, String Url){
        // The WebView must exist before new Web(...), because TvbDialog's constructor calls
        // layout(), which returns it.
        webView=new WebView(context);
        mUrl=Url;
        Dialog mDialog=new Web(context);

        mDialog.setOnKeyListener(this);
        mDialog.show();
    }

    private class Web extends TvbDialog{

        public Web(Activity mActivity) {
            super(mActivity);
        }

        @Override
        public void setContent(){
            // setContent runs from onCreate, so the page loads when the dialog is first shown.
            webView.loadUrl(mUrl);
        }

        @Override
        public View layout() {
            return webView;
        }
        @Override
        protected boolean isBackDismiss(){
            return true;
        }
        @Override
        protected boolean isInterceptInput(){
            return true;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
        // Returning false even for back leaves the key unconsumed after the cancel.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            dialog.cancel();
        }
        return false;
    }

}
