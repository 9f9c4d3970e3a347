// Test stand-in for the SDK's server, content side (tests and the README example only): serves what the
// data file stubs/data.txt holds - float menu (ids 831-835), push messages, claimable gifts, one account's
// "my" gifts, web pages - plus gift claims ("claim" and "search again") kept per account, gift detail pages
// and generated PNG images. Gift lists answer for the account whose token the request carries. "{base}" in
// the data file stands for the stand-in's own http address.
package stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class StubContent {

    static final int NO_STOCK = -14, NO_GIFT = -15;
    static final String CLAIM_PATH = "/api/v2/mobile/gift/get_gift.json";

    private final StubServer server;
    private final List<Map<String, String>> rows = new ArrayList<>();
    private final Map<String, Integer> stock = new HashMap<>();   // gift_id -> codes left
    private final List<Claim> claims = new ArrayList<>();

    private static final class Claim {
        StubServer.Account user;
        Map<String, String> gift;
        int type;            // 1 = claimed, 2 = found by "search again"
        String code;
    }

    StubContent(StubServer server) throws IOException {
        this.server = server;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("stub.data", "stubs/data.txt")), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.trim().split("\\|");
            Map<String, String> m = new LinkedHashMap<>();
            m.put("kind", f[0]);
            for (int i = 1; i < f.length; i++) m.put(f[i].substring(0, f[i].indexOf('=')), f[i].substring(f[i].indexOf('=') + 1));
            if (f[0].equals("gift")) stock.put(m.get("gift_id"), Integer.valueOf(m.get("_stock")));
            rows.add(m);
        }
    }

    private List<Map<String, String>> rows(String kind) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> m : rows) if (m.get("kind").equals(kind)) list.add(m);
        return list;
    }

    /** A data row as JSON: all-digit values as numbers, "{base}" filled in; keys starting with "_" and "kind" left out. */
    private StubServer.Json fields(Map<String, String> m, Object... extra) {
        List<Object> kv = new ArrayList<>();
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (e.getKey().equals("kind") || e.getKey().startsWith("_")) continue;
            String v = e.getValue().replace("{base}", server.base());
            kv.add(e.getKey());
            kv.add(v.matches("-?\\d{1,18}") ? Long.valueOf(v) : v);
        }
        for (Object o : extra) kv.add(o);
        return StubServer.obj(kv.toArray());
    }

    StubServer.Res route(StubServer.Req r) throws IOException {
        switch (r.path) {
            case "/api/v2/egame/online_sdk/show_game_float_chamber.json": {
                List<Object> menu = new ArrayList<>();
                for (Map<String, String> m : rows("menu")) menu.add(fields(m));
                return StubServer.Res.json(StubServer.ok(StubServer.arr(menu)));
            }
            case "/api/v2/egame/online_sdk/show_message.json": {
                // only messages published after the request_time the client sends; it gets back the newest one
                long since = parseLong(r.get("request_time")), newest = since;
                List<Object> list = new ArrayList<>();
                for (Map<String, String> m : rows("message")) {
                    long t = parseLong(m.get("_time"));
                    if (t <= since) continue;
                    newest = Math.max(newest, t);
                    list.add(fields(m));
                }
                return StubServer.Res.json(StubServer.ok(StubServer.obj("request_time", String.valueOf(newest),
                        "message_list", StubServer.arr(list))));
            }
            case "/api/v2/mobile/gift/gift_list.json": {
                StubServer.Account a = server.user(r);   // without a token the state comes from the stock alone
                List<Object> list = new ArrayList<>();
                for (Map<String, String> g : games(r, rows("gift"))) {
                    int left = stock.get(g.get("gift_id"));
                    Claim c = claimOf(a, g, 1);
                    list.add(fields(g, "status", c != null ? 2 : left > 0 ? 0 : 1,
                            "remain_rate", left / Double.parseDouble(g.get("_total")), "detail_url", detailUrl(g),
                            "active_code", c != null ? c.code : ""));
                }
                return page(r, list);
            }
            case "/api/v2/mobile/gift/my_gift.json": {
                // the account of the token in the "param" header: its data-file gifts first, then its claims made here
                StubServer.Account a = server.user(r);
                int type = r.num("type", 1);
                List<Object> list = new ArrayList<>();
                for (Map<String, String> g : games(r, rows("mine"))) {
                    if (g.get("_type").equals(String.valueOf(type)) && a != null && a.phone.equals(g.get("_phone"))) {
                        list.add(fields(g, "status", 2, "detail_url", detailUrl(g)));
                    }
                }
                for (Claim c : claims) {
                    if (c.type == type && c.user == a && !games(r, List.of(c.gift)).isEmpty()) {
                        list.add(fields(c.gift, "status", 2, "detail_url", detailUrl(c.gift), "active_code", c.code,
                                "overdue", 0, "got_period", c.gift.get("_period")));
                    }
                }
                return page(r, list);
            }
            case CLAIM_PATH:
                return StubServer.Res.json(claim(server.user(r), r.get("gift_id"), r.num("type", 0)));
            case "/api/v2/mobile/gift/gift_detail.json": {
                for (Map<String, String> g : rows) {
                    if (r.get("gift_id").equals(g.get("gift_id"))) {
                        return StubServer.Res.html("<html><body><h1>" + g.get("gift_name") + "</h1><p>"
                                + g.get("gift_content") + "</p></body></html>");
                    }
                }
                return null;
            }
            default:
                for (Map<String, String> p : rows("page")) {
                    if (p.get("path").equals(r.path)) {
                        return new StubServer.Res(200, p.get("type"), p.get("body").replace("{base}", server.base()).getBytes(StandardCharsets.UTF_8));
                    }
                }
                if (r.path.startsWith("/img/") && r.path.endsWith(".png")) return new StubServer.Res(200, "image/png", png(r.path));
                return null;
        }
    }

    /** Claim (type 0) takes a code from the stock, -14 when none is left; "search again" (type 1) finds a shared code. */
    private StubServer.Json claim(StubServer.Account a, String giftId, int type) {
        if (a == null) return StubServer.fail(StubServer.BAD_TOKEN, "invalid token");
        Map<String, String> g = null;
        for (Map<String, String> m : rows("gift")) if (m.get("gift_id").equals(giftId)) g = m;
        if (g == null) return StubServer.fail(NO_GIFT, "no such gift");
        Claim c = claimOf(a, g, 1);
        if (type == 0 && c == null) {
            int left = stock.get(giftId);
            if (left == 0) return StubServer.fail(NO_STOCK, "no codes left");
            stock.put(giftId, left - 1);
        }
        if (c == null || type == 1) {
            c = new Claim();
            c.user = a;
            c.gift = g;
            c.type = type == 1 ? 2 : 1;
            c.code = (type == 1 ? "S" : "G") + giftId + "-" + Integer.toString(claims.size() + 1000, 36).toUpperCase();
            claims.add(c);
        }
        return StubServer.ok(StubServer.obj("result", type == 1 ? 1 : 0, "active_code", c.code));
    }

    private Claim claimOf(StubServer.Account a, Map<String, String> g, int type) {
        for (Claim c : claims) if (a != null && c.user == a && c.gift == g && c.type == type) return c;
        return null;
    }

    /** The rows of the game the request names (game_id); a list for another game is empty. */
    private List<Map<String, String>> games(StubServer.Req r, List<Map<String, String>> list) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : list) if (r.get("game_id").isEmpty() || r.get("game_id").equals(m.get("_game"))) out.add(m);
        return out;
    }

    private String detailUrl(Map<String, String> g) {
        return server.base() + "/api/v2/mobile/gift/gift_detail.json?gift_id=" + g.get("gift_id");
    }

    /** One page (current_page from 0, rows_of_page) in ext.main, with the total count. */
    private static StubServer.Res page(StubServer.Req r, List<Object> list) {
        int size = Math.max(1, r.num("rows_of_page", 18)), from = Math.min(list.size(), Math.max(0, r.num("current_page", 0)) * size);
        List<Object> part = list.subList(from, Math.min(list.size(), from + size));
        return StubServer.Res.json(StubServer.ok(StubServer.obj("main", StubServer.obj("total", list.size(),
                "content", StubServer.obj("gift_list", StubServer.arr(part))))));
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A 48x48 PNG in one colour taken from its name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 48 * 48; i++) img.setRGB(i % 48, i / 48, name.hashCode() & 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
