// Stand-in for the Emojicon library (com.rockerhieu.emojicon), not the real library: a comment's
// text; a plain TextView (emoji show as the platform font draws them).
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {
    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
