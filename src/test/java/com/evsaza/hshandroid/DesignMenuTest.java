/*
 * Exercises the three-dot popup menus and the preview tap on design cards, in both the home feed
 * and the handlers' admin list. Each test builds accounts and designs through the HomeTestBase
 * helpers and signs in. Designs made after sign-in are shown only after pulling the list to
 * refresh. The test then taps row 0, picks a menu item and answers its dialog. Results are read
 * back from a design's state and name in the store, from the feed's order, from the extras and
 * local files given to Unity, and from the last outgoing intent for shares.
 */
package com.evsaza.hshandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class DesignMenuTest extends HomeTestBase {

    private void assertUnityOpenedWithFiles(String id, String type) {
        // Checks the front screen is Unity with the given modelId and myDesignType extras, then
        // that four files have content under FILES; File.length() is 0 for a missing file, so
        // absence fails too.
        assertEquals(phone.screen(), UnityPlayerActivity.class, phone.front().getClass());
        assertEquals(id, phone.front().getIntent().getStringExtra("modelId"));
        assertEquals(type, phone.front().getIntent().getStringExtra("myDesignType"));
        for (String file : new String[] {"northWall.jpg", "ceiling.jpg", "screenShot.jpg", id + ".save"}) {
            assertTrue(file, new File(FILES + id + "/" + file).length() > 0);
        }
    }

    /** The image the last share hands on, after checking it goes out as a send. */
    private android.net.Uri sharedImage() {
        // The last outgoing intent is a chooser that wraps the actual send under EXTRA_INTENT; the
        // image travels as that send's EXTRA_STREAM.
        android.content.Intent send = phone.external.get(phone.external.size() - 1).getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals(android.content.Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(android.content.Intent.EXTRA_STREAM);
    }

    @Test
    public void tappingAPreviewAndConfirmingOpensUnityWithTheDesignsFiles() {
        // The design exists before sign-in, so the first load of the feed already shows it without
        // a pull.
        String id = design(designer("2002", "Olga"), "Kitchen", true);
        signIn();

        phone.tapInRow("list_my_designs_view", 0, "ivPreview");
        // Tapping the preview first asks for confirmation; a positive answer opens Unity as
        // "Preview".
        assertTrue(phone.screen(), phone.screen().contains("Confirm View"));
        phone.answerDialog("positive");

        assertUnityOpenedWithFiles(id, "Preview");
    }

    @Test
    public void theMenuOffersCloneOnAnothersDesignAndTheRestOnOnesOwn() {
        String me = signIn();
        design(me, "My Den", true);
        phone.pull("swipe_container_designs");
        phone.tapInRow("list_my_designs_view", 0, "triple_dot");
        // Own design: the full menu, with Share and Unpublish; after the refresh, Olga's newer
        // design takes row 0 and offers only Clone, so the feed lists the newest design first.
        assertTrue(phone.screen(), phone.screen().contains("-- popup menu\n  [Share]\n  [Edit]\n  [Rename]\n  [Delete]\n  [Unpublish]\n--"));

        design(designer("2002", "Olga"), "Kitchen", true);
        phone.pull("swipe_container_designs");
        phone.tapInRow("list_my_designs_view", 0, "triple_dot");
        assertTrue(phone.screen(), phone.screen().contains("-- popup menu\n  [Clone]\n--"));
    }

    @Test
    public void cloneMakesTheUsersCopyAndOpensItInUnity() {
        String source = design(designer("2002", "Olga"), "Kitchen", true);
        String me = signIn();

        phone.tapInRow("list_my_designs_view", 0, "triple_dot");
        phone.pick("menuClone");
        assertTrue(phone.screen(), phone.screen().contains("Confirm Clone"));
        phone.answerDialog("positive");

        // The clone is found as the design whose parentId is the source; it belongs to the
        // signed-in user and opens as "Clone", and leaving Unity returns to BottomBarMain.
        backend.Store.Design clone = store().designs.values().stream().filter(d -> source.equals(d.parentId)).findFirst().get();
        assertEquals(me, clone.designerId);
        assertUnityOpenedWithFiles(clone.id, "Clone");
        goBack((UnityPlayerActivity) phone.front());
        phone.settle();
        assertEquals(BottomBarMain.class, phone.front().getClass());
    }

    @Test
    public void editOpensTheOwnDesignInUnity() {
        String me = signIn();
        String id = design(me, "My Den", true);
        phone.pull("swipe_container_designs");

        phone.tapInRow("list_my_designs_view", 0, "triple_dot");
        phone.pick("menuEdit");

        // Edit on one's own design also opens Unity with the type "Clone", but under the design's
        // own id.
        assertUnityOpenedWithFiles(id, "Clone");
    }

    @Test
    public void anEditWhoseDownloadFailsKeepsTheSavedDesign() throws Exception {
        // The admin property is set only for the sign-in and then cleared, because system
        // properties are shared by every test in the JVM.
        System.setProperty("backend.admins", "1001");
        String me = signIn();
        System.clearProperty("backend.admins");
        String id = design(me, "Studio", false);
        // The save file exists locally holding "room" but is gone from the server, so Edit's
        // download fails and the local content must survive unchanged.
        write(FILES + id + "/" + id + ".save", "room".getBytes());
        store().files.remove(id + "/" + id + ".save");
        phone.pull("swipe_container_admin_designs");

        phone.tapInRow("admin_design_list", 0, "triple_dot");
        phone.pick("menuEdit");

        assertEquals("room", new String(java.nio.file.Files.readAllBytes(new File(FILES + id + "/" + id + ".save").toPath())));
    }

    @Test
    public void deleteAndUnpublishTakeTheCardOffTheFeed() {
        String me = signIn();
        String den = design(me, "My Den", true);
        String attic = design(me, "My Attic", true);
        phone.pull("swipe_container_designs");

        // Row 0 is My Attic, the newer design; Delete marks it ARCHIVE and the feed keeps My Den,
        // which then sits at row 0 for Unpublish, leaving the feed empty.
        phone.tapInRow("list_my_designs_view", 0, "triple_dot");
        phone.pick("menuDelete");
        phone.answerDialog("positive");
        assertEquals("ARCHIVE", store().designs.get(attic).state);
        assertEquals(List.of("My Den"), feed());

        phone.tapInRow("list_my_designs_view", 0, "triple_dot");
        phone.pick("menuUnpublish");
        phone.answerDialog("positive");
        assertEquals("UNPUBLISHED", store().designs.get(den).state);
        assertEquals(List.of(), feed());
    }

    @Test
    public void renameChangesTheNameOnTheServerAndTheCard() {
        String me = signIn();
        String id = design(me, "My Den", true);
        phone.pull("swipe_container_designs");

        phone.tapInRow("list_my_designs_view", 0, "triple_dot");
        phone.pick("menuEditName");
        phone.type("etEditName", "Reading Room");
        phone.answerDialog("positive");

        // The new name must be both in the store and on the card's textView17.
        assertEquals("Reading Room", store().designs.get(id).name);
        assertTrue(phone.screen(), phone.screen().contains("textView17: Reading Room"));
    }

    @Test
    public void shareSendsTheDesignsScreenshot() {
        String me = signIn();
        String id = design(me, "My Den", true);
        phone.pull("swipe_container_designs");

        phone.tapInRow("list_my_designs_view", 0, "triple_dot");
        phone.pick("menuShare");

        // The shared URI must point at this design's screenShot.jpg, and that file must have
        // content.
        android.net.Uri image = sharedImage();
        assertTrue(String.valueOf(image), new File(image.getPath()).length() > 0);
        assertTrue(image.getPath().endsWith(id + "/screenShot.jpg"));
    }

    @Test
    public void publishFromMyDesignsAsksToShareAndPutsTheDesignInTheFeed() {
        String me = signIn();
        String id = design(me, "My Den", false);
        // An unpublished design is reached from the profile tab; its menu has Publish but neither
        // Share nor Unpublish.
        phone.pick("navigation_profile");

        phone.tapInRow("list_my_designs_view", 0, "triple_dot");
        assertTrue(phone.screen(), phone.screen().contains("-- popup menu\n  [Edit]\n  [Rename]\n  [Delete]\n  [Publish]\n--"));
        phone.pick("menuPublish");
        // The state is already PUBLISHED when the share question appears, so declining it still
        // leaves the design on the feed.
        assertEquals("PUBLISHED", store().designs.get(id).state);
        assertTrue(phone.screen(), phone.screen().contains("Would you like to share design image?"));
        phone.answerDialog("negative");

        phone.pick("navigation_designs");
        assertEquals(List.of("My Den"), feed());
    }

    @Test
    public void theHandlersRenameRefusesAnEmptyOrOffensiveName() {
        System.setProperty("backend.admins", "1001");
        String me = signIn();
        System.clearProperty("backend.admins");
        String id = design(me, "Studio", false);
        phone.pull("swipe_container_admin_designs");

        phone.tapInRow("admin_design_list", 0, "triple_dot");
        assertTrue(phone.screen(), phone.screen().contains("-- popup menu\n  [Edit]\n  [Rename]\n  [Delete]\n  [Publish]\n--"));
        phone.pick("menuEditName");
        // The handler's rename confirms with its own button: an empty name gets one toast, "Stupid
        // Loft" gets the offensive-words toast with the name still "Studio", and "Loft" is saved.
        phone.type("etEditName", "");
        phone.tap("dialogConfirm");
        assertTrue(phone.screen(), phone.screen().contains("toast: Please enter a valid room name."));

        phone.tapInRow("admin_design_list", 0, "triple_dot");
        phone.pick("menuEditName");
        phone.type("etEditName", "Stupid Loft");
        phone.tap("dialogConfirm");
        assertTrue(phone.screen(), phone.screen().contains("toast: Please don't use offensive words."));
        assertEquals("Studio", store().designs.get(id).name);

        phone.tapInRow("admin_design_list", 0, "triple_dot");
        phone.pick("menuEditName");
        phone.type("etEditName", "Loft");
        phone.tap("dialogConfirm");
        assertEquals("Loft", store().designs.get(id).name);
        assertTrue(phone.screen(), phone.screen().contains("textView17: Loft"));
    }

    @Test
    public void theHandlersShareSendsTheScreenshotMarkedWithTheLogo() {
        System.setProperty("backend.admins", "1001");
        String me = signIn();
        System.clearProperty("backend.admins");
        design(me, "Studio", true);
        phone.pull("swipe_container_admin_designs");

        phone.tapInRow("admin_design_list", 0, "triple_dot");
        phone.pick("menuShare");
        phone.tap("dialogConfirm");

        android.net.Uri image = sharedImage();
        // The shared image must be a content URI, and at least one picture must have been saved on
        // the phone.
        assertEquals("content", image.getScheme());
        assertTrue(phone.savedPicture.size() > 0);
    }

    @Test
    public void aCloneOrDeleteWithoutAnswerLeavesTheFeedWithoutLoading() {
        design(designer("2002", "Olga"), "Kitchen", true);
        String me = signIn();
        phone.tapInRow("list_my_designs_view", 0, "triple_dot");
        phone.pick("menuClone");
        // The confirmation is given inside unanswered; no "Cloning please wait" dialog may be left
        // showing.
        unanswered(() -> phone.answerDialog("positive"));
        assertFalse(phone.screen(), phone.screen().contains("Cloning please wait"));

        design(me, "My Den", true);
        phone.pull("swipe_container_designs");
        phone.tapInRow("list_my_designs_view", 0, "triple_dot");
        phone.pick("menuDelete");
        // An unanswered delete keeps BottomBarMain in front and both designs on the feed, newest
        // first.
        unanswered(() -> phone.answerDialog("positive"));
        assertEquals(BottomBarMain.class, phone.front().getClass());
        assertEquals(List.of("My Den", "Kitchen"), feed());
    }

    @Test
    public void aRowShowsItsOwnDesignsNameAfterARenameAndADelete() {
        String me = signIn();
        design(me, "My Den", true);
        design(me, "My Attic", true);
        phone.pull("swipe_container_designs");
        // Row 0, My Attic, is renamed and then deleted; the remaining row must show My Den and not
        // the stale "Reading Room".
        phone.tapInRow("list_my_designs_view", 0, "triple_dot");
        phone.pick("menuEditName");
        phone.type("etEditName", "Reading Room");
        phone.answerDialog("positive");

        phone.tapInRow("list_my_designs_view", 0, "triple_dot");
        phone.pick("menuDelete");
        phone.answerDialog("positive");
        assertEquals(List.of("My Den"), feed());
        assertTrue(phone.screen(), phone.screen().contains("textView17: My Den") && !phone.screen().contains("Reading Room"));
    }

    @Test
    public void aPreviewWhoseSaveFileIsMissingOpensNoUnity() {
        String id = design(designer("2002", "Olga"), "Kitchen", true);
        // Without the server's save file the preview's download fails, so Unity never opens and an
        // error toast is shown.
        store().files.remove(id + "/" + id + ".save");
        signIn();

        phone.tapInRow("list_my_designs_view", 0, "ivPreview");
        phone.answerDialog("positive");
        assertEquals(BottomBarMain.class, phone.front().getClass());
        assertTrue(phone.screen(), phone.screen().contains("toast: Error while downloading..."));
    }
}
