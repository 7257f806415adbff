/*
 * Stand-in for the app's pay server (the WeChat-pay backend at the pay_server setting), which is
 * not to be had here. A small HTTP server on this machine: /v1/weixin/pay records an order and
 * answers the fields of a WeChat PayReq; /v1/weixin/query answers an order's trade state, which
 * stays NOTPAY until the caller itself (a test) marks the order paid.
 */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PayServer {
    /** orderId -> total_fee of every order placed. */
    public final Map<String, String> orders = new ConcurrentHashMap<>();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    /** Starts the server on the host and port of a pay_server url such as http://127.0.0.1:8080. */
    public PayServer(String payServerUrl) throws IOException {
        URI uri = URI.create(payServerUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/v1/weixin/pay", exchange -> answer(exchange, pay(form(exchange))));
        server.createContext("/v1/weixin/query", exchange -> answer(exchange, query(form(exchange))));
        server.start();
    }

    public void markPaid(String orderId) {
        paid.add(orderId);
    }

    public void stop() {
        server.stop(0);
    }

    private Map<String, String> pay(Map<String, String> form) {
        String orderId = form.get("orderId");
        orders.put(orderId, form.get("total_fee"));
        Map<String, String> json = new HashMap<>();
        json.put("appid", "YOUR_WECHAT_APP_ID");
        json.put("partnerid", "YOUR_MERCHANT_ID");
        json.put("prepayid", "wx" + UUID.nameUUIDFromBytes(orderId.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        json.put("package", "Sign=WXPay");
        json.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        json.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign here is an MD5 of prepayid, noncestr and timestamp alone, whereas WeChat Pay's
        // MD5 signing covers all PayReq fields sorted by key plus the merchant key.
        json.put("sign", md5(json.get("prepayid") + json.get("noncestr") + json.get("timestamp")));
        return json;
    }

    private Map<String, String> query(Map<String, String> form) {
        String orderId = form.get("orderId");
        String fee = orders.get(orderId);
        Map<String, String> json = new HashMap<>();
        json.put("return_code", "SUCCESS");
        json.put("result_code", fee != null ? "SUCCESS" : "FAIL");
        json.put("out_trade_no", orderId);
        json.put("total_fee", fee != null ? fee : "0");
        json.put("trade_state", paid.contains(orderId) ? "SUCCESS" : "NOTPAY");
        return json;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, Map<String, String> json) throws IOException {
        byte[] bytes = new JSONObject(json).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
