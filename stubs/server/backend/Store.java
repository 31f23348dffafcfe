// Stand-in for the app's backend server, for local runs and tests: the in-memory data and the rules that change it.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** All state of the stand-in backend. BackendServer calls it while holding the store's monitor. */
public class Store {
    public static final List<String> OFFENSIVE = Arrays.asList("idiot", "stupid", "damn", "crap", "shit", "fuck", "badword");
    public static final long DAY = 24L * 3600 * 1000;

    public static class Designer {
        public String id, username, displayName, imageUrl, facebookId, loggedInFrom;
        public final Set<String> followers = new LinkedHashSet<>(), follows = new LinkedHashSet<>();
        public boolean storeRated;
        public long created, lastActive;
        public int gold, silver, bronze;
    }

    public static class Design {
        public String id, name, type = "New", state = "DRAFT", designerId, parentId, challengeId;
        public String cloneable, viewable, categoryId, challengeRules, winningDesignId, medal;
        public boolean cloned, challengeDesign;
        public final Set<String> likes = new LinkedHashSet<>(), favourites = new LinkedHashSet<>();
        public long created, published, modelUpdated, expiresAt, durationSeconds, announced;
        public int editorsChoiceRank;
    }

    public static class Comment {
        public String designId, designerId, text;
        public long created;
    }

    public static class Notification {
        public String toId, type, message, senderId, senderName, senderImageUrl, designId;
        public long created;
    }

