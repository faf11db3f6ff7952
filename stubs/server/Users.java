// Stand-in for the app's backend (not the real one): accounts, login, profile, uploads, follows, social
// posts and messages (server.md groups A, E, F).
package server;

import java.util.*;

import static server.StubServer.*;

final class Users {
    private Users() { }

    static void reg(StubServer s) {
        Db db = s.db;
        // A1 login by phone + md5 password
        s.raw("appuser/loginmobile.html", q -> {
            M u = db.user(q.s("username"));
            if (u == null) return "not_exist";
            return q.s("password").isEmpty() || !q.s("password").equalsIgnoreCase(u.s("password")) ? "-1" : db.out(u, u.i("userId"));
        });
        // A2 register
        s.raw("appuser/registermobile.html", q -> {
            String name = q.s("username"), pwd = q.s("password");
            if (!name.matches("1\\d{10}")) return "error_username";
            if (db.user(name) != null) return "exist_username";
            if (pwd.isEmpty()) return "0";
            M u = db.newUser(0, name, pwd.toLowerCase());
            db.gold(u.i("userId"), db.seed.m("rewards").l("newUser"), "注册赠送", "", false, false);
            return "1";
        });
        // A3 reset password
        s.raw("appuser/backmobile.html", q -> {
            M u = db.user(q.s("username"));
            if (u == null || q.s("password").isEmpty()) return "0";
            u.put("password", q.s("password").toLowerCase());
            return "1";
        });
        // A4/A5/A6 upload: stores the bytes, answers the relative path served under /sm/media/
        s.raw("and_clt_upload.html?androidUploadFile", q -> {
            if (q.file == null) return "0";
            String n = q.s("fileName").isEmpty() ? System.currentTimeMillis() + "_" + q.fileName : q.s("fileName");
            String path = "upload/" + (q.s("uploadCategory").isEmpty() ? "file" : q.s("uploadCategory")) + "/" + q.i("auid") + "/"
                    + n.replaceAll("[^\\w.\\-]", "_");
            db.files.put(path, q.file);
            M u = db.user(q.i("auid"));
            if (u != null && q.s("uploadCategory").equals("artwork")) u.put("userHeadUrl", path);
            return path;
        });
        // A7 save profile; first completion pays the reward ("完善" in content)
        s.rj("appuser/saveuser", q -> {
            M u = db.user(q.i("userId"));
            if (u == null) return fail("用户不存在");
            for (String k : new String[] {"userName", "userHeadUrl", "sex", "birthday", "city", "email", "telephone", "frameOfMind",
                    "constellation", "constellationType", "latitude", "longitude", "note", "photos", "getuiId", "online", "trial"})
                if (q.has(k)) u.put(k, k.matches("sex|constellationType|online|trial") ? q.i(k) : q.p.get(k).trim());
            if (!q.s("password").isEmpty()) u.put("password", q.s("password").toLowerCase());
            if (filled(u) && u.i("perfectInfo") == 0) {
                u.put("perfectInfo", 1);
                long g = db.seed.m("rewards").l("perfect");
                db.gold(u.i("userId"), g, "完善资料奖励", "", false, false);
                return ok("保存成功，完善资料奖励" + g + "金币");
            }
            return ok("保存成功");
        });
        // A8
        s.rj("appuser/checkinfo", q -> {
            M u = db.user(q.i("userId"));
            return u != null && filled(u) ? ok("1") : fail("请先完善个人资料");
        });
        // A9 balances
        s.rj("appuser/changevalue", q -> {
            M u = db.user(q.i("userId"));
            return u == null ? fail("用户不存在") : ok(u.l("userPoints") + "#" + u.l("progold") + "#" + u.l("totalPoints") + "#" + u.l("hadUsePoints"));
        });
        s.rj("appuser/getuserbyid", q -> {
            M u = db.user(q.i("userId"));
            return u == null ? fail("用户不存在") : db.out(u, u.i("userId"));
        });
        s.rj("appuser/otheruser", q -> {
            M u = db.user(q.i("userId"));
            return u == null ? fail("用户不存在") : db.out(u, q.i("friendId"));
        });
        s.raw("appuser/getUser", q -> {
            M u = db.user(q.i("uid"));
            return u == null ? "-1" : db.out(u, q.i("getuid", "suid"));
        });
        // A13 first-launch login by device id: one stable visitor account per device ("yj" marks a visitor's login name)
        s.rj("appuser/devicelogin", q -> {
            String dev = q.s("deviceId", "deviceid", "imei", "device", "uuid");
            if (dev.isEmpty()) return fail("登录失败");
            M u = db.user("yj_" + dev);
            if (u == null) {
                u = db.newUser(0, "yj_" + dev, Db.md5(dev));
                u.put("userName", "游客" + u.i("userId"));
                db.gold(u.i("userId"), db.seed.m("rewards").l("newUser"), "注册赠送", "", false, false);
            }
            return db.out(u, u.i("userId"));
        });
        s.rj("appuser/appraisetype", q -> {
            M u = db.user(q.i("userId"));
            return u == null ? fail("null") : ok(String.valueOf(u.i("appraiseType")));
        });
        s.rj("appuser/thirdlogin", q -> fail("暂不支持第三方登录"));
        // H10 master application (pending, stored)
        s.rj("appuser/applymaster", q -> {
            if (db.user(q.i("uid", "userId")) == null) return fail("用户不存在");
            M a = new M("$kind", "apply", "createtime", Db.now(0));
            a.putAll(q.p);
            db.logs.add(a);
            return ok("1");
        });

        // E1/E2 follow and unfollow
        s.raw("and_clt_books.html?makeFriend", q -> {
            int me = q.i("uid", "appuserId"), to = q.i("aid", "userId");
            if (me == to || db.user(me) == null || db.user(to) == null) return "0";
            db.follows.add(me + ":" + to); // no message: 我的消息 has no kind that opens the fans page
            return "1";
        });
        s.raw("and_clt_books.html?delFriend", q -> {
            db.follows.remove(q.i("appuserId", "uid") + ":" + q.i("userId", "aid"));
            return "1";
        });
        s.rj("appuser/friends", q -> {
            int me = q.i("userId");
            List<M> l = new ArrayList<>();
            for (int id : db.following(me)) l.add(db.friend(id, me));
            return l;
        });
        s.rj("appuser/fans", q -> {
            int me = q.i("userId");
            List<M> l = new ArrayList<>();
            for (int id : db.fans(me)) l.add(db.friend(id, me));
            Collections.reverse(l);
            return Db.page0(l, q.i("type"), 20); // the page comes as type
        });

        // E5..E9 social posts and their comments
        s.rj("social/add", q -> {
            int me = q.i("userId");
            if (db.user(me) == null) return fail("用户不存在");
            if (q.s("content").isEmpty() && q.s("images").isEmpty() && q.s("voiceUrl").isEmpty()) return fail("内容不能为空");
            int id = db.next();
            List<String> imgs = new ArrayList<>();
            int n = 0;
            for (String b64 : q.s("images").split("#")) {
                if (b64.isBlank()) continue;
                String path = "upload/social/" + id + "_" + (n++) + ".jpg";
                try { db.files.put(path, Base64.getMimeDecoder().decode(b64.replaceAll("^data:[^,]*,", ""))); imgs.add(path); } catch (IllegalArgumentException ignored) { }
            }
            db.posts.put(id, new M("id", id, "userId", me, "content", q.s("content"), "imgurl", String.join("#", imgs), "voiceUrl", q.s("voiceUrl"),
                    "voiceLength", q.i("voiceLength"), "extra", q.s("extra"), "createtime", Db.now(0)));
            return ok("发布成功");
        });
        s.rj("social/main", q -> new M("list", posts(db, q.i("lastId"), q.i("row") > 0 ? q.i("row") : 10), "topics", topics(db)));
        s.rj("social/page", q -> Db.page(posts(db, 0, Integer.MAX_VALUE), q.i("page"), 10));
        s.rj("social/replies", q -> Db.page(Db.where(db.postReplies, r -> r.i("did") == q.i("id", "did")), 1, q.i("row") > 0 ? q.i("row") : 100));
        s.rj("social/reply", q -> {
            int me = q.i("userId", "fid"), did = q.i("did", "id");
            if (db.user(me) == null || !db.posts.containsKey(did) || q.s("content").isEmpty()) return fail("评论失败");
            int to = q.i("tid");
            db.postReplies.add(new M("id", db.next(), "did", did, "fid", me, "tid", to, "fusername", db.name(me), "tusername", db.name(to),
                    "content", q.s("content"), "createtime", Db.now(0)));
            db.msg(db.posts.get(did).i("userId"), 3, did, "动态评论", db.name(me) + "评论了你的动态：" + q.s("content"));
            return ok("评论成功");
        });
        s.rj("social/topic", q -> {
            String w = q.s("word");
            return new M("word", w, "list", Db.where(posts(db, 0, Integer.MAX_VALUE), p -> p.s("content").contains(w)));
        });

        // F1..F5 messages
        s.rj("appuser/msglist", q -> Db.page0(mine(db, q.i("userId")), q.i("page"), 20));
        s.raw("appuser/dmsg", q -> db.msgs.removeIf(m -> m.i("$u") == q.i("userid") && m.i("id") == q.i("mid")) ? ok("删除成功") : fail("消息不存在"));
        s.raw("appuser/updatemsg", q -> {
            for (M m : mine(db, q.i("userid"))) if (m.i("id") == q.i("mid")) { m.put("status", 1); return ok("1"); }
            return fail("消息不存在");
        });
        s.raw("appuser/updatallmsg", q -> {
            List<M> l = mine(db, q.i("userid"));
            List<M> out = new ArrayList<>();
            for (M m : l) { out.add(m.copy()); m.put("status", 1); }
            return out;
        });
        s.rj("appuser/unreadcount", q -> String.valueOf(Db.where(mine(db, q.i("userId")), m -> m.i("status") == 0).size()));
    }

    static boolean filled(M u) {
        return !u.s("userName").isEmpty() && u.i("sex") != 0 && !u.s("birthday").isEmpty();
    }

    static List<M> mine(Db db, int uid) {
        List<M> l = Db.where(db.msgs, m -> m.i("$u") == uid);
        Collections.reverse(l);
        return l;
    }

    private static List<M> posts(Db db, int lastId, int n) {
        List<M> l = new ArrayList<>();
        List<M> all = new ArrayList<>(db.posts.values());
        Collections.reverse(all);
        for (M p : all) {
            if (l.size() >= n) break;
            if (lastId > 0 && p.i("id") >= lastId) continue;
            M u = db.user(p.i("userId"));
            l.add(p.copy().with("userName", u.s("userName"), "userHeadUrl", u.s("userHeadUrl"), "sex", u.i("sex"),
                    "replyCount", Db.where(db.postReplies, r -> r.i("did") == p.i("id")).size()));
        }
        return l;
    }

    private static List<M> topics(Db db) {
        List<M> l = new ArrayList<>();
        for (Object w : db.seed.any("topics")) l.add(new M("word", w));
        return l;
    }
}
