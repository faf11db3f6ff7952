// Stand-in for the app's backend (not the real one): gold, sign-in, share rewards, payment (always unpaid),
// cash accounts, master ("qince") orders, rankings and system calls (server.md groups G, H, I).
package server;

import java.time.LocalDate;
import java.util.*;

import static server.StubServer.*;

final class Money {
    private Money() { }

    static int streak(Set<String> days, LocalDate end) {
        int n = 0;
        for (LocalDate d = end; days.contains(d.toString()); d = d.minusDays(1)) n++;
        return n;
    }

    /** TotalRank row: gold earned (accepted answers, tips received, order income) since a time. */
    static M rank(Db db, M u, long since) {
        int id = u.i("userId");
        return new M("appuserId", id, "firstname", u.s("userName"), "userHeadUrl", u.s("userHeadUrl"), "totalPoints", db.earned(id, since),
                "goodOdds", db.out(u, 0).s("goodOdds"), "cnts", Db.where(db.ledger, l -> l.i("$u") == id && Boolean.TRUE.equals(l.get("$earn")) && l.l("$t") >= since).size(),
                "frameOfMind", u.s("frameOfMind"));
    }

    static List<M> ranking(Db db, long since) {
        List<M> l = new ArrayList<>();
        for (M u : db.users.values()) if (u.i("appraiseType") == 1 || db.earned(u.i("userId"), since) > 0) l.add(rank(db, u, since));
        l.sort(Comparator.comparing((M r) -> -r.l("totalPoints")));
        return Db.page(l, 1, 50);
    }

