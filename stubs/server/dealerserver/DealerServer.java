// Stand-in for the dealers' server that the app reaches through netwrokservices.RetrofitClient.
// This file is its transport: HTTP on localhost, the form and multipart requests, the AES session
// protocol (sign-in key, dyn_key, status 22) and the images served over GET. LeadStore answers
// the actions from the data files in stubs/server/data and from what the app has sent.
package dealerserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class DealerServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final byte[] IV = "ctec!@#ct!@#ctec".getBytes(StandardCharsets.UTF_8);
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final HttpServer http;
    private final LeadStore store;
    private final Map<String, String> dynKeys = new HashMap<>();
    private final Map<String, String> replies = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private byte[] splash;

    private DealerServer(HttpServer http, LeadStore store) {
        this.http = http;
        this.store = store;
    }

    /** Starts the server on 127.0.0.1:port with the data files of the folder named by -Ddealerserver.data. */
    public static DealerServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            LeadStore store = new LeadStore(Paths.get(System.getProperty("dealerserver.data", "stubs/server/data")), port);
            DealerServer server = new DealerServer(http, store);
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18321;
        start(port);
        System.out.println("Dealer server listening on http://localhost:" + port + "/");
    }

    public void stop() {
        http.stop(0);
    }

    // What the server stored, for tests.

    /** The leads of a dealer in the order they were made: the fields as the app sent them, with selllead_id. */
    public synchronized List<Map<String, String>> leads(String dealerId) {
        return store.leads(dealerId);
    }

    /** The images of a lead: id, image_sno, image_tag, imagename (its URL) and size in bytes. */
    public synchronized List<Map<String, String>> images(String leadId) {
        return store.images(leadId);
    }

    /** The offers of a dealer, newest first, as the app gets them, with "state": valid, expired or availed. */
    public synchronized List<Map<String, String>> offers(String dealerId) {
        return store.offers(dealerId);
    }

    /** The params of every action the server was asked, in order (encrypted ones decrypted), error reports among them. */
    public synchronized List<Map<String, String>> requests() {
        return store.requests();
    }

    // Leads without the evaluation screens, for tests (and leads.json for the launcher).

    /**
     * Stores a lead of the dealer with the fields the app's evaluation would send and makes its offer,
     * with a picture for each image tag but Sticker, as submitcertification, uploadimages and
     * uploadimages_done do; returns its selllead_id.
     */
    public synchronized String addLead(String dealerId, Map<String, String> fields) {
        return store.addLead(dealerId, fields);
    }

    // States the app cannot make, for tests.

    /** The app version the server calls current (homeapi's update_version); "1.4" from reference.json. */
    public synchronized void setCurrentVersion(String version) {
        store.currentVersion = version;
    }

    /** Sets the last day the lead's offer is valid; a past day makes it expired. */
    public synchronized void setValidDate(String leadId, LocalDate date) {
        store.setValidDate(leadId, date);
    }

    /** Replaces one list of reference.json (cities, colors, imagetags, makes) with the given JSON array. */
    public synchronized void setReference(String key, String jsonArray) {
        store.reference.add(key, JsonParser.parseString(jsonArray));
    }

    /** Answers the action with this text in place of its reply (encrypted as usual for encryption "Yes"). */
    public synchronized void setReply(String action, String text) {
        replies.put(action, text);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/images/")) {
                byte[] image;
                synchronized (this) {
                    image = path.equals("/images/splash.png") ? splash() : store.imageAt(path);
                }
                if (image == null) {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", image);
                }
            } else if (ex.getRequestMethod().equals("POST") && (path.equals("/core_test") || path.equals("/core_live"))) {
                Map<String, String> form = new LinkedHashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                readBody(ex, form, files);
                String answer;
                synchronized (this) {
                    answer = answer(form, files.get("file"));
                }
                send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    private String answer(Map<String, String> form, byte[] file) {
        String action = form.get("action");
        String user = form.get("user");
        if ("authenticate".equals(action)) {
            return authenticate(form);
        }
        if ("getsessionkey".equals(action)) {
            return sessionKey(form);
        }
        if (action == null && form.containsKey("encrypted_data")) {
            // encryption "Yes": the params are under the dyn_key this user got at sign-in
            String key = user == null ? null : dynKeys.get(user);
            Map<String, String> params;
            try {
                params = jsonToMap(decrypt(key, form.get("encrypted_data")));
            } catch (Exception e) {
                return "{\"status\":22}";
            }
            JsonObject answer = store.act(store.dealerByUser(user), params, null);
            JsonObject wrapped = new JsonObject();
            wrapped.add("status", answer.get("status"));
            wrapped.addProperty("encrypted_data", encrypt(key, replies.getOrDefault(params.get("action"), GSON.toJson(answer))));
            return GSON.toJson(wrapped);
        }
        JsonObject dealer = store.dealerById(form.get("dealer_id"));
        if (dealer == null) {
            dealer = store.dealerByUser(user);
        }
        String answer = GSON.toJson(store.act(dealer, form, file));
        return replies.getOrDefault(form.get("action"), answer);
    }

    private String authenticate(Map<String, String> form) {
        String user = form.get("user");
        JsonObject dealer = store.dealerByUser(user);
        if (dealer != null) {
            String key = loginKey(dealer);
            try {
                Map<String, String> params = jsonToMap(decrypt(key, form.get("encrypted_data")));
                if (dealer.get("password").getAsString().equals(params.get("password")) && user.equals(params.get("user"))) {
                    String dynKey = newKey();
                    dynKeys.put(user, dynKey);
                    JsonObject answer = new JsonObject();
                    answer.addProperty("status", 1);
                    for (Map.Entry<String, JsonElement> e : dealer.entrySet()) {
                        if (!e.getKey().equals("user") && !e.getKey().equals("password")) {
                            answer.add(e.getKey(), e.getValue());
                        }
                    }
                    answer.addProperty("dyn_key", dynKey);
                    return wrap(key, answer);
                }
            } catch (Exception e) {
                // a wrong password gives a key that cannot decrypt
            }
        }
        return GSON.toJson(LeadStore.fail("Login failed", "Invalid username or password"));
    }

    private String sessionKey(Map<String, String> form) {
        String user = form.get("user");
        JsonObject dealer = store.dealerByUser(user);
        if (dealer != null) {
            String key = loginKey(dealer);
            try {
                jsonToMap(decrypt(key, form.get("encrypted_data")));
                String dynKey = newKey();
                dynKeys.put(user, dynKey);
                JsonObject answer = new JsonObject();
                answer.addProperty("status", 1);
                answer.addProperty("dyn_key", dynKey);
                answer.add("encryption", dealer.get("encryption"));
                return wrap(key, answer);
            } catch (Exception e) {
                // not signed in with this user's password
            }
        }
        return GSON.toJson(LeadStore.fail("Session expired", "Please login again"));
    }

    private static String wrap(String key, JsonObject answer) {
        JsonObject wrapped = new JsonObject();
        wrapped.addProperty("status", 1);
        wrapped.addProperty("encrypted_data", encrypt(key, GSON.toJson(answer)));
        return GSON.toJson(wrapped);
    }

    /** First 16 characters of the lower-case MD5 hex of user + PASSWORD, as CryptSession.getKey makes it. */
    static String loginKey(JsonObject dealer) {
        try {
            String value = dealer.get("user").getAsString() + dealer.get("password").getAsString().toUpperCase();
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            String hex = String.format("%032x", new BigInteger(1, digest));
            return hex.substring(0, 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String newKey() {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    static String encrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(IV));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String key, String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(IV));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> jsonToMap(String json) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            if (!e.getValue().isJsonNull()) {
                map.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        return map;
    }

    /** Reads a form-urlencoded or multipart/form-data body: text fields into form, file parts into files. */
    private static void readBody(HttpExchange ex, Map<String, String> form, Map<String, byte[]> files) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            // the body starts with "--boundary"; each part ends at CRLF--boundary
            int pos = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0) + boundary.length() + 2;
            while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
                int start = pos + 2;
                int end = indexOf(body, delimiter, start);
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (end < 0 || headersEnd < 0 || headersEnd > end) {
                    break;
                }
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, end);
                String name = headerParam(headers, "name");
                if (headerParam(headers, "filename") != null) {
                    files.put(name, content);
                } else if (name != null) {
                    String value = new String(content, StandardCharsets.UTF_8);
                    if (headers.toLowerCase().contains("content-type: application/json") && value.startsWith("\"")) {
                        value = JsonParser.parseString(value).getAsString();
                    }
                    form.put(name, value);
                }
                pos = end + delimiter.length;
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-disposition:")) {
                for (String piece : line.split(";")) {
                    piece = piece.trim();
                    if (piece.startsWith(param + "=")) {
                        return piece.substring(param.length() + 1).replace("\"", "");
                    }
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The splash image named in the dealers' splashscreen: a small portrait PNG drawn here. */
    private byte[] splash() throws IOException {
        if (splash == null) {
            BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int shade = 255 * y / image.getHeight();
                    image.setRGB(x, y, (shade / 3) << 16 | (80 + shade / 2) << 8 | 200);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            splash = out.toByteArray();
        }
        return splash;
    }
}
