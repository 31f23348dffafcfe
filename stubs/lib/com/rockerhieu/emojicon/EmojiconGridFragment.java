// Stand-in for the Emojicon library (com.rockerhieu.emojicon), not the real library: only the
// listener a host implements to be told an emoji was picked; there is no emoji grid.
package com.rockerhieu.emojicon;

import android.support.v4.app.Fragment;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment extends Fragment {
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
