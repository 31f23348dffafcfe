// Stand-in for the Emojicon library (com.rockerhieu.emojicon), not the real library: the comment
// box; a plain EditText (emoji show as the platform font draws them).
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {
    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