    static void reg(StubServer s) {
        Db db = s.db;
        M rw = db.seed.m("rewards");
        // G1/G2 daily sign-in and make-up sign-in (buqiandate)
        s.raw("appusersignin/getSignInInfo.html", q -> {
            int me = q.i("appuserId");
            if (db.user(me) == null) return "0";
            TreeSet<String> days = db.signs.computeIfAbsent(me, k -> new TreeSet<>());
            LocalDate t = LocalDate.now();
            boolean done = days.contains(t.toString());
            int n = streak(days, done ? t : t.minusDays(1));
            // yesterdaySignInCount: the streak before today; before signing, only a streak broken
            // yesterday (which a make-up sign-in of yesterday restores), else 0
            int before = done ? n - 1 : n > 0 ? 0 : streak(days, t.minusDays(2));
            List<?> gold = rw.any("signIn");
            List<M> cycle = new ArrayList<>();
            int c = n == 0 ? 0 : (n - 1) % gold.size() + 1;
            for (int i = 0; i < gold.size(); i++) cycle.add(new M("day", i + 1, "gold", gold.get(i), "isSignIn", i < c ? 1 : 0));
            return new M("today", t.toString(), "isSignIn", done ? "0" : "1", "yesterdaySignInCount", before,
                    "signInText", "已连续签到" + n + "天#连续签到奖励逐日递增#" + (done ? "明天" : "今天") + "签到可得" + gold.get(n % gold.size()) + "金币",
                    "list", cycle, "days", new ArrayList<>(days.tailSet(t.withDayOfMonth(1).toString())));
        });
        s.raw("appusersignin/signIn.html", q -> {
            int me = q.i("appuserId");
            if (db.user(me) == null) return "-1";
            TreeSet<String> days = db.signs.computeIfAbsent(me, k -> new TreeSet<>());
            LocalDate t = LocalDate.now();
            // a make-up sign-in is bought through the deposit page (its order carries buqiandate) and granted once paid:
            // nothing is ever paid here
            if (!q.s("buqiandate").isEmpty()) return "-1";
            if (!days.add(t.toString())) return "-1";
            List<?> gold = rw.any("signIn");
            long g = M.num(gold.get((streak(days, t) - 1) % gold.size()));
            db.gold(me, g, "每日签到", "", false, false);
            return g > 0 ? g + "金币" : "0";
        });
        s.rj("gold/history", q -> {
            List<M> l = new ArrayList<>();
            for (M r : db.ledger) if (r.i("$u") == q.i("userId") && (q.i("type") == 0 || r.i("type") == q.i("type"))) l.add(0, r);
            return Db.page0(l, q.i("page"), 20);
        });
        s.rj("gold/monthsum", q -> {
            long sum = 0;
            String month = Db.today().substring(0, 7);
            for (M r : db.ledger) if (r.i("$u") == q.i("userId") && r.i("type") == (q.i("type") == 0 ? 1 : q.i("type")) && Db.fmt(r.l("$t"), "yyyy-MM").equals(month)) sum += r.l("gold");
            return String.valueOf(sum);
        });
        s.raw("share/addsharegold.html", q -> {
            int me = q.i("userid", "userId");
            if (db.user(me) == null) return fail("用户不存在");
            if (!db.marks.add("s:" + me + ":" + Db.today())) return fail("今天已经领取过分享奖励");
            db.gold(me, rw.l("share"), "分享奖励", "", false, false);
            return ok("分享成功，获得" + rw.l("share") + "金币");
        });
        s.rj("share/content", q -> {
            M sh = db.seed.m("shares");
            return sh.containsKey(q.s("contentId")) ? sh.m(q.s("contentId")) : sh.m("0");
        });
        s.raw("common/goldlist.html", q -> db.seed.list("goldList"));
        // payment: each request makes an order that stays unpaid (nothing here marks one paid, no gold moves)
        s.raw("and_clt_zfbPay.html?getZfbPay", q -> {
            M o = payOrder(db, q, "zfb");
            return o == null ? "0" : new M("out_trade_no", o.s("orderNo"), "code", "out_trade_no=" + o.s("orderNo")
                    + "&subject=" + o.s("subject") + "&total_amount=" + String.format(Locale.ROOT, "%.2f", o.l("fee") / 100.0));
        });
        s.raw("and_clt_weiXinPay.html?getWeiXinPay", q -> {
            M o = payOrder(db, q, "wx");
            return o == null ? "0" : new M("appid", WX_APP, "prepayid", o.s("prepayid"));
        });
        s.raw("bzsmpay/getweixin.html", q -> {
            M o = payOrder(db, q, "wx");
            return o == null ? "0" : wxPay(o);
        });
        s.rj("pay/weixin", q -> {
            M o = payOrder(db, q, "wx");
            return o == null ? fail("支付订单获取失败") : wxPay(o);
        });
        s.raw("iapppay/gettransid.html", q -> {
            M o = payOrder(db, q, "iapp");
            return o == null ? "0" : new M("out_trade_no", o.s("orderNo"), "couponjson", "");
        });
        for (String p : new String[] {"pay/baibao", "gold/order"}) s.rj(p, q -> fail("支付订单获取失败"));
        // G18 withdrawal: the gold of the type asked (0 普通, 1 亲测) is held and the order stays pending (status 0)
        s.rj("cash/order", q -> {
            int me = q.i("userId"), amount = q.i("amount"), type = q.i("goldType");
            M u = db.user(me), a = db.accounts.get(q.i("accountId"));
            if (u == null || a == null || a.i("$u") != me) return fail("请选择提现帐号");
            if (amount < 100 || amount > 5000) return fail("提现金额须在100至5000金币之间");
            if (amount > (type == 1 ? u.l("progold") : db.spendable(u))) return fail("您的金币不足以提现这么多金额！");
            if (type == 1) u.put("progold", u.l("progold") - amount);
            db.gold(me, -amount, "提现申请", a.s("banknumber"), false, false);
            int id = db.next();
            db.cash.add(new M("ordernumber", "TX" + id, "cashmoney", amount / 10.0, "consumegold", amount, "sparegold", u.l("userPoints"),
                    "createtime", System.currentTimeMillis(), "status", 0, "goldType", type, "cashaccountId", a.i("cashaccountId"), "$u", me));
            return ok("1");
        });
        s.rj("gold/checkin", q -> {
            int me = q.i("userId", "uid");
            if (db.user(me) == null || !db.marks.add("c:" + me + ":" + Db.today())) return "-1";
            db.gold(me, rw.l("checkin"), "每日宝箱", "", false, false);
            return String.valueOf(rw.l("checkin"));
        });
        s.rj("gold/checkdepositad", q -> db.seed.get("depositAd"));
        s.rj("gold/lzzj", q -> {
            TreeSet<String> d = db.signs.getOrDefault(q.i("userId", "uid"), new TreeSet<>());
            return String.valueOf(streak(d, d.contains(Db.today()) ? LocalDate.now() : LocalDate.now().minusDays(1)));
        });
        // G14..G20 cash accounts
        s.rj("cash/accounts", q -> Db.where(db.accounts.values(), a -> a.i("$u") == q.i("userId")));
        s.rj("cash/banktypes", q -> db.seed.list("bankTypes"));
        s.rj("cash/addaccount", q -> {
            if (db.user(q.i("userId")) == null || q.s("banknumber").isEmpty()) return fail("账户信息不完整");
            int id = db.next();
            account(db, new M("cashaccountId", id, "$u", q.i("userId")), q);
            return "1";
        });
        s.rj("cash/updateaccount", q -> {
            M a = db.accounts.get(q.i("cashaccountId"));
            if (a == null || a.i("$u") != q.i("userId")) return fail("账户不存在");
            account(db, a, q);
            return "1";
        });
        s.rj("cash/records", q -> {
            List<M> l = Db.where(db.cash, c -> c.i("$u") == q.i("userId"));
            Collections.reverse(l);
            return l;
        });
        s.rj("cash/summonth", q -> {
            long sum = 0, month = 0;
            for (M c : db.cash) if (c.i("$u") == q.i("userId")) {
                sum += c.l("consumegold");
                if (Db.fmt(c.l("createtime"), "yyyy-MM").equals(Db.today().substring(0, 7))) month += c.l("consumegold");
            }
            return new M("sum", sum, "sumMonth", month);
        });

        // H master orders
        s.raw("appuser/mastertype", q -> { M u = db.user(q.i("uid")); return u == null ? List.of() : u.get("smMasterTypeList"); });
        s.raw("masterques/insert", q -> {
            M in = new M();
            try { in = (M) Json.p(q.s("content")); } catch (RuntimeException e) { in.putAll(q.p); }
            M master = db.user((int) M.num(in.get("mUserid"))), user = db.user((int) M.num(in.get("userid")));
            M type = master == null ? new M() : Tests.find(master.list("smMasterTypeList"), "stid", (int) M.num(in.get("stid")));
            if (user == null || type.isEmpty()) return "-1";
            int id = db.next();
            M o = new M("id", id, "orderid", id, "mUserid", master.i("userId"), "userid", user.i("userId"), "mastername", master.s("userName"),
                    "masterheadurl", master.s("userHeadUrl"), "stid", type.i("stid"), "typename", type.s("title"), "typeimg", type.s("imgurl"),
                    "price", type.l("price"), "status", 0, "content", in.s("content"), "createtime", Db.now(0));
            db.orders.put(id, o);
            return o;
        });
        s.raw("masterques/update", q -> {
            M o = db.orders.get(q.i("oid", "orderid"));
            int me = q.i("uid");
            if (o == null) return fail("订单不存在");
            if (q.i("status") == 1) {
                M u = db.user(me);
                if (o.i("userid") != me || o.i("status") != 0 || u == null) return fail("订单状态错误");
                long price = o.l("price");
                if (u.l("userPoints") < price) return fail("金币不足");
                db.gold(me, -price, "测算订单：" + o.s("typename"), o.s("mastername"), false, false);
                db.gold(o.i("mUserid"), price, "测算订单收入", u.s("userName"), true, true);
                o.put("status", 1);
                db.msg(o.i("mUserid"), 11, o.i("orderid"), "新订单", u.s("userName") + "购买了你的「" + o.s("typename") + "」");
                db.msg(me, 12, o.i("orderid"), "支付成功", "你已支付" + price + "金币购买「" + o.s("typename") + "」");
                return ok("支付成功#已支付" + price + "金币，大师将尽快为您解答");
            }
            if (q.i("status") == 2 && o.i("mUserid") == me && o.i("status") == 1) {
                o.put("status", 2);
                db.msg(o.i("userid"), 12, o.i("orderid"), "订单完成", o.s("mastername") + "已完成你的「" + o.s("typename") + "」，快去评价吧");
                return ok("1");
            }
            return fail("订单状态错误");
        });
        s.raw("masterques/mqtype", q -> db.seed.list("orderTabs"));
        s.raw("masterques/datatype", q -> {
            int me = q.i("uid"), tab = q.i("status");
            List<M> l = new ArrayList<>();
            for (M o : db.orders.values())
                if ((q.i("type") == 1 ? o.i("mUserid") : o.i("userid")) == me
                        && (tab == 0 || tab == 1 && o.i("status") == 0 || tab == 2 && o.i("status") == 1 || tab == 3 && o.i("status") >= 2)) l.add(0, o);
            return Db.page0(l, q.i("page"), 10);
        });
        s.raw("masterques/detail", q -> {
            M o = db.orders.get(q.i("mid"));
            if (o != null && (o.i("userid") == q.i("uid") || o.i("mUserid") == q.i("uid"))) {
                M a = null;
                for (M x : db.appraisals) if (x.i("orderid") == o.i("orderid")) a = x;
                return o.copy().with("mastertype", o.s("typename"), "price", o.s("price"), "appraise", a);
            }
            M m = db.user(q.i("mid"));
            M t = m == null ? new M() : Tests.find(m.list("smMasterTypeList"), "stid", q.i("type", "stid"));
            if (t.isEmpty()) return "-1";
            return new M("mastertype", t.s("title"), "price", t.s("price"), "stid", t.i("stid"), "mUserid", m.i("userId"), "mastername", m.s("userName"),
                    "masterheadurl", m.s("userHeadUrl"), "typeimg", t.s("imgurl"), "bigimg", t.s("bigimg"));
        });
        s.raw("masterques/addmasterappr", q -> {
            M o = db.orders.get(q.i("orderid", "mid"));
            if (o == null || o.i("userid") != q.i("uid") || o.i("status") < 1 || o.i("status") > 2) return fail("该订单不能评价");
            int lv = Math.round((q.i("jllv") + q.i("zqlv") + q.i("hylv")) / 3f);
            db.appraisals.add(new M("uid", q.i("uid"), "muid", o.i("mUserid"), "level", lv, "content", q.s("content"), "orderid", o.i("orderid"),
                    "photos", q.s("photos"), "jllv", q.i("jllv"), "zqlv", q.i("zqlv"), "hylv", q.i("hylv"), "createtime", Db.now(0)));
            o.put("status", 3);
            db.msg(o.i("mUserid"), 11, o.i("orderid"), "新评价", db.name(q.i("uid")) + "评价了你：" + q.s("content"));
            return ok("评价成功");
        });
        s.raw("masterques/delete", q -> {
            M o = db.orders.get(q.i("mid", "oid"));
            if (o == null || o.i("userid") != q.i("uid")) return fail("订单不存在");
            if (o.i("status") != 0) return fail("已支付的订单不能取消");
            db.orders.remove(o.i("orderid"));
            return ok("订单已取消");
        });
        s.raw("masterques/ischat", q -> chatting(db, q.i("uid"), q.i("muid")) ? "1" : "0");
        s.rj("masterques/checkchat", q -> chatting(db, q.i("uid", "userId"), q.i("friendId", "muid")) ? "1" : "0");
        s.raw("and_clt_userDo.html?getMasterAppraiseNews", q -> {
            List<String> l = new ArrayList<>();
            for (int i = db.appraisals.size() - 1; i >= 0 && l.size() < 10; i--) {
                M a = db.appraisals.get(i);
                l.add((db.name(a.i("uid")) + "评价" + db.name(a.i("muid")) + "：" + a.s("content")).replace(",", "，"));
            }
            return l.isEmpty() ? "0" : "[" + String.join(",", l) + "]";
        });
        s.rj("rank/total", q -> ranking(db, 0));
        s.rj("rank/week", q -> ranking(db, System.currentTimeMillis() - 7 * 86400000L));

        // I system
        s.rj("system/launchad", q -> db.seed.get("launchAd"));
        s.rj("system/upgrade", q -> {
            M v = db.seed.m("version");
            // any force mark but "yes" is a gentle update; it may not contain "no", which About reads as up to date
            return newer(v.s("name"), q.s("versionCode", "versionName")) ? "yes#" + (Boolean.TRUE.equals(v.get("force")) ? "yes" : "0") + "#" + update(v).length + "#" + v.s("name") + "#" + v.s("notes") : "no";
        });
        s.raw("android_client_update.html", q -> {
            M v = db.seed.m("version");
            return q.s("doAction").equals("downloadUpdateFile") && q.s("and_code").equals(v.s("code")) ? new Bin(update(v), "application/vnd.android.package-archive") : null;
        });
        // I4 the new-user gold banner, once, to a user who got the new-user gold
        s.rj("system/checksm", q -> {
            int me = q.i("userId");
            boolean fresh = !Db.where(db.ledger, l -> l.i("$u") == me && l.s("msg").equals("注册赠送")).isEmpty();
            return fresh && db.marks.add("n:" + me) ? db.seed.s("checksm") : "";
        });
        s.raw("error/uploadlog", q -> {
            M l = new M("$kind", "crash", "time", Db.now(0));
            l.putAll(q.p);
            db.logs.add(l);
            return "1";
        });
        s.rj("system/pushbind", q -> {
            M u = db.user(q.i("userId"));
            if (u == null) return fail("用户不存在");
            u.put("getuiId", q.s("clientId"));
            return "1";
        });
        // the chat token: the user's id and a digest of the user, the same for the user each time
        s.rj("system/rongtoken", q -> {
            M u = db.user(q.i("userId"));
            return u == null ? fail("用户不存在") : ok(u.i("userId") + "@" + Db.md5("rongtoken:" + u.i("userId") + ":" + u.s("loginName")));
        });
        s.rj("system/agreement", q -> db.seed.s("agreement"));
        s.raw("and_clt_syspar.html?getDefaultValue", q -> db.seed.m("syspar").list(q.s("pmky")));
        s.rj("system/defaults", q -> db.seed.get("syspar"));
        s.rj("system/bgimage", q -> db.seed.s("bgimage"));
    }

