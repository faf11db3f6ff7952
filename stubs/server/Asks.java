// Stand-in for the app's backend (not the real one): questions, replies, praise, accept, tips, favourites,
// search, information articles, videos and comics (server.md groups B and D).
package server;

import java.util.*;

import static server.StubServer.*;

final class Asks {
    private Asks() { }

    /** Favourite tab of a content row: 1 questions, 2 information (articles, videos), 3 tests and fortunes. */
    static int tab(M row) { int k = row.i("kind"); return k == 1 || k == 9 ? 1 : k == 2 ? 2 : 3; }

    static List<M> newest(Collection<M> c) { List<M> l = new ArrayList<>(c); l.sort(Comparator.comparing((M r) -> -r.i("smAskQuestionId"))); return l; }

    static void reg(StubServer s) {
        Db db = s.db;
        // B1/B2 home list: ad/type header + questions with sort and adopted filter
        s.rj("askquestion/quesandad", q -> {
            int adopt = q.i("adopt"), sort = q.i("sort"), size = q.i("pageSize") > 0 ? q.i("pageSize") : 10;
            List<M> l = newest(Db.where(db.rows.values(), r -> r.i("kind") == 1 && (adopt == 0 || (adopt == 1) == (r.i("status") == 2))));
            Map<Integer, Integer> n = new HashMap<>();
            for (M r : db.replies.values()) n.merge(r.i("smAskQuestionId"), 1, Integer::sum);
            Comparator<M> c = sort == 3 ? Comparator.comparing((M r) -> -r.i("payPoint")) : sort == 4 ? Comparator.comparing((M r) -> r.i("payPoint"))
                    : sort == 5 ? Comparator.comparing((M r) -> -n.getOrDefault(r.i("smAskQuestionId"), 0))
                    : sort == 0 ? Comparator.comparing((M r) -> -r.i("istop")).thenComparing(r -> -(2 * n.getOrDefault(r.i("smAskQuestionId"), 0) + r.i("lookCount") + r.i("payPoint")))
                    : (a, b) -> 0;
            l.sort(c);
            return new M("askTypeList", db.seed.list("askTypes"), "topList", db.seed.list("banners"),
                    "quesList", db.qs(Db.page(l, q.i("page"), size), q.i("appuserId")));
        });
        // B3 detail (+ look count)
        s.raw("askquestion/tarotindex.html", q -> {
            if (q.i("smAskQuestionId") == 0) return "-1";
            M row = db.rows.get(q.i("smAskQuestionId"));
            if (row == null) return "1";
            row.put("lookCount", row.i("lookCount") + 1);
            return db.q(row, q.i("appuserId"), true).with("isShowImg", q.i("isShowImg"));
        });
        // B4 reply pages after the first, which the detail carries: the fun-test detail counts its pages from 1,
        // the question, information and video details from 0
        s.raw("askquestion/tarotreplys.html", q -> {
            if (q.i("smAskQuestionId") == 0) return "-1";
            M row = db.rows.get(q.i("smAskQuestionId"));
            int first = row != null && row.i("kind") >= 10 && row.i("kind") <= 12 ? 1 : 0;
            List<M> l = new ArrayList<>();
            for (M r : Db.page(db.topReplies(q.i("smAskQuestionId")), q.i("page") + 1 - first, 10)) l.add(db.r(r, q.i("appuserId")));
            return l.isEmpty() ? "1" : l;
        });
        // B5 reply / comment
        s.raw("askquestion/replyask", q -> {
            int me = q.i("appuserId"), qid = q.i("smAskQuestionId"), to = q.i("toappuser");
            M row = db.rows.get(qid), par = db.replies.get(q.i("parentsId"));
            if (db.user(me) == null) return fail("请先登录");
            if (row == null) return fail("内容不存在");
            String text = q.s("replyDes");
            if (text.isEmpty() && q.s("imgUrl").isEmpty()) return fail("评论内容不能为空");
            if (q.i("parentsId") != 0 && par == null) return fail("评论不存在");
            int parent = par == null ? 0 : par.i("parentsId") != 0 ? par.i("parentsId") : par.i("smAskReplyId");
            int id = db.next();
            db.replies.put(id, new M("smAskReplyId", id, "smAskQuestionId", qid, "appuserId", me, "replyDes", text, "imgUrl", q.s("imgUrl"),
                    "parentsId", parent, "toappuser", to, "replyTime", Db.now(0), "isAccept", 0, "voiceUrl", q.s("voiceUrl"),
                    "voiceLength", q.i("voiceLength"), "lc", parent == 0 ? db.topReplies(qid).size() + 1 : 0, "istest", 0, "$cz", 0));
            String title = row.s("askTitle").isEmpty() ? row.s("queDes") : row.s("askTitle");
            int owner = row.i("appuserId");
            if (owner != me) db.msg(owner, 3, qid, "新回复", db.name(me) + "回复了「" + title + "」：" + text);
            if (to != 0 && to != me && to != owner) db.msg(to, 3, qid, "新回复", db.name(me) + "回复了你：" + text);
            return ok("评论成功");
        });
        // B6 ask with a gold bounty (raw id) or consult an expert (RJ)
        s.raw("askquestion/addquestion.html", q -> {
            int me = q.i("appuserId");
            M u = db.user(me);
            if (q.i("kind") == 9) {
                if (u == null) return fail("请先登录");
                M row = db.content(9, me).with("touser", q.i("touser"), "photoUrl", q.s("photoUrl"), "photoUrls", q.s("photoUrls"), "queDes", q.s("queDes"));
                db.rows.put(row.i("smAskQuestionId"), row);
                db.msg(q.i("touser"), 2, row.i("smAskQuestionId"), "新咨询", db.name(me) + "向你发起了咨询");
                return ok("提交成功");
            }
            String des = q.s("queDes");
            if (u == null || des.isEmpty()) return "-1";
            int pay = Math.max(0, q.i("payPoint"));
            if (pay > db.spendable(u)) return "n=" + db.spendable(u);
            String type = q.s("typeName"), askType = "";
            for (M t : db.seed.list("askTypes")) if (t.i("smaskquestiontypeid") == q.i("smaskquestiontypeid")) askType = t.s("smaskquestiontypename");
            if (type.isEmpty()) type = askType;
            M row = db.content(1, me).with("queDes", des, "askTitle", des.length() > 30 ? des.substring(0, 30) : des, "askUserName", q.s("askUserName"),
                    "askUserRq", q.s("askUserRq"), "askUserSex", q.s("askUserSex"), "photoUrl", q.s("photoUrl").isEmpty() ? "default/questionDefault.jpg" : q.s("photoUrl"),
                    "payPoint", pay, "typeName", type, "photoUrls", q.s("photoUrls"), "joinUsers", q.s("joinUsers"), "smaskquestiontypeid", q.i("smaskquestiontypeid"), "smAskType", askType,
                    "city", q.s("city"), "isFree", q.has("isFree") ? q.i("isFree") : 2, "askTypeId", q.has("askTypeId") ? q.i("askTypeId") : 13,
                    "testuserid", q.i("testuserid"), "ishide", q.i("ishide"), "voiceUrl", q.s("voiceUrl"), "voiceLength", q.i("voiceLength"));
            db.rows.put(row.i("smAskQuestionId"), row);
            db.gold(me, -pay, "悬赏提问", "", false, false);
            return String.valueOf(row.i("smAskQuestionId"));
        });
        // B7 like a question / article
        s.raw("askquestion/addaskcz.html", q -> {
            if (db.user(q.i("appuserId")) == null || !db.rows.containsKey(q.i("smAskQuestionId"))) return "-1";
            return db.marks.add("q:" + q.i("appuserId") + ":" + q.i("smAskQuestionId")) ? "1" : "0";
        });
        // B8 praise a reply, once per user
        s.rj("askquestion/czreply", q -> {
            int me = q.i("appuserId");
            M r = db.replies.get(q.i("smAskReplyId"));
            if (db.user(me) == null) return "0";
            if (r == null) return fail("评论不存在");
            if (r.i("appuserId") == me) return "n0";
            if (!db.marks.add("r:" + me + ":" + r.i("smAskReplyId"))) return "-2";
            r.put("$cz", r.i("$cz") + 1);
            return "1";
        });
        // B9 accept: the bounty moves to the replier
        s.rj("askquestion/acceptreply", q -> {
            int me = q.i("appuserId");
            M row = db.rows.get(q.i("smAskQuestionId")), r = db.replies.get(q.i("smAskReplyId"));
            if (row == null || r == null || r.i("smAskQuestionId") != row.i("smAskQuestionId")) return fail("回答不存在");
            if (row.i("appuserId") != me) return fail("只有提问者可以采纳");
            if (row.i("status") == 2) return fail("该问题已经采纳过回答");
            if (r.i("appuserId") == me) return fail("不能采纳自己的回答");
            row.put("status", 2);
            r.put("isAccept", 1);
            long pay = row.l("payPoint");
            db.gold(r.i("appuserId"), pay, "回答被采纳", db.name(me), true, false);
            db.msg(r.i("appuserId"), 3, row.i("smAskQuestionId"), "回答被采纳",
                    "你对「" + row.s("askTitle") + "」的回答被采纳" + (pay > 0 ? "，获得" + pay + "金币" : ""));
            return "1";
        });
        // B10 tip a user
        s.rj("askquestion/dsuser", q -> {
            int me = q.i("appuserId"), money = q.i("money");
            M r = db.replies.get(q.i("smAskReplyId"));
            int to = q.i("toUserId") != 0 ? q.i("toUserId") : r == null ? 0 : r.i("appuserId");
            M u = db.user(me);
            if (u == null || db.user(to) == null || to == me || money <= 0) return fail("打赏失败");
            if (db.spendable(u) < money) return fail("金币不足");
            db.gold(me, -money, "打赏" + db.name(to), db.name(to), false, false);
            db.gold(to, money, "获得打赏", db.name(me), true, false);
            db.msg(to, 9, -1, "收到打赏", db.name(me) + "打赏了你" + money + "金币");
            return "1";
        });
        // B11/B12 appraisal of an answering master
        s.rj("askquestion/addmasterappraise", q -> {
            M row = db.rows.get(q.i("qid", "smAskQuestionId"));
            int master = q.i("masterUid", "master_UserId", "replyUid", "reply_userId");
            if (row == null || db.user(master) == null) return fail("评价失败");
            db.appraisals.add(new M("uid", row.i("appuserId"), "muid", master, "level", q.i("level", "ma_level"), "content", q.s("content", "ma_content"),
                    "qid", row.i("smAskQuestionId"), "replyId", q.i("replyId", "reply_id"), "isDefault", q.i("isDefault"), "createtime", Db.now(0)));
            return "1";
        });
        s.rj("askquestion/masterappraise", q -> {
            List<M> l = new ArrayList<>();
            for (M a : db.appraisals) if (a.i("qid") == q.i("questionId", "smAskQuestionId"))
                l.add(new M("ma_level", a.i("level"), "ma_content", a.s("content"), "smAskQuestionId", a.i("qid"), "master_UserId", a.i("muid"),
                        "reply_id", a.i("replyId"), "reply_userId", a.i("muid"), "isDefault", a.i("isDefault")));
            int from = Math.max(0, q.i("startRow")), n = q.i("pageSize") > 0 ? q.i("pageSize") : 10;
            return from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + n));
        });
        // B13..B16 favourites
        s.raw("askquestion/myfavorites.html", q -> {
            int me = q.i("appuserId");
            List<M> l = new ArrayList<>();
            List<String> keys = new ArrayList<>(db.favs.keySet());
            Collections.reverse(keys);
            for (String k : keys) {
                M row = k.startsWith(me + ":") ? db.rows.get(Integer.parseInt(k.substring(k.indexOf(':') + 1))) : null;
                if (row != null && (q.i("askKind") == 0 || tab(row) == q.i("askKind"))) l.add(db.q(row, me, false));
            }
            return Db.page0(l, q.i("page"), 10);
        });
        s.raw("askquestion/favoritescount.html", q -> {
            int[] n = new int[3];
            for (String k : db.favs.keySet()) {
                M row = k.startsWith(q.i("appuserId") + ":") ? db.rows.get(Integer.parseInt(k.substring(k.indexOf(':') + 1))) : null;
                if (row != null) n[tab(row) - 1]++;
            }
            return "[" + n[0] + "," + n[1] + "," + n[2] + "]";
        });
        s.raw("askquestion/addmyfavorites.html", q -> {
            int me = q.i("appuserId"), id = q.i("smAskQuestionId");
            if (db.user(me) == null || !db.rows.containsKey(id)) return "-1";
            return db.favs.putIfAbsent(me + ":" + id, System.currentTimeMillis()) == null ? "1" : "0";
        });
        s.raw("askquestion/delmyfavorites.html", q -> {
            for (String id : q.s("qIds", "smAskQuestionId").split("!")) if (!id.isBlank()) db.favs.remove(q.i("appuserId") + ":" + id.trim());
            return "1";
        });
        // B17/B18 my questions, my replies
        s.rj("askquestion/myasks", q -> {
            int me = q.i("userId", "appuserId"), st = q.i("status");
            List<M> l = newest(Db.where(db.rows.values(), r -> r.i("kind") == 1 && r.i("appuserId") == me && (st == 0 || (st == 2) == (r.i("status") == 2))));
            return db.qs(Db.page0(l, q.i("page"), 10), me);
        });
        s.rj("askquestion/myreplys", q -> {
            List<M> l = new ArrayList<>();
            // type 1: replies under questions (提问回复), 2: under information (资讯回复)
            for (M r : db.replies.values()) {
                M row = db.rows.get(r.i("smAskQuestionId"));
                if (r.i("appuserId") == q.i("userId") && row != null && (q.i("type") == 2) == (row.i("kind") != 1)) l.add(0, db.r(r, q.i("userId")));
            }
            return Db.page0(l, q.i("page"), 10);
        });
        s.rj("askquestion/rewardlist", q -> db.seed.list("amounts"));
        // B20 search
        s.rj("search/public", q -> {
            String kw = q.s("keyword");
            int me = q.i("userId"), t = q.i("type"), pg = q.i("page"), size = q.i("pageSize") > 0 ? q.i("pageSize") : 10;
            List<List<M>> res = new ArrayList<>();
            res.add(null);
            List<M> us = new ArrayList<>(), ms = new ArrayList<>();
            for (M u : db.users.values()) if (!kw.isEmpty() && u.s("userName").contains(kw)) {
                us.add(db.out(u, me));
                if (u.i("appraiseType") == 1) ms.add(Money.rank(db, u, 0));
            }
            res.add(us);
            res.add(ms);
            for (int tb : new int[] {2, 3, 1})
                res.add(db.qs(newest(Db.where(db.rows.values(), r -> !kw.isEmpty() && (tab(r) == tb && r.i("kind") != 9)
                        && (r.s("askTitle").contains(kw) || r.s("queDes").contains(kw)))), me));
            // every type answers {"<type>": "<list json>"}; type 0 holds each kind that found something
            if (t >= 1 && t <= 5) return new M(String.valueOf(t), Json.w(Db.page(res.get(t), pg, size)));
            M all = new M();
            for (int i = 1; i <= 5; i++) if (!res.get(i).isEmpty()) all.put(String.valueOf(i), Json.w(Db.page(res.get(i), 1, size)));
            return all;
        });

        // D1 information headlines grouped; page 1 = [banners, hot, "<groups>"]
        s.raw("askquestion/zixuntoutiao.html", q -> {
            List<M> arts = Db.page(newest(Db.where(db.rows.values(), r -> r.i("kind") == 2)), q.i("page"), 10);
            Map<String, List<M>> g = new LinkedHashMap<>();
            for (M r : arts) g.computeIfAbsent(r.s("$group").isEmpty() ? "资讯" : r.s("$group"), k -> new ArrayList<>()).add(db.q(r, q.i("appuserId"), false));
            List<M> groups = new ArrayList<>();
            g.forEach((k, v) -> groups.add(new M("groupname", k, "list", v)));
            if (q.i("page") > 1) return groups;
            List<M> hot = newest(Db.where(db.rows.values(), r -> r.i("kind") == 2 && r.i("isHot") == 1));
            return List.of(Json.w(db.seed.list("banners")), Json.w(db.qs(hot, q.i("appuserId"))), Json.w(groups));
        });
        s.rj("info/list", q -> db.qs(Db.page0(newest(Db.where(db.rows.values(), r -> r.i("kind") == 2)), q.i("page"), 10), q.i("userId")));
        // D3..D6 comics
        s.rj("cartoon/list", q -> {
            List<M> l = new ArrayList<>();
            for (M c : db.comics.values()) { M o = c.copy(); o.remove("pages"); l.add(o); }
            return Db.page(l, 1, q.i("size") > 0 ? q.i("size") : 10);
        });
        s.rj("cartoon/detail", q -> {
            M c = db.comics.get(q.i("userId", "cartoonid"));
            if (c == null) return fail("漫画不存在");
            List<M> l = new ArrayList<>();
            for (Object p : c.any("pages")) l.add(new M("imgurl", p));
            return l;
        });
        s.raw("cartoon/up", q -> count(db, q.i("uid"), "praisesum"));
        s.raw("cartoon/click", q -> count(db, q.i("uid"), "hotsum"));
    }

    private static Rj count(Db db, int id, String field) {
        M c = db.comics.get(id);
        if (c == null) return fail("漫画不存在");
        c.put(field, c.i(field) + 1);
        return ok(String.valueOf(c.i(field)));
    }
}
