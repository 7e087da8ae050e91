/*
 * Shows a form with no title, holding a name field, an address field and an add button. A click
 * with a blank address only shows a hint and keeps the dialog open. Otherwise the channel is
 * stored through RecordHelper, a confirmation is shown, both fields are cleared and the dialog
 * closes.
 */
package com.brivelia.player.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.db.RecordHelper;

/**
 * Adds a self-built channel: its name and stream address go into the local store, from which the
 * channel list takes the self-built channels.
 */
public class WifiSourceDialog extends Dialog {
    final EditText nameEdit;
    final EditText urlEdit;

    public WifiSourceDialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        nameEdit = new EditText(context);
        nameEdit.setHint("频道名称");
        urlEdit = new EditText(context);
        urlEdit.setHint("播放地址");
        Button add = new Button(context);
        add.setText("添加");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = urlEdit.getText().toString().trim();
                // The address is trimmed first, so one made only of spaces counts as empty.
                if (url.isEmpty()) {
                    Toast.makeText(context, "请输入播放地址").show();
                    return;
                }
                String name = nameEdit.getText().toString().trim();
                // A blank name falls back to the address, so the stored channel always has a
                // non-empty name.
                new RecordHelper(context).addCustomChannel(name.isEmpty() ? url : name, url);
                Toast.makeText(context, "已添加自建频道").show();
                // Cleared so the form starts empty if this dialog is shown again.
                nameEdit.setText("");
                urlEdit.setText("");
                dismiss();
            }
        });
        form.addView(nameEdit);
        form.addView(urlEdit);
        form.addView(add);
        setContentView(form);
    }
}
