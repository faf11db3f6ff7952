// Stand-in for the app's backend (not the real one): all server state, in memory. Operator content
// (catalogues, articles, tests, masters ...) comes from seed.json; everything else from requests.
// Callers hold the Db monitor (StubServer runs each request synchronized on it).
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

final class Db {
    final M seed;
    int seq = 1000;
    final Map<Integer, M> users = new LinkedHashMap<>(), rows = new LinkedHashMap<>(), replies = new LinkedHashMap<>(),
            orders = new LinkedHashMap<>(), testUsers = new LinkedHashMap<>(), paySubs = new LinkedHashMap<>(),
            accounts = new LinkedHashMap<>(), posts = new LinkedHashMap<>(), custom = new HashMap<>(),
            mingshu = new HashMap<>(), comics = new LinkedHashMap<>();
    final Map<String, Integer> byLogin = new HashMap<>();
    /** Once-per-user marks: "q:uid:qid" question like, "r:uid:rid" reply praise, "s:uid:date" share, "c:uid:date" box,
     *  "n:uid" new-user banner. */
    final Set<String> marks = new HashSet<>();
    /** "a:b" = a follows b, in order of following. */
    final Set<String> follows = new LinkedHashSet<>();
    /** "uid:qid" -> time favourited. */
    final Map<String, Long> favs = new LinkedHashMap<>();
    final List<M> msgs = new ArrayList<>(), ledger = new ArrayList<>(), appraisals = new ArrayList<>(),
            logs = new ArrayList<>(), postReplies = new ArrayList<>(), cash = new ArrayList<>();
    final Map<Integer, TreeSet<String>> signs = new HashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Payment orders by order number; they stay unpaid (status 0). */
    final Map<String, M> payOrders = new LinkedHashMap<>();

    Db(M seed) {
        this.seed = seed;
        for (M s : seed.list("users")) {
            M u = newUser(s.i("userId"), s.s("loginName"), md5(s.s("pwd")));
            s.forEach((k, v) -> { if (!k.equals("pwd") && !k.equals("earned")) u.put(k, v); });
            if (s.l("earned") > 0) {
                gold(u.i("userId"), s.l("earned"), "历史解答收入", "", true, true);
                ledger.get(ledger.size() - 1).with("$t", System.currentTimeMillis() - 30 * 86400000L, "dates", fmt(System.currentTimeMillis() - 30 * 86400000L, LEDGER_DATE));
            }
        }
        for (M r : seed.list("rows")) {
            M row = content(r.i("kind"), r.i("appuserId")).with("askTime", now(0));
            row.putAll(r);
            rows.put(row.i("smAskQuestionId"), row);
        }
        for (M c : seed.list("comics")) comics.put(c.i("cartoonid"), c.copy());
    }

    int next() { return ++seq; }

