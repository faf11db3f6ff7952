// Stand-in for the app's backend (not the real one): minimal JSON writer and parser (no library).
// Keys starting with '$' are internal state and are never written; null values are left out.
package server;

import java.util.*;

final class Json {
    private final String s;
    private int p;

    private Json(String s) { this.s = s; }

    static String w(Object o) { StringBuilder b = new StringBuilder(); w(b, o); return b.toString(); }

    private static void w(StringBuilder b, Object o) {
        if (o == null) b.append("null");
        else if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 1e15) b.append((long) d); else b.append(d);
        } else if (o instanceof Number || o instanceof Boolean) b.append(o);
        else if (o instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                String k = String.valueOf(e.getKey());
                if (e.getValue() == null || k.startsWith("$")) continue;
                if (!first) b.append(',');
                first = false;
                str(b, k);
                b.append(':');
                w(b, e.getValue());
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            boolean first = true;
            for (Object e : (Collection<?>) o) { if (!first) b.append(','); first = false; w(b, e); }
            b.append(']');
        } else str(b, o.toString());
    }

    private static void str(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default: if (c < 0x20) b.append(String.format("\\u%04x", (int) c)); else b.append(c);
            }
        }
        b.append('"');
    }

    /** Parses a document; objects become {@link M}, arrays ArrayList, numbers Long or Double. */
    static Object p(String text) {
        Json j = new Json(text);
        Object v = j.val();
        j.ws();
        if (j.p < j.s.length()) throw j.err();
        return v;
    }

    private IllegalArgumentException err() { return new IllegalArgumentException("bad JSON at " + p); }

    private void ws() { while (p < s.length() && Character.isWhitespace(s.charAt(p))) p++; }

    private Object val() {
        ws();
        if (p >= s.length()) throw err();
        char c = s.charAt(p);
        if (c == '{') {
            M m = new M();
            p++; ws();
            if (s.charAt(p) == '}') { p++; return m; }
            while (true) {
                ws();
                String k = (String) val();
                ws();
                if (s.charAt(p++) != ':') throw err();
                m.put(k, val());
                ws();
                char d = s.charAt(p++);
                if (d == '}') return m;
                if (d != ',') throw err();
            }
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            p++; ws();
            if (s.charAt(p) == ']') { p++; return l; }
            while (true) {
                l.add(val());
                ws();
                char d = s.charAt(p++);
                if (d == ']') return l;
                if (d != ',') throw err();
            }
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            p++;
            while (true) {
                char d = s.charAt(p++);
                if (d == '"') return b.toString();
                if (d != '\\') { b.append(d); continue; }
                char e = s.charAt(p++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(p, p + 4), 16)); p += 4; break;
                    default: b.append(e);
                }
            }
        }
        for (String w : new String[] {"true", "false", "null"})
            if (s.startsWith(w, p)) { p += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
        int st = p;
        while (p < s.length() && "+-0123456789.eE".indexOf(s.charAt(p)) >= 0) p++;
        String n = s.substring(st, p);
        if (n.isEmpty()) throw err();
        try { return Long.parseLong(n); } catch (NumberFormatException e) { return Double.parseDouble(n); }
    }
}
