/*
 * Tests the Comments screen against the backend's store, mostly reached from the first row of
 * list_my_designs_view. It covers posting from the text field, reading back both what the screen's
 * adapter holds and what the store saved, the emoji keyboard, opening from a notification, and
 * triple-dot menu actions while the server holds its answers. shown reads rows from the adapter
 * rather than from drawn views, so rows scrolled off screen still count.
 */
package com.evsaza.hshandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.evsaza.hshandroid.domain.Comment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class CommentsTest extends HomeTestBase {

    /** The comments shown, as "author: text". */
    private List<String> shown() {
        ListView list = (ListView) phone.view("list_comments_view");
        List<String> rows = new ArrayList<>();
        // The null check covers a list whose adapter is not set yet, giving an empty result
        // instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Comment comment = (Comment) list.getAdapter().getItem(i);
            rows.add(comment.getDesignerName() + ": " + comment.getText());
        }
        return rows;
    }

    private List<String> stored() {
        return store().comments.stream().map(c -> c.text).collect(Collectors.toList());
    }

    private void post(String text) {
        phone.type("etCommentText", text);
        phone.tap("btnSubmitComment");
    }

    /** Olga's published Kitchen, its comments opened from the feed; gives the design's id. */
    private String olgasKitchenComments() {
        // Olga's Kitchen is created as published before signIn, so the first row is her design and
        // ivEdit opens its comments.
        String id = design(designer("2002", "Olga"), "Kitchen", true);
        signIn();
        phone.tapInRow("list_my_designs_view", 0, "ivEdit");
        return id;
    }

    @Test
    public void commentsOnADesignFromTheFeedAppearInOrderWithTheirAuthor() {
        String id = olgasKitchenComments();
        String olga = store().designs.get(id).designerId;
        assertEquals(Comments.class, phone.front().getClass());
        assertTrue(phone.screen(), phone.screen().contains("textView17: Kitchen"));

        // The first post shows under the signed-in user's name. Olga's reply goes straight into
        // the store between the two posts, and the final list has it in the middle, so after the
        // second post the screen shows the store's order rather than only appending.
        post("Nice room");
        assertEquals(List.of("Stand-in User: Nice room"), shown());
        store().comment(id, olga, "Thanks");
        post("Love the sofa");

        assertEquals(List.of("Nice room", "Thanks", "Love the sofa"), stored());
        assertEquals(List.of("Stand-in User: Nice room", "Olga: Thanks", "Stand-in User: Love the sofa"), shown());
    }

    @Test
    public void aNotificationOpensTheCommentsOfItsDesignByIdAlone() {
        String me = signIn();
        String id = design(me, "My Den", true);
        String olga = designer("2002", "Olga");
        // Olga's like and comment on the user's design give notifications. The counts and the
        // comment asserted afterwards show that Comments loaded the design from its id.
        store().like(id, olga, false);
        store().comment(id, olga, "Cosy");

        phone.pick("navigation_notification");
        phone.tapInRow("list_notification_view", 0, "tvNotificationMessage");

        assertEquals(Comments.class, phone.front().getClass());
        String screen = phone.screen();
        assertTrue(screen, screen.contains("textView17: My Den") && screen.contains("noOfLikes: 1") && screen.contains("noOfComments: 1"));
        assertEquals(List.of("Olga: Cosy"), shown());
    }

    @Test
    public void anOffensiveOrEmptyCommentIsNotStored() {
        olgasKitchenComments();

        // Neither the offensive text nor the empty one reaches the store. Each gets its own toast,
        // and the list stays empty.
        post("what an idiot");
        assertTrue(phone.screen(), phone.screen().contains("toast: Please don't use offensive words."));

        post("");
        assertTrue(phone.screen(), phone.screen().contains("toast: Please type comment"));
        assertEquals(List.of(), stored());
        assertEquals(List.of(), shown());
    }

    @Test
    public void theEmojiKeyboardTypesAndDeletesEmojiThatReachTheServer() {
        olgasKitchenComments();
        Comments comments = (Comments) phone.front();

        phone.type("etCommentText", "Great ");
        // Two emoji are added, and backspace removes the last one whole, both UTF-16 chars of its
        // surrogate pair. The server therefore gets the text ending in the first emoji.
        comments.onEmojiconClicked(new Emojicon("\uD83D\uDE0D"));
        comments.onEmojiconClicked(new Emojicon("\uD83D\uDC4D"));
        comments.onEmojiconBackspaceClicked(null);
        phone.tap("btnSubmitComment");

        assertEquals(List.of("Great \uD83D\uDE0D"), stored());
    }

    @Test
    public void aCloneWithoutAnswerHidesItsLoadingAndOneWithoutSaveFileOpensNoUnity() {
        String id = olgasKitchenComments();
        phone.tap("triple_dot");
        phone.pick("menuClone");
        // With the clone's answer held back, the request ends without one. The loading dialog must
        // still close, and Comments stays in front.
        unanswered(() -> phone.answerDialog("positive"));
        assertEquals(Comments.class, phone.front().getClass());
        assertFalse(phone.screen(), phone.screen().contains("Cloning please wait"));

        // Removing the save file makes the clone's download fail. The error toast shows instead of
        // Unity opening.
        store().files.remove(id + "/" + id + ".save");
        phone.tap("triple_dot");
        phone.pick("menuClone");
        phone.answerDialog("positive");
        assertEquals(Comments.class, phone.front().getClass());
        assertTrue(phone.screen(), phone.screen().contains("toast: Error while downloading..."));
    }

    @Test
    public void deleteUnpublishAndPublishWithoutAnswerKeepTheCommentsOpen() {
        design(signIn(), "My Den", true);
        // Refreshing puts the user's own design in the first row. Delete, unpublish and publish
        // each go out while answers are held, and Comments must still be in front after all three.
        phone.pull("swipe_container_designs");
        phone.tapInRow("list_my_designs_view", 0, "ivEdit");

        phone.tap("triple_dot");
        phone.pick("menuDelete");
        unanswered(() -> phone.answerDialog("positive"));
        phone.tap("triple_dot");
        phone.pick("menuUnpublish");
        unanswered(() -> phone.answerDialog("positive"));
        phone.tap("triple_dot");
        unanswered(() -> phone.pick("menuPublish"));
        assertEquals(Comments.class, phone.front().getClass());
    }
}