    // ---- time ----
    static String now(long minusDays) { return fmt(System.currentTimeMillis() - minusDays * 86400000L, "yyyy-MM-dd HH:mm:ss"); }
    static String fmt(long ms, String pat) { return DateTimeFormatter.ofPattern(pat).format(Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault())); }
    /** PointHistory.dates as the records screen reads it */
    static final String LEDGER_DATE = "yyyy年MM月dd日 HH:mm";
    static String today() { return LocalDate.now().toString(); }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** A page of a list whose first page is 1. */
    static <T> List<T> page(List<T> l, int page, int size) {
        int from = Math.max(page, 1) * size - size;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    /** A page of a list whose first page is 0 (the app's list screens start there). */
    static <T> List<T> page0(List<T> l, int page, int size) { return page(l, page + 1, size); }

    static <T> List<T> where(Collection<T> c, Predicate<T> p) {
        List<T> l = new ArrayList<>();
        for (T t : c) if (p.test(t)) l.add(t);
        return l;
    }

    /** Deterministic pick from a seed list of strings, by a key. */
    static String pick(List<?> l, String key) { return l.isEmpty() ? "" : String.valueOf(l.get(Math.floorMod(key.hashCode(), l.size()))); }

    // ---- users ----
    M newUser(int id, String login, String pwd) {
        if (id == 0) id = next();
        M u = new M("userId", id, "id", id, "loginName", login, "password", pwd, "userName", "缘友" + id, "userHeadUrl", "",
                "sex", 0, "birthday", "", "city", "", "email", "", "telephone", login.matches("\\d{11}") ? login : "",
                "frameOfMind", "", "constellation", "", "constellationType", 0, "perfectInfo", 0, "latitude", 0, "longitude", 0,
                "appraiseType", 0, "userPoints", 0L, "progold", 0L, "totalPoints", 0L, "hadUsePoints", 0L, "userLevel", 1,
                "online", 1, "trial", 0, "ischat", 0, "note", "", "photos", "", "getuiId", "", "smMasterTypeList", new ArrayList<>());
        users.put(id, u);
        byLogin.put(login, id);
        return u;
    }

    M user(int id) { return users.get(id); }
    M user(String login) { Integer id = byLogin.get(login); return id == null ? null : users.get(id); }
    String name(int id) { M u = user(id); return u == null ? "" : u.s("userName"); }
    long spendable(M u) { return u.l("userPoints") - u.l("progold"); }

    /** The UserSystem view of u as seen by viewer (password only for the user themself), counters derived. */
    M out(M u, int viewer) {
        int id = u.i("userId");
        M o = u.copy();
        if (viewer != id) o.remove("password");
        int asks = 0, done = 0, rep = 0, qrep = 0, acc = 0;
        for (M r : rows.values()) if (r.i("kind") == 1 && r.i("appuserId") == id) { asks++; if (r.i("status") == 2) done++; }
        for (M r : replies.values()) if (r.i("appuserId") == id) {
            rep++;
            if (r.i("isAccept") == 1) acc++;
            M row = rows.get(r.i("smAskQuestionId"));
            if (row != null && row.i("kind") == 1) qrep++;
        }
        List<M> apps = where(appraisals, a -> a.i("muid") == id);
        int good = where(apps, a -> a.i("level") >= 3).size();
        String odds = !apps.isEmpty() ? good * 100 / apps.size() + "%" : rep > 0 ? acc * 100 / rep + "%" : "0%";
        List<M> al = new ArrayList<>();
        for (M a : apps) al.add(new M("userName", name(a.i("uid")), "userHeadUrl", user(a.i("uid")) == null ? "" : user(a.i("uid")).s("userHeadUrl"),
                "level", a.i("level"), "content", a.s("content"), "createtime", a.s("createtime")));
        return o.with("askCount", asks, "twCount", asks, "askCountStatus1", asks - done, "askCountStatus2", done, "replyCount", qrep,
                "acceptCount", acc, "fssl", fans(id).size(), "hssl", following(id).size(), "gxWme", rel(viewer, id), "goodOdds", odds,
                "zts", rep, "ischat", Money.chatting(this, viewer, id) ? 1 : 0, "buycount", where(orders.values(), x -> x.i("userid") == id && x.i("status") >= 1).size(),
                "rewardcount", where(ledger, x -> x.i("$u") == id && x.s("msg").startsWith("打赏")).size(), "masterappraiseList", al);
    }

    List<Integer> following(int id) { List<Integer> l = new ArrayList<>(); for (String f : follows) if (f.startsWith(id + ":")) l.add(Integer.parseInt(f.substring(f.indexOf(':') + 1))); return l; }
    List<Integer> fans(int id) { List<Integer> l = new ArrayList<>(); for (String f : follows) if (f.endsWith(":" + id)) l.add(Integer.parseInt(f.substring(0, f.indexOf(':')))); return l; }

    /** Relation of viewer to id: 0 none, 1 viewer follows, 3 mutual. */
    int rel(int viewer, int id) {
        boolean a = follows.contains(viewer + ":" + id), b = follows.contains(id + ":" + viewer);
        return a && b ? 3 : a ? 1 : 0;
    }

    M friend(int id, int viewer) {
        M u = user(id);
        return new M("userId", id, "userName", u == null ? "" : u.s("userName"), "userHeadUrl", u == null ? "" : u.s("userHeadUrl"), "gxWme", rel(viewer, id));
    }

    // ---- gold ----
    /** Moves gold for one user and writes the ledger (PointHistory). earned = counts for rankings; pro = qince gold. */
    void gold(int uid, long amount, String msg, String other, boolean earned, boolean pro) {
        M u = user(uid);
        if (u == null || amount == 0) return;
        u.put("userPoints", u.l("userPoints") + amount);
        if (amount > 0) {
            u.put("totalPoints", u.l("totalPoints") + amount);
            if (pro) u.put("progold", u.l("progold") + amount);
        } else {
            u.put("hadUsePoints", u.l("hadUsePoints") - amount);
            if (u.l("progold") > u.l("userPoints")) u.put("progold", Math.max(0, u.l("userPoints")));
        }
        ledger.add(new M("dates", fmt(System.currentTimeMillis(), LEDGER_DATE), "msg", msg, "shareds", other, "gold", Math.abs(amount), "type", amount > 0 ? 1 : -1,
                "$u", uid, "$earn", earned, "$t", System.currentTimeMillis()));
    }

    long earned(int uid, long since) {
        long s = 0;
        for (M l : ledger) if (l.i("$u") == uid && Boolean.TRUE.equals(l.get("$earn")) && l.l("$t") >= since) s += l.l("gold");
        return s;
    }

    // ---- messages ----
    void msg(int uid, int kind, int mid, String title, String content) {
        if (user(uid) == null) return;
        msgs.add(new M("id", next(), "mid", mid, "kind", kind, "title", title, "content", content, "tips", "", "contenturl", "",
                "replyvoice", "", "createtime", System.currentTimeMillis(), "status", 0, "$u", uid));
    }

    // ---- content rows (questions, articles, tests, videos, fortunes) ----
    M content(int kind, int uid) {
        int id = next();
        return new M("smAskQuestionId", id, "kind", kind, "appuserId", uid, "askTitle", "", "queDes", "", "askTime", now(0),
                "status", 1, "lookCount", 0, "payPoint", 0, "photoUrl", "", "photoUrls", "", "typeName", "", "istop", 0, "isHot", 0,
                "isvip", 0, "isNew", 1, "questionkindid", 0, "ishide", 0, "isFree", 1, "shareCount", 0);
    }

    List<M> topReplies(int qid) {
        List<M> l = where(replies.values(), r -> r.i("smAskQuestionId") == qid && r.i("parentsId") == 0);
        l.sort(Comparator.comparing((M r) -> -r.i("isAccept")).thenComparing(r -> r.i("smAskReplyId")));
        return l;
    }

    /** SmAskQuestionJson view for viewer; detail adds the first reply page, tarots and exam. */
    M q(M row, int viewer, boolean detail) {
        int id = row.i("smAskQuestionId"), owner = row.i("appuserId");
        M o = row.copy();
        List<M> top = topReplies(id);
        int all = where(replies.values(), r -> r.i("smAskQuestionId") == id).size();
        int likes = 0;
        for (String m : marks) if (m.startsWith("q:") && m.endsWith(":" + id)) likes++;
        Long fav = favs.get(viewer + ":" + id);
        o.with("replyCount", all, "answercount", top.size(), "czCount", likes, "isCz", marks.contains("q:" + viewer + ":" + id) ? 1 : 0,
                "isMyFavorites", fav == null ? 0 : 1, "myFavoritesDate", fav == null ? 0 : fav, "pointCount", (long) row.i("payPoint"));
        M u = user(owner);
        if (u != null) {
            boolean hide = row.i("ishide") == 1;
            o.with("userName", hide ? "匿名用户" : u.s("userName"), "userHeadUrl", hide ? "" : u.s("userHeadUrl"), "sex", u.s("sex"));
            if (o.s("askUserName").isEmpty()) o.put("askUserName", hide ? "匿名用户" : u.s("userName"));
        }
        M hot = null;
        for (M r : top) if (r.i("$cz") > 0 && (hot == null || r.i("$cz") > hot.i("$cz"))) hot = r;
        if (hot != null) o.put("smAskReplyHot", r(hot, viewer));
        if (detail) {
            List<M> l = new ArrayList<>();
            for (M r : page(top, 1, 10)) l.add(r(r, viewer));
            o.put("smAskReplyJsons", l);
            if (row.i("kind") == 10 || row.i("kind") == 12) o.put("tarots", row.containsKey("$tarots") ? row.list("$tarots") : seed.list("tarots"));
            if (row.i("kind") == 11) for (M e : seed.list("exams")) if (e.i("examid") == row.i("$exam")) { M x = e.copy(); x.remove("results"); o.put("exam", x); }
        }
        return o;
    }

    /** SmAskReplyJson view (top-level replies carry their children). */
    M r(M rep, int viewer) {
        int id = rep.i("smAskReplyId");
        M o = rep.copy();
        M u = user(rep.i("appuserId")), to = user(rep.i("toappuser"));
        if (u != null) o.with("userName", u.s("userName"), "userHeadUrl", u.s("userHeadUrl"), "sex", u.s("sex"), "userKind", u.i("appraiseType") == 1 ? 1 : 0);
        if (to != null) o.with("touserName", to.s("userName"), "touserHeadUrl", to.s("userHeadUrl"), "tosex", to.s("sex"), "touserKind", to.i("appraiseType") == 1 ? 1 : 0);
        M row = rows.get(rep.i("smAskQuestionId"));
        if (row != null) o.with("askTitle", row.s("askTitle"), "askques", row.s("queDes"), "kind", row.i("kind"), "typeName", row.s("typeName"),
                "status", row.i("status"), "askusername", name(row.i("appuserId")), "askuserhead", user(row.i("appuserId")) == null ? "" : user(row.i("appuserId")).s("userHeadUrl"));
        o.with("czCount", rep.i("$cz"), "isCz", marks.contains("r:" + viewer + ":" + id) ? 1 : 0);
        if (rep.i("parentsId") == 0) {
            List<M> kids = new ArrayList<>();
            for (M c : replies.values()) if (c.i("parentsId") == id) kids.add(r(c, viewer));
            o.with("subAskReplyJsons", kids, "childcount", kids.size());
        }
        return o;
    }

    List<M> qs(List<M> l, int viewer) { List<M> o = new ArrayList<>(); for (M r : l) o.add(q(r, viewer, false)); return o; }
}
