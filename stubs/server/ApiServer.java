/*
 * Stand-in for the app's server (the PHP endpoints of api/ApiListener), which cannot be had: an
 * in-memory HTTP server on 127.0.0.1. Every endpoint under /api/service answers
 * {"meta":"true","content":{...}}, or {"meta":"false","content":{"message":...}} for an unknown id
 * or an empty required value. The two share calls are form POSTs, the others GETs. The code images
 * it makes are served under /media/photos/.
 */
package server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Constants;
import utils.SecurityUtil;

public class ApiServer {
    private static final String SERVICE = "/api/service";
    private static final String PHOTOS = "/media/photos/";

    private final HttpServer http;
    private final String address;
    private final Set<String> users = new HashSet<>();
    private final Map<String, JSONObject> codes = new LinkedHashMap<>();
    private final Map<String, String> codeOwners = new HashMap<>();
    private final List<JSONObject> shares = new ArrayList<>();
    private int requestCount;

    /** Starts the server on 127.0.0.1 at the given port (0 for a free one). */
    public ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        address = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext(SERVICE, exchange -> {
            String name = exchange.getRequestURI().getPath().substring(SERVICE.length());
            boolean post = "POST".equals(exchange.getRequestMethod());
            // The share calls carry the sharer's profile, so they are taken only as a form POST.
            if (name.startsWith("/shareVia") != post) {
                answer(exchange, 405, "text/plain", new byte[0]);
                return;
            }
            String query = post ? body(exchange) : exchange.getRequestURI().getRawQuery();
            answer(exchange, 200, "application/json; charset=utf-8", service(name, params(query)).getBytes("UTF-8"));
        });
        http.createContext(PHOTOS, exchange -> {
            String codeId = exchange.getRequestURI().getPath().substring(PHOTOS.length()).replace(".png", "");
            byte[] png = photo(codeId);
            answer(exchange, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
        });
        http.start();
    }

    /** The value for the "api.base_url" system property. */
    public String getBaseUrl() {
        return address + SERVICE;
    }

    public synchronized int getRequestCount() {
        return requestCount;
    }