    /** The merchant's WeChat app id, as the app's BaseConfig.WX_APP_ID. */
    static final String WX_APP = "wx0000000000000000";

    /**
     * An unpaid order from a pay request: appuserId (userId), money in yuan (or fee in fen), gold,
     * freegold, and buqiandate or paytestid for what it pays; null (refused) for an unknown user, no
     * amount, or another user's pay test.
     */
    static M payOrder(Db db, StubServer.Req q, String channel) {
        int me = q.i("appuserId", "userId"), fee = q.has("fee") ? q.i("fee") : q.i("money") * 100, test = q.i("paytestid");
        M sub = db.paySubs.get(test);
        if (db.user(me) == null || fee <= 0 || test > 0 && (sub == null || sub.i("$u") != me)) return null;
        String no = channel + Db.fmt(System.currentTimeMillis(), "yyyyMMddHHmmss") + db.next();
        M o = new M("orderNo", no, "userId", me, "channel", channel, "fee", fee, "money", fee / 100.0, "gold", q.i("gold"), "freegold", q.i("freegold"),
                "subject", sub != null ? sub.s("typename") : !q.s("buqiandate").isEmpty() ? "补签" + q.s("buqiandate") : q.i("gold") + "金币",
                "buqiandate", q.s("buqiandate"), "paytestid", test, "status", 0, "prepayid", "wx" + Db.md5(no).substring(0, 24), "time", Db.now(0));
        db.payOrders.put(no, o);
        return o;
    }

