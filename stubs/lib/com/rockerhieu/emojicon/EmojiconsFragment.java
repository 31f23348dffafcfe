// Stand-in for the Emojicon library (com.rockerhieu.emojicon), not the real library: no emoji
// keyboard, but the two working helpers its host calls: input() types an emoji at the cursor
// (replacing the selection) and backspace() deletes like the DEL key (the selection, or the one
// character, surrogate pair or emoji sequence before the cursor).
package com.rockerhieu.emojicon;

import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.rockerhieu.emojicon.emoji.Emojicon;

import java.text.BreakIterator;

public class EmojiconsFragment extends Fragment {
    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) return;
        Editable text = editText.getText();
        int start = editText.getSelectionStart(), end = editText.getSelectionEnd();
        if (start < 0 || end < 0) start = end = text.length();
        text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    public static void backspace(EditText editText) {
        if (editText == null) return;
        Editable text = editText.getText();
        int start = editText.getSelectionStart(), end = editText.getSelectionEnd();
        if (start < 0 || end < 0) start = end = text.length();
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
            return;
        }
        if (end == 0) return;
        BreakIterator characters = BreakIterator.getCharacterInstance();
        characters.setText(text.toString());
        int from = characters.preceding(end);
        text.delete(from == BreakIterator.DONE ? end - 1 : from, end);
    }
}