    public void stop() {
        http.stop(0);
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int read; (read = exchange.getRequestBody().read(buffer)) != -1; ) {
            body.write(buffer, 0, read);
        }
        return body.toString("UTF-8");
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                params.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return params;
    }

    private synchronized String service(String name, Map<String, String> params) {
        requestCount++;
        try {
            return new JSONObject().put("meta", "true").put("content", content(name, params)).toString();
        } catch (Refusal | JSONException e) {
            try {
                return new JSONObject().put("meta", "false")
                        .put("content", new JSONObject().put("message", e.getMessage())).toString();
            } catch (JSONException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
    }

    private JSONObject content(String name, Map<String, String> params) throws Refusal, JSONException {
        switch (name) {
            case Constants.CREATE_USER: {
                String userId = params.get("userId");
                if (userId == null || !users.contains(userId)) {
                    userId = String.valueOf(users.size() + 1);
                    users.add(userId);
                }
                return new JSONObject().put("userId", userId);
            }
            case Constants.CREATE_CODE: {
                String userId = user(params);
                String codeId = String.valueOf(codes.size() + 1);
                JSONObject code = new JSONObject().put("codeId", codeId)
                        .put("title", value(params, "title")).put("link", required(params, "link"))
                        .put("photoUrl", address + PHOTOS + codeId + ".png")
                        .put("sharePhotoUrl", address + PHOTOS + codeId + ".png")
                        .put("dateCreated", now());
                codes.put(codeId, code);
                codeOwners.put(codeId, userId);
                return code;
            }
            case Constants.EDIT_CODE:
                return code(params).put("title", value(params, "title")).put("link", required(params, "link"));
            case Constants.GET_DETAILS_FOR_CODE:
                return code(params);
            case Constants.GET_CODE_BY_LINK:
                for (JSONObject code : codes.values()) {
                    if (code.getString("title").equals(value(params, "title"))
                            && code.getString("link").equals(required(params, "link"))) {
                        return code;
                    }
                }
                throw new Refusal("No code has this title and link");
            case Constants.GET_CODES_FOR_USER: {
                String userId = user(params);
                JSONArray list = new JSONArray();
                for (JSONObject code : codes.values()) {
                    if (userId.equals(codeOwners.get(code.getString("codeId")))) {
                        list.put(code);
                    }
                }
                return new JSONObject().put("codes", list);
            }
            case Constants.SHARE_VIA_FACEBOOK:
                return share(params, "facebook", "facebookId", "gender", "birthday", "email", "facebookId");
            case Constants.SHARE_VIA_TWITTER:
                return share(params, "twitter", "username", "description");
            case Constants.GET_FACEBOOK_SHARES_FOR_CODE:
                return sharesForCode(params, "facebook");
            case Constants.GET_TWITTER_SHARES_FOR_CODE:
                return sharesForCode(params, "twitter");
            case Constants.GET_SHARES_FOR_USER: {
                String userId = user(params);
                JSONArray list = new JSONArray();
                for (JSONObject share : shares) {
                    if (userId.equals(share.getString("userId"))) {
                        list.put(shareDetail(share));
                    }
                }
                return new JSONObject().put("shares", list);
            }
            case Constants.GET_DETAILS_FOR_SHARE: {
                String shareId = required(params, "shareId");
                for (JSONObject share : shares) {
                    if (shareId.equals(share.getString("shareId"))) {
                        return shareDetail(share);
                    }
                }
                throw new Refusal("Unknown shareId");
            }
            default:
                throw new Refusal("Unknown service " + name);
        }
    }

    /**
     * Records a share of a code by one account of a network; the same account sharing the same
     * code again is answered with a message instead.
     */
    private JSONObject share(Map<String, String> params, String network, String accountField, String... fields)
            throws Refusal, JSONException {
        JSONObject code = code(params);
        String userId = user(params);
        String account = required(params, accountField);
        for (JSONObject share : shares) {
            if (share.getString("codeId").equals(code.getString("codeId"))
                    && share.getString("network").equals(network) && share.getString("account").equals(account)) {
                return new JSONObject().put("message", "This account has already shared this code.");
            }
        }
        String shareId = String.valueOf(shares.size() + 1);
        JSONObject share = new JSONObject().put("shareId", shareId).put("codeId", code.getString("codeId"))
                .put("userId", userId).put("network", network).put("account", account).put("dateShared", now());
        for (String field : new String[]{"username", "name", "photo", "promotion"}) {
            share.put(field, value(params, field));
        }
        for (String field : fields) {
            share.put(field, value(params, field));
        }
        shares.add(share);
        return new JSONObject().put("socialId", shareId);
    }

    private JSONObject sharesForCode(Map<String, String> params, String network) throws Refusal, JSONException {
        String codeId = code(params).getString("codeId");
        JSONArray list = new JSONArray();
        for (JSONObject share : shares) {
            if (share.getString("codeId").equals(codeId) && share.getString("network").equals(network)) {
                list.put(share);
            }
        }
        return new JSONObject().put("shares", list);
    }

    private JSONObject shareDetail(JSONObject share) throws JSONException {
        JSONObject code = codes.get(share.getString("codeId"));
        return new JSONObject().put("shareId", share.getString("shareId")).put("codeId", code.getString("codeId"))
                .put("link", code.getString("link")).put("title", code.getString("title"))
                .put("dateShared", share.getString("dateShared"))
                .put("sharePhotoUrl", code.getString("sharePhotoUrl"))
                .put("promotion", share.getString("promotion"));
    }

    private static String value(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    private static String required(Map<String, String> params, String name) throws Refusal {
        String value = value(params, name);
        if (value.trim().isEmpty()) {
            throw new Refusal(name + " is required");
        }
        return value;
    }

    private String user(Map<String, String> params) throws Refusal {
        String userId = required(params, "userId");
        if (!users.contains(userId)) {
            throw new Refusal("Unknown userId");
        }
        return userId;
    }

    private JSONObject code(Map<String, String> params) throws Refusal {
        JSONObject code = codes.get(required(params, "codeId"));
        if (code == null) {
            throw new Refusal("Unknown codeId");
        }
        return code;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat(Constants.dateFormatString);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** A QR code of the encrypted marker text and codeId, which MainActivity reads back. */
    private synchronized byte[] photo(String codeId) throws IOException {
        if (!codes.containsKey(codeId)) {
            return null;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(SecurityUtil.Encrypt("qrmecode" + codeId),
                    BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }
}
