/*
 * Stands in for the app's server's content service and its file hosts, from the files in the data dir
 * (stubs/server/data): themes with their zips and images, backgrounds, promotions, the web pages' script,
 * exchange rates, the bill-import mailbox list and the system messages. Read on each request.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Content {

    /** The one query /proxy/query runs (InformationDownload), whitespace aside. */
    private static final String SYSTEM_MESSAGE_SQL =
            "SELECT autokid,ctime,title,content,pic_url,url FROM altarix.system_message WHERE autokid>:id";

    private final File dir;

    Content(File dir) {
        this.dir = dir;
    }

    private byte[] bytes(String path) {
        try {
            return Files.readAllBytes(new File(dir, path).toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JsonElement json(String path) {
        return JsonParser.parseString(new String(bytes(path), StandardCharsets.UTF_8));
    }

    private static JsonObject data(String key, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(key, value);
        JsonObject r = Server.ok();
        r.add("data", data);
        return r;
    }

    /**
     * themes.json lists each theme's fields less those worked out here: zip_url, size and zip_md5 of the zip
     * built from its "zip" entries (entry name to data file), cover_url and cover_md5 of its "cover", and
     * preview_images from its "previews" (paths under files/).
     */
    JsonObject themes(String origin) {
        JsonArray themes = new JsonArray();
        for (JsonElement e : json("themes.json").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            String id = t.get("theme_id").getAsString();
            byte[] zip = zip(id);
            t.addProperty("zip_url", origin + "/themes/" + id + ".zip");
            t.addProperty("size", zip.length);
            t.addProperty("zip_md5", md5(zip));
            String cover = t.remove("cover").getAsString();
            t.addProperty("cover_url", origin + "/" + cover);
            t.addProperty("cover_md5", md5(bytes("files/" + cover)));
            JsonArray previews = new JsonArray();
            for (JsonElement p : t.remove("previews").getAsJsonArray()) {
                JsonObject url = new JsonObject();
                // the client takes a preview that is not an http:// address for one of its own assets
                url.addProperty("url", origin.replaceFirst("^https:", "http:") + "/" + p.getAsString());
                previews.add(url);
            }
            t.addProperty("preview_images", previews.toString());
            t.remove("zip");
            themes.add(t);
        }
        return data("themes", themes);
    }

    /** The zip of theme id, its entries in the order themes.json gives them, with fixed times so it is the same each time. */
    private byte[] zip(String id) {
        for (JsonElement e : json("themes.json").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            if (!t.get("theme_id").getAsString().equals(id)) continue;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (Map.Entry<String, JsonElement> f : t.getAsJsonObject("zip").entrySet()) {
                    ZipEntry entry = new ZipEntry(f.getKey());
                    entry.setTime(315532800000L);
                    zip.putNextEntry(entry);
                    zip.write(bytes(f.getValue().getAsString()));
                    zip.closeEntry();
                }
            } catch (IOException x) {
                throw new UncheckedIOException(x);
            }
            return out.toByteArray();
        }
        return null;
    }

    JsonObject backgrounds() {
        return data("backGrounds", json("backgrounds.json"));
    }

    /** kind "tips" or "ads" from promotions.json. */
    JsonObject promotions(String kind) {
        JsonObject r = data(kind, json("promotions.json").getAsJsonObject().get(kind));
        r.addProperty("message", "");
        r.addProperty("server_time", System.currentTimeMillis() / 1000);
        return r;
    }

    /** webview.js with {{origin}} replaced by the address it was fetched from. */
    Server.Body webviewJs(String origin) {
        String js = new String(bytes("webview.js"), StandardCharsets.UTF_8).replace("{{origin}}", origin);
        return new Server.Body("application/javascript; charset=utf-8", js.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * exchange_rates.json gives each currency's worth in its base currency; every ordered pair "SRC,TGT"
     * gets v = units of TGT for one SRC.
     */
    JsonArray exchangeRates() {
        JsonObject table = json("exchange_rates.json").getAsJsonObject();
        JsonArray pairs = new JsonArray();
        for (Map.Entry<String, JsonElement> src : table.getAsJsonObject("rates").entrySet()) {
            for (Map.Entry<String, JsonElement> tgt : table.getAsJsonObject("rates").entrySet()) {
                JsonObject pair = new JsonObject();
                pair.addProperty("k", src.getKey() + "," + tgt.getKey());
                pair.addProperty("v", Math.round(src.getValue().getAsDouble() / tgt.getValue().getAsDouble() * 1e6) / 1e6);
                pair.addProperty("last_update", table.get("last_update").getAsString());
                pairs.add(pair);
            }
        }
        return pairs;
    }

    JsonArray crawlerConf() {
        return json("crawler_conf.json").getAsJsonArray();
    }

    /** /proxy/query: only the system-message query, values {"id":N} giving the rows after autokid N. */
    JsonObject systemMessages(Map<String, String> p) {
        if (!Server.need(p, "sqlTpl").replaceAll("\\s+", " ").trim().equals(SYSTEM_MESSAGE_SQL)) {
            throw new Server.Fail("Unsupported query");
        }
        long after = JsonParser.parseString(p.getOrDefault("values", "{}")).getAsJsonObject().get("id").getAsLong();
        JsonArray rows = new JsonArray();
        for (JsonElement e : json("system_messages.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("autokid").getAsLong() > after) rows.add(e);
        }
        JsonObject r = Server.ok();
        r.add("data", rows);
        return r;
    }

    /** Files under files/ by path, whatever the host (a folder gives its index.html); /themes/<id>.zip is built. Null when there is none. */
    Server.Body file(String path) {
        if (path.matches("/themes/[0-9]+\\.zip")) {
            byte[] zip = zip(path.substring(8, path.length() - 4));
            return zip == null ? null : new Server.Body("application/zip", zip);
        }
        File f = new File(dir, "files" + path);
        if (f.isDirectory()) f = new File(f, "index.html");
        try {
            if (path.contains("..") || !f.isFile()) return null;
            String type = Files.probeContentType(f.toPath());
            return new Server.Body(type != null ? type : "application/octet-stream", Files.readAllBytes(f.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String md5(byte[] b) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(b));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
