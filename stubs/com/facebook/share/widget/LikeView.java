/*
 * Stand-in for the Facebook SDK's like button: a LinearLayout holding a button that likes, or
 * unlikes, the object it was given and writes that to the log.
 */
package com.facebook.share.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class LikeView extends FrameLayout {
    private String objectId;
    private boolean liked;

    public enum ObjectType {
        UNKNOWN, OPEN_GRAPH, PAGE
    }

    public LikeView(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        final Button button = new Button(context);
        button.setText("Like");
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                liked = !liked;
                button.setText(liked ? "Liked" : "Like");
                Log.i("LikeView", (liked ? "like " : "unlike ") + objectId);
            }
        });
        layout.addView(button);
        addView(layout);
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
    }
}
