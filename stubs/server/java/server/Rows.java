/*
 * Stands in for the app's server's sync store: rows pushed by /sync/push kept per user and table, the
 * sqltag queries of /proxy/query/v2 over them and over the server's data, the server-side wipe and the
 * export that the server would mail.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static java.util.Map.entry;
import static server.Server.need;

final class Rows {

    /** The column that names a row, by table; the others use uuid (the client's getSyncParams). */
    private static final Map<String, String> KEYS = Map.of("account", "account_id", "account_type", "type_id",
            "record_type", "type_id", "notice", "notice_id", "notice_flow_message", "message_id",
            "record_member", "member_id", "app_conf2", "conf_key");

    /** The sqltags the client pulls its tables with (PullDataHandler.getSqlTag). */
    private static final Map<String, String> PULLS = Map.ofEntries(entry("get-accounts-v2", "account"),
            entry("get-accountType", "account_type"), entry("get-recordList", "record_list"),
            entry("get-user-dc", "debit_credit"), entry("get-recordType", "record_type"),
            entry("get-record-with-creditid", "record"), entry("get-notice", "notice"),
            entry("get-noticeFlowMessage", "notice_flow_message"), entry("get-recordMember", "record_member"),
            entry("get-recordtotag-2", "record_has_member"), entry("get-app-config", "app_conf2"),
            entry("get-saving", "saving"), entry("get-investment", "investment"));

    private static final List<String> TABLES = Arrays.asList("record", "record_type", "account", "account_type",
            "record_list", "notice", "notice_flow_message", "record_member", "record_has_member", "debit_credit",
            "app_conf2", "saving", "investment");

    private final Server server;
    private final State state;

    Rows(Server server, State state) {
        this.server = server;
        this.state = state;
    }

    private Map<String, JsonObject> table(String owner, String table) {
        return state.rows.computeIfAbsent(owner, o -> new HashMap<>()).computeIfAbsent(table, t -> new LinkedHashMap<>());
    }

    private static String key(String table, JsonObject row) {
        JsonElement k = row.get(KEYS.getOrDefault(table, "uuid"));
        if (k == null || k.isJsonNull()) k = row.get("uuid");
        if (k == null || k.isJsonNull()) throw new Server.Fail("Row of " + table + " without " + KEYS.getOrDefault(table, "uuid"));
        return k.getAsString();
    }

    /** json = [{action: insert|update|delete, table, data}]; insert and update keep the row, delete drops it. */
    JsonObject push(String owner, Map<String, String> p) {
        JsonArray changes = JsonParser.parseString(need(p, "json")).getAsJsonArray();
        for (JsonElement e : changes) {
            JsonObject change = e.getAsJsonObject();
            String table = change.get("table").getAsString();
            if (!TABLES.contains(table)) throw new Server.Fail("Unknown table " + table);
            JsonObject data = change.getAsJsonObject("data");
            Map<String, JsonObject> rows = table(owner, table);
            String key = key(table, data);
            switch (change.get("action").getAsString()) {
                case "insert":
                case "update":
                    if (!owner.startsWith("device:")) data.addProperty("user_id", owner);
                    rows.computeIfAbsent(key, k -> new JsonObject());
                    data.entrySet().forEach(f -> rows.get(key).add(f.getKey(), f.getValue()));
                    break;
                case "delete":
                    rows.remove(key);
                    break;
                default:
                    throw new Server.Fail("Unknown action " + change.get("action"));
            }
        }
        server.save(state);
        server.log("push of " + changes.size() + " changes by " + owner);
        JsonObject r = Server.ok();
        r.addProperty("affectedRows", changes.size());
        return r;
    }

    /** The rows a guest pushed from a device become the user's, where the user has no row of that key. */
    void merge(String device, int userId) {
        Map<String, Map<String, JsonObject>> guest = state.rows.remove(device);
        if (guest == null) return;
        guest.forEach((table, rows) -> rows.forEach((key, row) -> {
            row.addProperty("user_id", String.valueOf(userId));
            table(String.valueOf(userId), table).putIfAbsent(key, row);
        }));
        server.log("rows of " + device + " merged into user " + userId);
    }

    JsonObject query(String owner, Map<String, String> p) {
        String tag = need(p, "sqltag");
        JsonObject values = JsonParser.parseString(p.getOrDefault("values", "{}")).getAsJsonObject();
        JsonArray data = new JsonArray();
        if (PULLS.containsKey(tag)) {
            table(owner, PULLS.get(tag)).values().forEach(data::add);
        } else if (tag.equals("get-saving-count-by-type")) {
            // how many plans of this kind all users keep
            String type = values.get("typeID").getAsString();
            long count = state.rows.values().stream().flatMap(t -> t.getOrDefault("saving", Map.of()).values().stream())
                    .filter(r -> r.has("type_id") && r.get("type_id").getAsString().equals(type)
                            && !(r.has("is_deleted") && r.get("is_deleted").getAsInt() == 1))
                    .count();
            JsonObject c = new JsonObject();
            c.addProperty("count(1)", count);
            data.add(c);
        } else if (tag.equals("get-exchangeRate")) {
            data = server.content.exchangeRates();
        } else if (tag.equals("get-crawler-conf-info")) {
            data = server.content.crawlerConf();
        } else {
            throw new Server.Fail("Unknown sqltag " + tag);
        }
        JsonObject r = Server.ok();
        r.add("data", data);
        return r;
    }

    JsonObject reset(JsonObject user) {
        state.rows.remove(user.get("user_id").getAsString());
        server.save(state);
        server.log("rows of user " + user.get("user_id") + " wiped");
        return Server.ok();
    }

    /**
     * Writes the records of the chosen books (list_id, comma-separated) whose date falls from start_time to
     * end_time (yyyy-MM-dd) as CSV: GBK for "Windows系统", else UTF-8. The file goes where the mail would.
     */
    JsonObject export(JsonObject user, Map<String, String> p) {
        String owner = user.get("user_id").getAsString();
        String email = need(p, "email");
        List<String> books = Arrays.asList(p.getOrDefault("list_id", "").split(","));
        LocalDate from = LocalDate.parse(need(p, "start_time")), to = LocalDate.parse(need(p, "end_time"));
        Map<String, JsonObject> types = table(owner, "record_type"), accounts = table(owner, "account"), lists = table(owner, "record_list");
        StringBuilder csv = new StringBuilder("日期,账本,收支,类别,账户,金额,币种,备注\n");
        int n = 0;
        for (JsonObject r : table(owner, "record").values()) {
            if (text(r, "is_deleted").equals("1") || !books.contains(text(r, "list_id")) || text(r, "rtime").isEmpty()) continue;
            LocalDate day = Instant.ofEpochSecond(r.get("rtime").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate();
            if (day.isBefore(from) || day.isAfter(to)) continue;
            JsonObject type = types.getOrDefault(text(r, "rt_id"), new JsonObject());
            csv.append(String.join(",", day.toString(), cell(lists.get(text(r, "list_id")), "list_name"),
                    text(type, "income").equals("1") ? "收入" : type.has("income") ? "支出" : "",
                    cell(type, "content"), cell(accounts.get(text(r, "account_id")), "name"),
                    text(r, "money"), text(r, "rate_name"), cell(r, "content"))).append('\n');
            n++;
        }
        File file = new File(server.stateDir(), "export-" + owner + "-" + System.currentTimeMillis() + ".csv");
        try {
            Files.write(file.toPath(), csv.toString().getBytes(Charset.forName("Windows系统".equals(p.get("device")) ? "GBK" : "UTF-8")));
        } catch (IOException e) {
            throw new Server.Fail("Export failed: " + e.getMessage());
        }
        server.log("export of " + n + " records for " + email + " written to " + file);
        return Server.ok();
    }

    private static String text(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static String cell(JsonObject o, String key) {
        String s = text(o, key);
        return s.matches(".*[,\"\n].*") ? "\"" + s.replace("\"", "\"\"") + "\"" : s;
    }
}
