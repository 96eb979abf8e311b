// Stands in for the support-chat service's chat view (not served): it shows the user's details that
// the app handed the service; the conversation itself is the service's, so no messages are sent.
package im.crisp.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ChatView extends TextView {

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The details are set after the layout is inflated, so they are read once the view is shown. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StringBuilder text = new StringBuilder("Support chat (held by the chat service)");
        for (String detail : new String[]{Crisp.User.nickname, Crisp.User.email, Crisp.User.phone})
            if (detail != null) text.append('\n').append(detail);
        setText(text);
    }
}
