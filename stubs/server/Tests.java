// Stand-in for the app's backend (not the real one): self tests, fun tests, pay tests (answered unpaid),
// fortune sticks, tarot, exams, star-sign fortunes, custom fortune, test persons, and the almanac, whose lunar
// dates are computed here (mean new moons and solar longitude, UTC+8 days) (server.md group C).
package server;

import java.time.*;
import java.util.*;

import static java.lang.Math.*;
import static server.StubServer.*;

final class Tests {
    private Tests() { }

    static final String GAN = "甲乙丙丁戊己庚辛壬癸", ZHI = "子丑寅卯辰巳午未申酉戌亥", SX = "鼠牛虎兔龙蛇马羊猴鸡狗猪",
            NUM = "一二三四五六七八九十", MON = "正二三四五六七八九十冬腊", WEEK = "日一二三四五六";
    private static final Random RND = new Random();

    static void reg(StubServer s) {
        Db db = s.db;
        s.rj("selftest/mainfreetest", q -> {
            // without a custom fortune (kind -1) the custom-fortune offer: tips in context, price in fortunetype (CustomFortuneDialog);
            // a user without birth data gets a fortune card and no almanac, which MainRelaxFragment sends to 完善资料
            M u = db.user(q.i("userId")), c = custom(db, q.i("userId"), 1);
            boolean bare = u != null && u.s("birthday").isEmpty();
            M offer = bare ? new M("kind", 0, "context", "完善个人资料，免费查看您的专属每日运势")
                    : new M("kind", -1, "context", "专业命理师按您的生辰八字，每日推算您的专属运势", "fortunetype", 18);
            return new M("smTestTypes", db.seed.list("testTypes"), "huangliJson", bare ? null : day(db, LocalDate.now()),
                    "customFortunejson", c == null ? offer : c, "smFreeInfos", db.seed.list("freeInfos"));
        });
        s.rj("selftest/main", q -> new M("smId", q.i("smId"), "topList", db.seed.list("banners"), "payTests", db.seed.list("payTests"),
                "recommendTests", db.qs(tests(db, 10, 11, 12), 0), "quizzes", db.qs(tests(db, 11), 0)));
        s.rj("selftest/funtests", q -> db.qs(Db.page(tests(db, 10, 11, 12), q.i("page"), 10), q.i("userId")));
        s.rj("selftest/types", q -> db.seed.list("testTypes"));
        s.rj("selftest/values", q -> {
            List<M> l = db.seed.m("sticks").list(q.s("smSelfTestingId"));
            return l.isEmpty() ? fail("没有数据") : l.get(RND.nextInt(l.size()));
        });
        s.rj("selftest/answer", q -> db.seed.m("sticks").list(q.s("msType")));
        // C6 zodiac pairing (act 1) or a year/month outlook (act 2)
        s.rj("selftest/freecontent", q -> {
            int a = zodiac(q.s("sx1")), b = zodiac(q.s("sx2"));
            M t = db.seed.m("freeTexts");
            if (q.i("act") == 2) {
                int y = q.i("y") > 0 ? q.i("y") : LocalDate.now().getYear();
                int yb = floorMod(y - 4, 12);
                return ok(y + "年（" + gz(y) + SX.charAt(yb) + "年）" + (q.i("m") > 0 ? q.i("m") + "月" : "") + "，属" + SX.charAt(a) + "：" + t.s(relation(a, yb))
                        + "\n" + Db.pick(db.seed.m("fortune").any("phrases"), y + ":" + q.i("m") + ":" + a));
            }
            return ok("属" + SX.charAt(a) + "与属" + SX.charAt(b) + "：" + t.s(relation(a, b)));
        });
        // C7 free test from birth data and name
        s.rj("selftest/freelist", q -> {
            int y = q.i("year") > 0 ? q.i("year") : 2000;
            String name = q.s("name"), word = q.s("word");
            String c = (name.isEmpty() ? "" : "姓名：" + name + "\n") + "生年：" + gz(y) + "年，属" + SX.charAt(floorMod(y - 4, 12))
                    + (q.i("hour") > 0 || q.has("hour") ? "，生于" + ZHI.charAt((q.i("hour") + 1) / 2 % 12) + "时" : "") + "\n"
                    + Db.pick(db.seed.m("fortune").any("phrases"), name + y + q.s("month") + q.s("day") + word)
                    + (word.isEmpty() ? "" : "\n测字「" + word + "」：" + Db.pick(db.seed.m("freeTexts").any("word"), word));
            M type = find(db.seed.list("testTypes"), "smSelfTestingId", q.i("smSelfTestingId"));
            return new M("data", List.of(new M("title", type.s("selfTestingName"), "content", c)),
                    "user", new M("id", 0, "typeid", q.i("smSelfTestingId"), "typename", type.s("selfTestingName"), "typeimg", type.s("imgUrl"),
                            "username", name, "sex", q.i("sex"), "price", 0, "status", 1));
        });
        // C8 star-sign / zodiac fortune article for the current day, week, month or year (one row per period)
        s.raw("askquestion/fortune.html", q -> {
            int kind = q.i("kind") == 8 ? 8 : 7, type = min(12, max(1, q.i("fortuneType"))), time = max(1, q.i("fortuneTimeType"));
            String key = kind + ":" + type + ":" + time + ":" + period(time);
            M row = null;
            for (M r : db.rows.values()) if (key.equals(r.get("$fkey"))) row = r;
            if (row == null) {
                M f = db.seed.m("fortune");
                String who = String.valueOf(kind == 8 ? f.any("signs").get(type - 1) : "属" + SX.charAt(type - 1));   // 8 星座, 7 生肖
                row = db.content(kind, 0).with("$fkey", key, "askTitle", who + f.any("times").get(min(time, 4) - 1) + "运势", "queDes", text(db, key),
                        "questionkindid", kind, "typeName", who, "photoUrl", "default/fortune/" + kind + "_" + type + ".png");
                db.rows.put(row.i("smAskQuestionId"), row);
            }
            row.put("lookCount", row.i("lookCount") + 1);
            return db.q(row, q.i("appuserId"), true);
        });
        // C9 exam result from the chosen options
        s.raw("askquestion/examresult.html", q -> {
            M e = find(db.seed.list("exams"), "examid", q.i("examId"));
            if (e.isEmpty()) return "-1";
            Map<String, String> opt = new HashMap<>();
            for (M t : e.list("examTopics")) for (M o : t.list("examTopicOptions")) opt.put(o.s("examtopicoptionid"), o.s("byname"));
            Map<String, Integer> n = new HashMap<>();
            Object ans;
            try { ans = Json.p(q.s("answer")); } catch (RuntimeException x) { ans = List.of(); }
            tally(ans, opt, n);
            M best = e.list("results").get(0);
            for (M r : e.list("results")) if (n.getOrDefault(r.s("byname"), 0) > n.getOrDefault(best.s("byname"), 0)) best = r;
            return best;
        });
        s.raw("askquestion/divination.html", q -> {
            List<M> l = db.seed.list("tarots");
            return l.get(RND.nextInt(l.size()));
        });
        // C11/C12 custom fortune
        s.raw("askquestion/customfortune.html", q -> {
            int me = q.i("appuserId"), t = q.i("constellationtype");
            if (db.user(me) == null || t < 1 || t > 12) return "-1";
            db.custom.put(me, new M("fortunetype", t, "createtime", Db.now(0)));
            return custom(db, me, 1);
        });
        s.raw("askquestion/getcustomfortune.html", q -> {
            M c = custom(db, q.i("appuserId"), max(1, q.i("fortuneTimeType")));
            return c == null ? "-1" : c;
        });
        s.rj("askquestion/madefortune", q -> {
            if (db.user(q.i("userId")) == null || q.s("name").isEmpty()) return fail("请填写完整信息");
            M o = new M("$kind", "madefortune", "id", db.next(), "status", 0, "createtime", Db.now(0));
            o.putAll(q.p);
            db.logs.add(o);
            return ok(String.valueOf(o.i("id")));
        });
        // C14 almanac for the month grid (Sunday before the 1st .. Saturday after the last day)
        s.raw("data/huangli.html", q -> {
            LocalDate first;
            try { first = LocalDate.parse(q.s("dateyue") + "-01"); } catch (RuntimeException e) { return "-1"; }
            LocalDate a = first.minusDays(first.getDayOfWeek().getValue() % 7), last = first.plusMonths(1).minusDays(1);
            LocalDate b = last.plusDays(6 - last.getDayOfWeek().getValue() % 7);
            List<M> l = new ArrayList<>();
            for (LocalDate d = a; !d.isAfter(b); d = d.plusDays(1)) l.add(day(db, d));
            return l;
        });
        // C15..C20 pay tests: submissions are stored and stay unpaid (status 0)
        s.rj("paytest/input", q -> {
            M p = find(db.seed.list("payTests"), "paytypeid", q.i("testId"));
            return p.isEmpty() ? fail("测试不存在") : p;
        });
        s.raw("newselftest/commitpaytest", q -> {
            M p = find(db.seed.list("payTests"), "paytypeid", q.i("type"));
            if (p.isEmpty() || db.user(q.i("uid")) == null) return "-1";
            int id = db.next(), y = q.i("year");
            String who = q.s("un").isEmpty() ? q.s("xing") + q.s("ming") : q.s("un");
            String base = "姓名：" + who + "\n性别：" + (q.i("sex") == 1 ? "男" : "女") + (y > 0 ? "\n出生：" + y + "年" + q.s("month") + "月" + q.s("day") + "日，"
                    + gz(y) + "年，属" + SX.charAt(floorMod(y - 4, 12)) : "") + (q.s("un1").isEmpty() ? "" : "\n对方：" + q.s("un1"))
                    + (q.s("zhaicx").isEmpty() ? "" : "\n宅向：" + q.s("zhaicx") + " " + q.s("zhaimw"));
            M sub = new M("id", id, "typeid", p.i("paytypeid"), "typename", p.s("title"), "typeimg", p.s("img"), "username", who,
                    "sex", q.i("sex"), "price", p.l("activityprice") > 0 ? p.l("activityprice") : p.l("price"), "status", 0, "$u", q.i("uid"),
                    "$data", List.of(new M("title", "基本信息", "content", base), new M("title", "详细解读", "content", "支付后查看完整解读")),
                    "$form", new HashMap<>(q.p));
            db.paySubs.put(id, sub);
            return result(sub);
        });
        s.rj("paytest/history", q -> {
            List<M> l = new ArrayList<>();
            for (M p : db.paySubs.values()) if (p.i("$u") == q.i("userId")) l.add(0, p);
            return Db.page0(l, q.i("page"), 10);
        });
        s.rj("paytest/detail", q -> {
            M p = db.paySubs.get(q.i("historyId"));
            return p == null ? fail("记录不存在") : result(p);
        });
        s.rj("paytest/share", q -> {
            M p = find(db.seed.list("payTests"), "paytypeid", q.i("testId")), d = db.seed.m("shares").m("0");
            return p.isEmpty() ? fail("测试不存在") : new M("title", p.s("title"), "content", p.s("content"), "imgurl", p.s("img"),
                    "url", d.s("url"), "tips", d.s("tips"), "isactivity", d.i("isactivity"));
        });
        s.rj("paytest/more", q -> Db.page0(db.seed.list("payTests"), q.i("last_time", "page"), 10));
        // C21..C23 test persons
        s.raw("testuser/testuserlist.html", q -> {
            List<M> l = Db.where(db.testUsers.values(), t -> t.i("appuserid") == q.i("appuserId"));
            return l.isEmpty() ? "1" : Db.page(l, q.i("page"), 20);
        });
        s.raw("testuser/addtestuser.html", q -> {
            int me = q.i("appuserId");
            if (db.user(me) == null || q.s("realname").isEmpty()) return "-1";
            List<M> l = Db.where(db.testUsers.values(), t -> t.i("appuserid") == me);
            if (l.size() >= db.seed.m("rewards").i("maxTestUsers")) return "out_of";
            int id = db.next();
            M t = new M("testuserid", id, "id", id, "appuserid", me, "realname", q.s("realname"), "sex", q.i("sex"), "birthtime", q.s("birthtime"),
                    "birthaddress", q.s("birthaddress"), "isdefault", l.isEmpty() ? 1 : 0);
            db.testUsers.put(id, t);
            return t;
        });
        s.raw("testuser/deletetestuser.html", q -> {
            M t = db.testUsers.get(q.i("testuserid"));
            if (t == null || t.i("appuserid") != q.i("appuserId")) return "0";
            db.testUsers.remove(t.i("testuserid"));
            return "1";
        });
        // C24
        s.raw("mingshu/find.html", q -> { M m = db.mingshu.get(q.i("uid")); return m == null ? "1" : m; });
        s.raw("mingshu/update.html", q -> {
            if (db.user(q.i("uid")) == null) return "0";
            db.mingshu.put(q.i("uid"), new M("username", q.s("un"), "sex", q.i("sex"), "birthday", q.s("bd"), "address", q.s("addr"),
                    "place", q.s("place"), "qq", q.s("qq"), "phone", q.s("phone")));
            return "1";
        });
        // C25 self-test page
        s.raw("and_clt_testing.html?getPage", q -> page(db, q.s("smSelfTestingId")));
    }