    /** The signed request that hands a WeChat order to the WeChat client. */
    static M wxPay(M o) {
        String nonce = Db.md5(o.s("orderNo") + System.nanoTime()).substring(0, 16), ts = String.valueOf(System.currentTimeMillis() / 1000);
        return new M("appid", WX_APP, "partnerid", "1900000000", "prepayid", o.s("prepayid"), "noncestr", nonce, "timestamp", ts,
                "sign", Db.md5("appid=" + WX_APP + "&noncestr=" + nonce + "&prepayid=" + o.s("prepayid") + "&timestamp=" + ts).toUpperCase());
    }

    private static void account(Db db, M a, StubServer.Req q) {
        for (String k : new String[] {"accountType", "banknumber", "name", "isdefault", "phonenumber", "remarks", "bankTypeId"})
            if (q.has(k)) a.put(k, k.matches("accountType|isdefault|bankTypeId") ? (Object) q.i(k) : q.s(k));
        if (a.i("isdefault") == 1) for (M o : db.accounts.values()) if (o.i("$u") == a.i("$u")) o.put("isdefault", 0);
        db.accounts.put(a.i("cashaccountId"), a);
    }

    /** uid has a paid, unfinished order with master muid: their chat is open. */
    static boolean chatting(Db db, int uid, int muid) {
        for (M o : db.orders.values()) if (o.i("userid") == uid && o.i("mUserid") == muid && (o.i("status") == 1 || o.i("status") == 2)) return true;
        return false;
    }

    /** The published update package: a zip naming its version. The stand-in has no signed build of the app, so the app refuses it. */
    static byte[] update(M v) throws java.io.IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(b)) {
            z.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
            z.write((v.s("name") + "\n" + v.s("notes")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return b.toByteArray();
    }

    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? M.num(x[i]) : 0, r = i < y.length ? M.num(y[i]) : 0;
            if (p != r) return p > r;
        }
        return false;
    }
}
