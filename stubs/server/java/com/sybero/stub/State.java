// Part of the stand-in backend: its in-memory state (accounts, sessions, SMS codes, the records the app
// creates) and the read-only data of the seed file stub-seed.json beside it.
package com.sybero.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class State {
    /** Accounts by mobile; each holds the user fields of the login reply and its passwordHash. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    public final Map<String, String> sessions = new HashMap<>();
    /** The SMS gateway's stand-in: the last code sent to each mobile, by purpose (the path that sent it). */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Records the app creates, by kind. */
    public final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Uploaded files, served back under files/. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Every call the app made, oldest first: path and form fields. */
    public final List<Map.Entry<String, Map<String, String>>> calls = new ArrayList<>();
    public final JsonObject seed;
    /** This server's own address, e.g. http://127.0.0.1:8090/ */
    public String base = "http://127.0.0.1:8090/";
    private final Random random = new Random();
    private long nextId = 1000;

    public State(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            if (u.has("password")) {
                u.addProperty("passwordHash", md5(u.remove("password").getAsString()));
            }
            users.put(u.get("mobile").getAsString(), u);
        }
    }

    /** The areas whose read-only data stands in seed-AREA.json beside stub-seed.json. */
    static final String[] AREAS = {"accounts", "loans", "deposits", "market", "news", "workbench", "sanquan"};

    /** stub-seed.json and each area's seed file, their top-level lists joined. */
    public static State fromSeed() throws IOException {
        JsonObject seed = read("/stub-seed.json");
        for (String area : AREAS) {
            JsonObject more = read("/seed-" + area + ".json");
            if (more == null) {
                continue;
            }
            for (Map.Entry<String, JsonElement> e : more.entrySet()) {
                if (seed.has(e.getKey()) && seed.get(e.getKey()).isJsonArray() && e.getValue().isJsonArray()) {
                    seed.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                } else {
                    seed.add(e.getKey(), e.getValue());
                }
            }
        }
        return new State(seed);
    }

    private static JsonObject read(String name) throws IOException {
        try (InputStream in = State.class.getResourceAsStream(name)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public JsonObject userOfSession(String sid) {
        String mobile = sid == null ? null : sessions.get(sid);
        return mobile == null ? null : users.get(mobile);
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** Makes, keeps and returns a 6-digit SMS code for the mobile. */
    public String sendSms(String purpose, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(purpose + ":" + mobile, code);
        return code;
    }

    public String smsCode(String purpose, String mobile) {
        return smsCodes.get(purpose + ":" + mobile);
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A seed path such as img/a.png as a whole address on this server. */
    public String url(String path) {
        return path.startsWith("http") ? path : base + path;
    }

    public JsonArray seedArray(String name) {
        JsonElement e = seed.get(name);
        return e == null ? new JsonArray() : e.getAsJsonArray().deepCopy();
    }

    void log(String path, Map<String, String> params) {
        calls.add(new java.util.AbstractMap.SimpleEntry<>(path, new LinkedHashMap<>(params)));
    }

    /** The form fields of the last call to path, or null. */
    public synchronized Map<String, String> lastCall(String path) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).getKey().equals(path)) {
                return calls.get(i).getValue();
            }
        }
        return null;
    }

    /** Files: uploads under files/, and a plain solid image for any img/<name>.png the seed names. */
    StubServer.Handler staticHandler(String path) {
        if (path.startsWith("files/") && files.containsKey(path)) {
            byte[] data = files.get(path);
            return call -> StubServer.Reply.bytes(data, "application/octet-stream");
        }
        if (path.startsWith("img/")) {
            return call -> StubServer.Reply.bytes(png(path), "image/png");
        }
        return null;
    }

    /** Keeps an uploaded file and gives its path on this server. */
    public String keepFile(String name, byte[] data) {
        String path = "files/" + newId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "");
        files.put(path, data);
        return path;
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 16x16 image of one colour, chosen from the name. */
    static byte[] png(String name) throws IOException {
        int h = name.hashCode();
        byte[] rgb = {(byte) (60 + (h & 0x7f)), (byte) (60 + ((h >> 8) & 0x7f)), (byte) (60 + ((h >> 16) & 0x7f))};
        int size = 16;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb);
            }
        }
        Deflater def = new Deflater();
        def.setInput(raw.toByteArray());
        def.finish();
        byte[] buf = new byte[4096];
        int n = def.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String tag, byte[] data) throws IOException {
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = tag.getBytes(StandardCharsets.ISO_8859_1);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
