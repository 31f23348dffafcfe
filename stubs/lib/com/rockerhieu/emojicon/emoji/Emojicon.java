// Stand-in for the Emojicon library (com.rockerhieu.emojicon), not the real library: one emoji,
// held as its Unicode string.
package com.rockerhieu.emojicon.emoji;

import java.io.Serializable;

public class Emojicon implements Serializable {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() { return emoji; }
}