    /** A request the store refuses; the server answers {"message"} with this status. */
    public static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int status;
        public Fail(int status, String message) { super(message); this.status = status; }
    }

    public final Map<String, Designer> designers = new LinkedHashMap<>();
    public final Map<String, Design> designs = new LinkedHashMap<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Notification> notifications = new ArrayList<>();
    public final List<Map<String, Object>> errorReports = new ArrayList<>();
    /** Design files keyed "designId/fileName", e.g. "abc/screenShot.jpg" or "abc/abc.save". */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Uploaded deviceInfo parts keyed by their file name. */
    public final Map<String, byte[]> deviceInfo = new LinkedHashMap<>();
    private static long counter;
    private long lastStamp;

    public synchronized void clear() {
        designers.clear(); designs.clear(); comments.clear(); notifications.clear();
        errorReports.clear(); files.clear(); deviceInfo.clear();
    }

    // ---- helpers ----

    public static synchronized String newId() {
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, ++counter);
    }

    /** Strictly increasing time in ms, so "newest first" never ties. */
    long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    static String date(long t) {
        return t == 0 ? null : new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date(t));
    }

    public static boolean offensive(String text) {
        if (text == null) return false;
        for (String w : text.toLowerCase().split("[^\\p{L}\\p{N}]+")) if (OFFENSIVE.contains(w)) return true;
        return false;
    }

    static void checkWords(String text) {
        if (offensive(text)) throw new Fail(422, "Please don't use offensive words.");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean listed(String property, String value) {
        for (String s : System.getProperty(property, "").split(","))
            if (!s.trim().isEmpty() && s.trim().equals(value)) return true;
        return false;
    }

    public static List<String> roles(String facebookId) {
        List<String> r = new ArrayList<>();
        if (listed("backend.admins", facebookId)) r.add("ADMIN");
        if (listed("backend.marketing", facebookId)) r.add("MARKETING_ADMIN");
        return r;
    }

    public Designer designer(String id) {
        Designer u = id == null ? null : designers.get(id);
        if (u == null) throw new Fail(404, "No designer " + id);
        return u;
    }

    public Design design(String id) {
        Design d = id == null ? null : designs.get(id);
        if (d == null) throw new Fail(404, "No design " + id);
        return d;
    }

    public void touch(String designerId) {
        Designer u = designerId == null ? null : designers.get(designerId);
        if (u != null) u.lastActive = System.currentTimeMillis();
    }

    static boolean live(Design d) { return !"ARCHIVE".equals(d.state); }
    static boolean published(Design d) { return "PUBLISHED".equals(d.state); }
    public static boolean isChallenge(Design d) { return d.challengeDesign && d.parentId == null; }

    List<Design> designs(Predicate<Design> p, Comparator<Design> order) {
        return designs.values().stream().filter(p).sorted(order).collect(Collectors.toList());
    }

    static final Comparator<Design> NEWEST = Comparator.comparingLong((Design d) -> d.created).reversed();
    static final Comparator<Design> NEWEST_PUBLISHED = Comparator.comparingLong((Design d) -> d.published).reversed();
    static final Comparator<Design> MOST_LIKED = Comparator.comparingInt((Design d) -> -d.likes.size())
            .thenComparingInt(d -> -d.favourites.size()).thenComparingLong(d -> d.published);

    // ---- designers ----

    /** Create-or-get by facebookId. */
    public Designer login(String facebookId, String displayName, String imageUrl, String loggedInFrom) {
        if (facebookId == null || facebookId.isEmpty()) throw new Fail(400, "facebookId is required");
        for (Designer u : designers.values())
            if (facebookId.equals(u.facebookId)) {
                if (imageUrl != null && !imageUrl.isEmpty()) u.imageUrl = imageUrl;
                u.lastActive = System.currentTimeMillis();
                return u;
            }
        Designer u = new Designer();
        u.id = newId();
        u.username = u.facebookId = facebookId;
        u.displayName = displayName == null || displayName.trim().isEmpty() ? "Designer" : displayName.trim();
        u.imageUrl = imageUrl == null ? "" : imageUrl;
        u.loggedInFrom = loggedInFrom == null ? "FACEBOOK" : loggedInFrom;
        u.created = u.lastActive = stamp();
        designers.put(u.id, u);
        return u;
    }

    public Designer patchDesigner(String id, JsonObject body) {
        Designer u = designer(id);
        String name = str(body, "displayName");
        if (name != null) {
            if (name.trim().isEmpty()) throw new Fail(422, "The name must not be empty.");
            checkWords(name);
            u.displayName = name.trim();
        }
        if (str(body, "storeRated") != null) u.storeRated = Boolean.parseBoolean(str(body, "storeRated"));
        if (str(body, "imageUrl") != null) u.imageUrl = str(body, "imageUrl");
        u.lastActive = System.currentTimeMillis();
        return u;
    }

    public List<Designer> searchDesigners(String part, String myId) {
        String p = part == null ? "" : part.toLowerCase();
        return designers.values().stream()
                .filter(u -> !u.id.equals(myId) && u.displayName.toLowerCase().contains(p))
                .sorted(Comparator.comparing((Designer u) -> u.displayName.toLowerCase()).thenComparingLong(u -> u.created))
                .collect(Collectors.toList());
    }

    public Designer follow(String targetId, String myId, boolean follow) {
        Designer t = designer(targetId), me = designer(myId);
        if (t == me) throw new Fail(422, "You can't crash yourself.");
        if (follow) {
            if (t.followers.add(me.id)) notify(t.id, "CRASH", me, null, " is now crashing you");
            me.follows.add(t.id);
        } else {
            t.followers.remove(me.id);
            me.follows.remove(t.id);
        }
        return t;
    }

    public List<Designer> designersByIds(Collection<String> ids) {
        return ids.stream().map(designers::get).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /** The create screen's templates: the designs of the account whose facebookId is -Dbackend.templateAccount. */
    public List<Design> templates() {
        String facebookId = System.getProperty("backend.templateAccount");
        for (Designer u : designers.values()) if (u.facebookId.equals(facebookId)) return profileDesigns("mydesigns", u.id);
        return new ArrayList<>();
    }

    public long designsCount(String id) {
        return designs.values().stream().filter(d -> id.equals(d.designerId) && published(d)).count();
    }

    // ---- designs ----

    /** S/design/create from Unity: creates the design, or updates one made earlier (POST /designs, upload). */
    public Design createDesign(JsonObject b) {
        String id = str(b, "id");
        if (id == null || id.isEmpty()) id = newId();
        String name = str(b, "name");
        checkWords(name);
        Design d = designs.get(id);
        if (d == null) {
            d = new Design();
            d.id = id;
            d.created = d.modelUpdated = stamp();
            d.designerId = str(b, "designerId");
            if (str(b, "state") != null) d.state = str(b, "state");
            designs.put(id, d);
        }
        if (name != null) d.name = name.trim();
        if (d.name == null) d.name = "Untitled";
        if (str(b, "type") != null && !d.cloned) d.type = str(b, "type");
        if (str(b, "cloneable") != null) d.cloneable = str(b, "cloneable");
        if (str(b, "viewable") != null) d.viewable = str(b, "viewable");
        if (str(b, "categoryId") != null) d.categoryId = str(b, "categoryId");
        if (str(b, "challengeRules") != null) d.challengeRules = str(b, "challengeRules");
        if (str(b, "expireDuration") != null) d.durationSeconds = Long.parseLong(str(b, "expireDuration"));
        if (!d.cloned && str(b, "challengeDesign") != null) {
            Designer u = designers.get(d.designerId);
            d.challengeDesign = Boolean.parseBoolean(str(b, "challengeDesign")) && u != null && roles(u.facebookId).contains("ADMIN");
        }
        return d;
    }

    /** POST S/designs (hal+json) from CreateRoom: designer is "/designers/{id}". */
    public Design createHal(JsonObject b) {
        String name = str(b, "name"), ref = str(b, "designer");
        checkWords(name);
        Design d = new Design();
        d.id = newId();
        d.name = name == null ? "Untitled" : name.trim();
        d.designerId = ref == null ? null : ref.substring(ref.lastIndexOf('/') + 1);
        if (str(b, "state") != null) d.state = str(b, "state");
        // The admin's create button (DesignChallengeFragment -> CreateRoom) makes challenges.
        Designer u = designers.get(d.designerId);
        d.challengeDesign = u != null && roles(u.facebookId).contains("ADMIN");
        d.cloneable = str(b, "cloneable");
        d.viewable = str(b, "viewable");
        d.created = d.modelUpdated = stamp();
        designs.put(d.id, d);
        return d;
    }

    public Design patchDesign(String id, JsonObject b) {
        Design d = design(id);
        String name = str(b, "name");
        if (name != null) {
            if (name.trim().isEmpty()) throw new Fail(422, "The name must not be empty.");
            checkWords(name);
            d.name = name.trim();
        }
        String rank = str(b, "editorsChoiceRank");
        if (rank != null) d.editorsChoiceRank = rank.trim().isEmpty() ? 0 : Integer.parseInt(rank.trim());
        String ts = str(b, "modelUpdatedTimestamp");
        if (ts != null) d.modelUpdated = ts.matches("\\d+") ? Long.parseLong(ts) : stamp();
        if (str(b, "challengeRules") != null) d.challengeRules = str(b, "challengeRules");
        if (str(b, "categoryId") != null) d.categoryId = str(b, "categoryId");
        if (str(b, "expireDuration") != null) d.durationSeconds = Long.parseLong(str(b, "expireDuration"));
        return d;
    }

    public Design cloneDesign(String id, String myId) {
        Design src = design(id);
        Designer me = designer(myId);
        if (!live(src)) throw new Fail(422, "This design was deleted.");
        if (isChallenge(src) && !published(src))
            throw new Fail(422, "DRAFT".equals(src.state) || "UNPUBLISHED".equals(src.state) ? "This challenge is not open." : "This challenge has ended.");
        Design c = new Design();
        c.id = newId();
        c.name = src.name;
        c.type = "Clone";
        c.designerId = me.id;
        c.parentId = src.id;
        c.challengeId = isChallenge(src) ? src.id : src.challengeId;
        c.cloned = true;
        c.challengeDesign = src.challengeDesign;
        c.challengeRules = src.challengeRules;
        c.categoryId = src.categoryId;
        c.cloneable = src.cloneable;
        c.viewable = src.viewable;
        c.created = c.modelUpdated = stamp();
        designs.put(c.id, c);
        String prefix = src.id + "/";
        for (String key : new ArrayList<>(files.keySet()))
            if (key.startsWith(prefix)) {
                String file = key.substring(prefix.length());
                if (file.equals(src.id + ".save")) file = c.id + ".save";
                files.put(c.id + "/" + file, files.get(key));
            }
        notify(src.designerId, "CLONE", me, src.id, " cloned your design " + src.name);
        return c;
    }

    public Design publish(String id) {
        tick();
        Design d = design(id);
        if (!live(d)) throw new Fail(422, "This design was deleted.");
        if (isChallenge(d)) {
            if (published(d)) return d;
            if ("AWAITING".equals(d.state) || "EXPIRED".equals(d.state)) throw new Fail(422, "This challenge has ended.");
            d.published = stamp();
            d.expiresAt = d.published + duration(d) * 1000;
        } else {
            Design ch = d.challengeId == null ? null : designs.get(d.challengeId);
            if (ch != null && !published(ch)) throw new Fail(422, "This challenge has ended.");
            d.published = stamp();
        }
        d.state = "PUBLISHED";
        return d;
    }

    public Design setState(String id, String state) {
        Design d = design(id);
        d.state = state;
        return d;
    }

    public Design like(String id, String myId, boolean favourite) {
        Design d = design(id);
        Designer me = designer(myId);
        Set<String> set = favourite ? d.favourites : d.likes;
        if (set.remove(me.id)) return d;
        set.add(me.id);
        if (favourite) notify(d.designerId, "FAVOURITE", me, d.id, " added your design " + d.name + " to favourites");
        else notify(d.designerId, "LIKE", me, d.id, " liked your design " + d.name);
        return d;
    }

    public List<Design> searchDesigns(String name) {
        String p = name == null ? "" : name.toLowerCase();
        return designs(d -> published(d) && !isChallenge(d) && d.name != null && d.name.toLowerCase().contains(p), NEWEST_PUBLISHED);
    }

    // ---- comments ----

    public Comment comment(String designId, String designerId, String text) {
        Design d = design(designId);
        Designer u = designer(designerId);
        if (text == null || text.trim().isEmpty()) throw new Fail(422, "The comment is empty.");
        checkWords(text);
        Comment c = new Comment();
        c.designId = d.id;
        c.designerId = u.id;
        c.text = text.trim();
        c.created = stamp();
        comments.add(c);
        notify(d.designerId, "COMMENT", u, d.id, " commented on your design " + d.name);
        return c;
    }

    public List<Comment> comments(String designId) {
        design(designId);
        return comments.stream().filter(c -> c.designId.equals(designId)).collect(Collectors.toList());
    }

    // ---- profile ----

    public List<Design> profileDesigns(String kind, String id) {
        designer(id);
        switch (kind) {
            case "mydesigns": return designs(d -> id.equals(d.designerId) && live(d) && !d.cloned, NEWEST);
            case "myclones": return designs(d -> id.equals(d.designerId) && live(d) && d.cloned, NEWEST);
            case "favourites": return designs(d -> live(d) && d.favourites.contains(id), NEWEST);
            case "designersDesigns": return designs(d -> id.equals(d.designerId) && published(d) && !d.cloned, NEWEST_PUBLISHED);
            case "designersClones": return designs(d -> id.equals(d.designerId) && published(d) && d.cloned, NEWEST_PUBLISHED);
            default: throw new Fail(404, "No profile list " + kind);
        }
    }

    public Map<String, Object> summary(String id) {
        Designer u = designer(id);
        return map("designerName", u.displayName, "noOfFollowers", u.followers.size(), "noOfFollows", u.follows.size(),
                "noOfPublishedDesigns", profileDesigns("designersDesigns", id).size(),
                "noOfFavorites", profileDesigns("favourites", id).size(),
                "noOfPublishedClones", profileDesigns("designersClones", id).size(),
                "noOfTotalDesigns", profileDesigns("mydesigns", id).size(),
                "noOfTotalClones", profileDesigns("myclones", id).size());
    }

    // ---- challenges ----

    long duration(Design challenge) {
        return challenge.durationSeconds > 0 ? challenge.durationSeconds : Long.getLong("backend.challengeSeconds", 7 * 24 * 3600L);
    }

    /** Published challenges whose time ran out wait for the admin's announcement. */
    public void tick() {
        long now = System.currentTimeMillis();
        for (Design d : designs.values())
            if (isChallenge(d) && published(d) && d.expiresAt > 0 && now >= d.expiresAt) d.state = "AWAITING";
    }

    Design challengeOf(Design d) {
        return isChallenge(d) ? d : d.challengeId == null ? null : designs.get(d.challengeId);
    }

    public long secondsLeft(Design d) {
        Design ch = challengeOf(d);
        if (ch == null || !published(ch)) return 0;
        return Math.max(0, (ch.expiresAt - System.currentTimeMillis() + 999) / 1000);
    }

    /** The challenge announced last that has a winner; it is shown first in the challenge list. */
    String currentChampionId() {
        return designs.values().stream().filter(d -> isChallenge(d) && "EXPIRED".equals(d.state) && d.winningDesignId != null)
                .max(Comparator.comparingLong(d -> d.announced)).map(d -> d.id).orElse(null);
    }

    public List<Design> challenges() {
        String champion = currentChampionId();
        return designs(d -> isChallenge(d) && Arrays.asList("PUBLISHED", "AWAITING", "EXPIRED").contains(d.state),
                Comparator.comparing((Design d) -> !d.id.equals(champion)).thenComparing(NEWEST_PUBLISHED));
    }

    public List<Design> topRank(String challengeId) {
        design(challengeId);
        return designs(d -> challengeId.equals(d.challengeId) && published(d), MOST_LIKED);
    }

    public List<Design> editorChoice(String challengeId) {
        design(challengeId);
        return designs(d -> challengeId.equals(d.challengeId) && live(d) && d.editorsChoiceRank > 0,
                Comparator.comparingInt((Design d) -> d.editorsChoiceRank).thenComparingLong(d -> d.created));
    }

    public List<Design> byParent(String parentId) {
        design(parentId);
        return designs(d -> parentId.equals(d.parentId) && published(d), NEWEST_PUBLISHED);
    }

    public List<Designer> winners() {
        return designers.values().stream().filter(u -> u.gold + u.silver + u.bronze > 0)
                .sorted(Comparator.comparingInt((Designer u) -> -u.gold).thenComparingInt(u -> -u.silver)
                        .thenComparingInt(u -> -u.bronze).thenComparing(u -> u.displayName.toLowerCase()))
                .collect(Collectors.toList());
    }

    static final List<String> MEDALS = Arrays.asList("GOLD", "SILVER", "BRONZE");

    /** Entries that won a medal: latest announcement first, gold before silver before bronze. */
    public List<Design> topDesigns() {
        return designs(d -> d.medal != null && live(d), Comparator.comparingLong((Design d) -> -d.announced)
                .thenComparingInt(d -> MEDALS.indexOf(d.medal)));
    }

    public List<Design> unpublishedEntries(String userId) {
        designer(userId);
        return designs(d -> userId.equals(d.designerId) && d.challengeId != null
                && ("DRAFT".equals(d.state) || "UNPUBLISHED".equals(d.state)), NEWEST);
    }

    public Design announce(String challengeId) {
        tick();
        Design ch = design(challengeId);
        if (!isChallenge(ch)) throw new Fail(422, "This design is not a challenge.");
        if ("EXPIRED".equals(ch.state)) throw new Fail(422, "The result was already announced.");
        if (!published(ch) && !"AWAITING".equals(ch.state)) throw new Fail(422, "This challenge was not published.");
        List<Design> ranked = topRank(challengeId);
        ch.state = "EXPIRED";
        ch.announced = stamp();
        ch.expiresAt = Math.min(ch.expiresAt, ch.announced);
        for (int i = 0; i < 3 && i < ranked.size(); i++) {
            Design e = ranked.get(i);
            e.medal = MEDALS.get(i);
            e.announced = ch.announced;
            Designer u = designers.get(e.designerId);
            if (u == null) continue;
            if (i == 0) u.gold++; else if (i == 1) u.silver++; else u.bronze++;
        }
        if (!ranked.isEmpty()) ch.winningDesignId = ranked.get(0).id;
        return ch;
    }

    // ---- notifications ----

    void notify(String toId, String type, Designer from, String designId, String message) {
        if (toId == null || from == null || toId.equals(from.id) || !designers.containsKey(toId)) return;
        add(toId, type, from.id, from.displayName, from.imageUrl, designId, message, stamp());
    }

    void add(String toId, String type, String senderId, String senderName, String senderImageUrl, String designId, String message, long created) {
        Notification n = new Notification();
        n.toId = toId; n.type = type; n.senderId = senderId; n.senderName = senderName;
        n.senderImageUrl = senderImageUrl; n.designId = designId; n.message = message; n.created = created;
        notifications.add(n);
    }

    public List<Notification> notificationsFor(String myId) {
        return notifications.stream().filter(n -> n.toId.equals(myId))
                .sorted(Comparator.comparingLong((Notification n) -> n.created).reversed()).collect(Collectors.toList());
    }

    /** S/notification/users/send: one GLOBEL notification per designer of the chosen activity group. */
    public int sendToUsers(JsonObject b) {
        String type = str(b, "activeType"), title = str(b, "title"), message = str(b, "message"), from = str(b, "userId");
        if (message == null || message.trim().isEmpty()) throw new Fail(422, "The message is empty.");
        int days;
        if ("NOT_ACTIVE_FOR_TWO_WEEKS".equals(type)) days = 14;
        else if ("NOT_ACTIVE_FOR_MONTH".equals(type)) days = 30;
        else if ("NOT_ACTIVE_FOR_THREE_MONTHS".equals(type)) days = 90;
        else if ("ALL_ACTIVE_USERS".equals(type)) days = 0;
        else throw new Fail(422, "Unknown activeType " + type);
        Designer sender = from == null ? null : designers.get(from);
        long now = System.currentTimeMillis(), stamp = stamp();
        int sent = 0;
        for (Designer u : designers.values()) {
            if (u == sender || (days > 0 && now - u.lastActive < days * DAY)) continue;
            add(u.id, "GLOBEL", from, title == null ? "" : title, sender == null ? null : sender.imageUrl, null, " " + message.trim(), stamp);
            sent++;
        }
        return sent;
    }

    // ---- uploads ----

    /** Stores the non-empty parts as the design's files and bumps modelUpdatedTimestamp. */
    public List<String> upload(String designId, Map<String, byte[]> parts) {
        List<String> saved = new ArrayList<>();
        for (Map.Entry<String, byte[]> p : parts.entrySet()) {
            if (p.getValue().length == 0) continue;
            String name = p.getKey().equals("saveFile") ? designId + ".save"
                    : p.getKey().equals("celling") ? "ceiling.jpg" : p.getKey() + ".jpg";
            files.put(designId + "/" + name, p.getValue());
            saved.add(name);
        }
        Design d = designs.get(designId);
        if (d != null && !saved.isEmpty()) d.modelUpdated = stamp();
        return saved;
    }

    // ---- JSON views ----

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    long count(Predicate<Design> p) {
        return designs.values().stream().filter(p).count();
    }

    public Map<String, Object> view(Design d, String myId) {
        Designer u = designers.get(d.designerId);
        Map<String, Object> m = map("id", d.id, "name", d.name, "type", d.type, "state", d.state, "designerId", d.designerId,
                "designerName", u == null ? "" : u.displayName, "designerImgUrl", u == null ? "" : u.imageUrl);
        if (d.parentId != null) {
            Design p = designs.get(d.parentId), ch = challengeOf(d);
            Designer pu = p == null ? null : designers.get(p.designerId);
            m.putAll(map("parentId", d.parentId, "parentDesignerName", pu == null ? "" : pu.displayName,
                    "parentDesignState", ch != null ? ch.state : p == null ? "ARCHIVE" : p.state, "challengeId", d.challengeId));
        }
        Design winner = d.winningDesignId == null ? null : designs.get(d.winningDesignId);
        Designer wu = winner == null ? null : designers.get(winner.designerId);
        m.putAll(map("liked", myId != null && d.likes.contains(myId), "favoured", myId != null && d.favourites.contains(myId),
                "cloned", d.cloned, "challengeDesign", d.challengeDesign,
                "numberOfLikes", d.likes.size(), "numberOfFavourites", d.favourites.size(),
                "numberOfComments", comments.stream().filter(c -> c.designId.equals(d.id)).count(),
                "numberOfClones", count(c -> d.id.equals(c.parentId) && published(c)),
                "totalNumberOfClones", count(c -> d.id.equals(c.parentId) && live(c)),
                "createdDate", date(d.created), "publishedDate", date(d.published), "modelUpdatedTimestamp", String.valueOf(d.modelUpdated),
                "cloneable", d.cloneable, "viewable", d.viewable, "categoryId", d.categoryId, "challengeRules", d.challengeRules,
                "expireDuration", secondsLeft(d), "winningDesignId", d.winningDesignId,
                "winnerName", wu == null ? null : wu.displayName, "winnerImageUrl", wu == null ? null : wu.imageUrl,
                "editorsChoiceRank", d.editorsChoiceRank, "currentChampion", d.id.equals(currentChampionId()), "medal", d.medal));
        return m;
    }

    public Map<String, Object> view(Designer u, String myId) {
        return map("id", u.id, "username", u.username, "displayName", u.displayName, "imageUrl", u.imageUrl,
                "facebookId", u.facebookId, "loggedInFrom", u.loggedInFrom,
                "followersCount", u.followers.size(), "followsCount", u.follows.size(),
                "designsCount", count(d -> u.id.equals(d.designerId) && published(d) && !d.cloned),
                "clonesCount", count(d -> u.id.equals(d.designerId) && published(d) && d.cloned),
                "followers", new ArrayList<>(u.followers),
                "designs", designs.values().stream().filter(d -> u.id.equals(d.designerId) && live(d)).map(d -> d.id).collect(Collectors.toList()),
                "myFollows", new ArrayList<>(u.follows), "following", myId != null && u.followers.contains(myId),
                "roles", roles(u.facebookId), "storeRated", u.storeRated,
                "noOfGoldMedals", u.gold, "noOfSilverMedals", u.silver, "noOfBronzeMedals", u.bronze);
    }

    /** A winner row: read by the app as a Design, so the unboxed booleans are present too. */
    public Map<String, Object> winnerView(Designer u) {
        Map<String, Object> m = view(u, null);
        m.putAll(map("liked", false, "favoured", false, "cloned", false, "challengeDesign", false));
        return m;
    }

    public Map<String, Object> view(Comment c) {
        Designer u = designers.get(c.designerId);
        return map("text", c.text, "designerId", c.designerId, "designerName", u == null ? "" : u.displayName,
                "designerProfileUrl", u == null ? "" : u.imageUrl, "designId", c.designId, "createdDate", date(c.created));
    }

    public Map<String, Object> view(Notification n) {
        return map("type", n.type, "message", n.message, "senderId", n.senderId, "senderName", n.senderName,
                "senderImageUrl", n.senderImageUrl, "designId", n.designId, "createdDate", date(n.created));
    }
}