    static List<M> tests(Db db, Integer... kinds) {
        return Asks.newest(Db.where(db.rows.values(), r -> Arrays.asList(kinds).contains(r.i("kind"))));
    }

    static M find(List<M> l, String k, int v) { for (M m : l) if (m.i(k) == v) return m; return new M(); }

    static M result(M sub) { return new M("data", sub.get("$data"), "user", sub); }

    private static void tally(Object a, Map<String, String> opt, Map<String, Integer> n) {
        if (a instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) a;
            Object by = m.get("byname"), id = m.get("examtopicoptionid");
            String k = by != null ? by.toString() : id != null ? opt.get(String.valueOf(M.num(id))) : null;
            if (k != null) n.merge(k, 1, Integer::sum);
            else for (Object v : m.values()) tally(v, opt, n);
        } else if (a instanceof List) for (Object v : (List<?>) a) tally(v, opt, n);
        else if (a != null && opt.containsKey(a.toString())) n.merge(opt.get(a.toString()), 1, Integer::sum);
    }

    /** Zodiac index 0..11 (鼠 = 0) from "1".."12" or a name. */
    static int zodiac(String s) {
        int i = SX.indexOf(s.isEmpty() ? "鼠" : s.substring(0, 1));
        return i >= 0 ? i : floorMod((int) M.num(s) - 1, 12);
    }

    static String relation(int a, int b) {
        if (a == b) return "same";
        if ((a + b) % 12 == 1) return "liuhe";
        if (abs(a - b) == 6) return "chong";
        if ((a - b) % 4 == 0) return "sanhe";
        if ((a + b) % 12 == 7) return "hai";
        return "ping";
    }

    static String period(int time) {
        LocalDate d = LocalDate.now();
        return time == 1 ? d.toString() : time == 2 ? d.minusDays(d.getDayOfWeek().getValue() - 1).toString() : time == 3 ? d.toString().substring(0, 7) : "" + d.getYear();
    }

    /** Fortune text: five aspects, each with stars and a phrase, fixed for the key. */
    static String text(Db db, String key) {
        StringBuilder b = new StringBuilder();
        List<?> ph = db.seed.m("fortune").any("phrases"), as = db.seed.m("fortune").any("aspects");
        int base = floorMod(key.hashCode(), ph.size());
        for (int i = 0; i < as.size(); i++) {
            int st = 2 + floorMod((key + as.get(i)).hashCode(), 4);
            b.append(as.get(i)).append("运势：").append("★★★★★".substring(0, st)).append("☆☆☆☆☆".substring(st)).append(' ')
                    .append(ph.get((base + 3 * i) % ph.size())).append('\n');
        }
        return b.toString().trim();
    }

    /** CustomFortuneJson for the user's chosen sign and period (1 day, 2 week, 3 month), or null when none chosen. */
    static M custom(Db db, int uid, int time) {
        M c = db.custom.get(uid), u = db.user(uid);
        if (c == null || u == null) return null;
        int t = c.i("fortunetype");
        String key = uid + ":" + t + ":" + time + ":" + period(time), sign = String.valueOf(db.seed.m("fortune").any("signs").get(t - 1));
        StringBuilder idx = new StringBuilder();   // stars of 综合#爱情#事业#财富, as text() shows them
        for (Object a : db.seed.m("fortune").any("aspects").subList(0, 4)) idx.append(idx.length() > 0 ? "#" : "").append(2 + floorMod((key + a).hashCode(), 4));
        LocalDate d = LocalDate.now();
        String body = text(db, key), made = ms(d) + "#" + ms(d.minusDays(d.getDayOfWeek().getValue() - 1)) + "#" + ms(d.withDayOfMonth(1));
        return new M("kind", 1, "fortunetype", t, "context", "<p><b>" + sign + db.seed.m("fortune").any("times").get(min(time, 4) - 1) + "运势</b></p><p>"
                + body.replace("\n", "</p><p>") + "</p>", "allindex", idx.toString(), "createtime", made, "firstname", u.s("userName"),
                "overallfortune", body.substring(0, body.indexOf('\n') > 0 ? body.indexOf('\n') : body.length()), "sex", u.i("sex"));
    }

    static long ms(LocalDate d) { return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(); }

    static Object page(Db db, String key) {
        String title = db.seed.m("pages").s(key), msg = "";
        M t = find(db.seed.list("testTypes"), "smSelfTestingId", (int) M.num(key));
        if (!t.isEmpty() && key.matches("\\d+")) { title = t.s("selfTestingName"); msg = t.s("msg"); }
        if (title.isEmpty()) return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>" + msg + "</p></body></html>";
    }

    // ---- almanac and lunar calendar ----
    static String gz(int year) { return "" + GAN.charAt(floorMod(year - 4, 10)) + ZHI.charAt(floorMod(year - 4, 12)); }

    static M day(Db db, LocalDate d) {
        int[] l = lunar(d);
        long dn = d.toEpochDay();
        // month pillar: 寅 month starts at 立春 (solar longitude 315°)
        int mi = (int) floor(floorMod((long) floor(sun(jd(dn + 1)) - 315), 360) / 30.0);
        int sy = d.getMonthValue() <= 2 && mi >= 10 ? d.getYear() - 1 : d.getYear();
        int ms = floorMod((sy - 4) * 2 + 2 + mi, 10), di = floorMod(dn + 2440637, 60);
        List<Object> yi = new ArrayList<>(db.seed.m("almanac").any("yi")), ji = new ArrayList<>(db.seed.m("almanac").any("ji"));
        Collections.shuffle(yi, new Random(dn));
        Collections.shuffle(ji, new Random(-dn));
        List<Object> y4 = yi.subList(0, min(4, yi.size()));
        ji.removeAll(y4);
        StringBuilder ys = new StringBuilder("宜"), js = new StringBuilder("忌");
        for (Object o : y4) ys.append('#').append(o);
        for (Object o : ji.subList(0, min(4, ji.size()))) js.append('#').append(o);
        return new M("date", d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), "gongliriqi", d + " 星期" + WEEK.charAt(d.getDayOfWeek().getValue() % 7),
                "nongliriqi", (l[3] == 1 ? "闰" : "") + MON.charAt(l[1] - 1) + "月" + dayName(l[2]),
                "nonglinianyueri", gz(l[0]) + "年【属" + SX.charAt(floorMod(l[0] - 4, 12)) + "】 " + GAN.charAt(ms) + ZHI.charAt((2 + mi) % 12) + "月 "
                        + GAN.charAt(di % 10) + ZHI.charAt(di % 12) + "日", "yi", ys.toString(), "ji", js.toString());
    }

    static String dayName(int d) {
        return d <= 10 ? "初" + NUM.charAt(d - 1) : d < 20 ? "十" + NUM.charAt(d - 11) : d == 20 ? "二十" : d < 30 ? "廿" + NUM.charAt(d - 21) : "三十";
    }

    /** {lunar year, month 1..12, day 1..30, leap 0/1} of a date in China time. */
    static int[] lunar(LocalDate d) {
        long dn = d.toEpochDay();
        int k = (int) floor((jd(dn) - 2451550.09766) / 29.530588861);
        while (day(moon(k + 1)) <= dn) k++;
        while (day(moon(k)) > dn) k--;
        int mo = month(k), y = d.getYear();
        if (abs(mo) >= 11 && d.getMonthValue() <= 2) y--;
        return new int[] {y, abs(mo), (int) (dn - day(moon(k))) + 1, mo < 0 ? 1 : 0};
    }

    /** Month number of lunation k from the major solar term it contains; negative = leap month (none). */
    private static int month(int k) {
        int za = (int) floor(sun(jd(day(moon(k)))) / 30), zb = (int) floor(sun(jd(day(moon(k + 1)))) / 30);
        if (za == zb) return -abs(month(k - 1));
        return (za + 1 + 1) % 12 + 1;
    }

    /** JD (UT) of local midnight, UTC+8, of an epoch day. */
    private static double jd(long epochDay) { return epochDay + 2440587.5 - 8 / 24.0; }

    /** Epoch day (UTC+8) of a JD (TT; ΔT about 70 s). */
    private static long day(double jd) { return (long) floor(jd + 0.5 + 8 / 24.0 - 0.0008 - 2440588); }

    private static double sun(double jd) {
        double t = (jd - 2451545) / 36525, m = toRadians(357.52911 + 35999.05029 * t), o = toRadians(125.04 - 1934.136 * t);
        double l = 280.46646 + 36000.76983 * t + (1.914602 - 0.004817 * t) * sin(m) + (0.019993 - 0.000101 * t) * sin(2 * m)
                + 0.000289 * sin(3 * m) - 0.00569 - 0.00478 * sin(o);
        return (l % 360 + 360) % 360;
    }

    /** New moon number k (k = 0 near 2000-01-06), Meeus ch. 49 main terms. */
    private static double moon(int k) {
        double t = k / 1236.85, e = 1 - 0.002516 * t, m = toRadians(2.5534 + 29.1053567 * k),
                p = toRadians(201.5643 + 385.81693528 * k), f = toRadians(160.7108 + 390.67050284 * k);
        return 2451550.09766 + 29.530588861 * k + 0.00015437 * t * t - 0.4072 * sin(p) + 0.17241 * e * sin(m) + 0.01608 * sin(2 * p)
                + 0.01039 * sin(2 * f) + 0.00739 * e * sin(p - m) - 0.00514 * e * sin(p + m) + 0.00208 * e * e * sin(2 * m)
                - 0.00111 * sin(p - 2 * f) - 0.00057 * sin(p + 2 * f) + 0.00056 * e * sin(2 * p + m) - 0.00042 * sin(3 * p);
    }
}
