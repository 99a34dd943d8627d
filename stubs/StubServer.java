/*
 * 桩服务器（真实的 demo 平台服务器和 SDK 后台拿不到），只用 JDK，数据来自 stub-server.properties：
 * 1. POST api/v1/user/login/oauth/c：按 MainActivity 的规则校验 md5 签名，通过后发放 access_token；
 * 2. POST api/v1/sdk/third/check：按 app_key 校验包签名证书的 SHA-256，通过后下发配置。
 * 启动：java stubs/StubServer.java 18080 [数据文件]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final Properties DATA = new Properties();

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        try (InputStreamReader reader = new InputStreamReader(
                new FileInputStream(args.length > 1 ? args[1] : "stubs/stub-server.properties"), StandardCharsets.UTF_8)) {
            DATA.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/user/login/oauth/c", exchange -> answer(exchange, login(form(body(exchange)))));
        server.createContext("/api/v1/sdk/third/check", exchange -> answer(exchange,
                checkThirdSdk(form(exchange.getRequestURI().getRawQuery()).get("app_key"), body(exchange))));
        server.start();
        System.out.println("桩服务器已启动：http://localhost:" + port + "/");
    }

    /**
     * demo 平台 token 校验
     */
    static String login(Map<String, String> f) {
        String gameId = f.get("xx_game_id");
        String secret = DATA.getProperty("game." + gameId + ".secret");
        if (secret == null) {
            return resp(2001, "未知的游戏ID", null);
        }
        String sign = md5("authorize_code=" + f.get("authorize_code") + "&channel_id=" + f.get("channel_id")
                + "&device_id=" + f.get("device_id") + "&ip=" + f.get("ip") + "&timestamp=" + f.get("timestamp")
                + "&xx_game_id=" + gameId + secret);
        if (!sign.equals(f.get("sign"))) {
            return resp(2002, "签名错误", null);
        }
        // 渠道 token：游戏ID__fq__渠道账号__fq__session
        String[] token = String.valueOf(f.get("authorize_code")).split("__fq__");
        if (token.length < 3 || token[1].isEmpty()) {
            return resp(2003, "授权码无效", null);
        }
        String account = token[1];
        long userId = 10000000L + Math.floorMod(account.hashCode(), 90000000);
        return resp(1, "ok", String.format(
                "{\"user_id\":%d,\"user_name\":%s,\"fx_user_id\":%s,\"unique_flag\":%s,\"access_token\":%s}",
                userId, str(account), str(f.get("channel_id") + "_" + userId), str(md5(gameId + ":" + account)),
                str(UUID.randomUUID().toString().replace("-", ""))));
    }

    /**
     * SDK 后台配置检查
     */
    static String checkThirdSdk(String appKey, String body) {
        String registered = DATA.getProperty("app." + appKey + ".sign_sha256");
        if (registered == null) {
            return resp(4000, "未知的 app_key", null);
        }
        Matcher m = Pattern.compile("\"sign_sha256\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        String signs = m.find() ? m.group(1) : "";
        boolean signed = Arrays.stream(signs.split(","))
                .anyMatch(s -> !s.isEmpty() && Arrays.asList(registered.split(",")).contains(s.toLowerCase()));
        if (!signed) {
            return resp(4001, "签名未登记", null);
        }
        String p = "app." + appKey + ".";
        return resp(1, "ok", String.format(
                "{\"os\":%s,\"login_type\":%s,\"full_screen\":%s,\"auto_login\":%s,\"screen_bangs\":%s}",
                str(DATA.getProperty(p + "os")), DATA.getProperty(p + "login_type"), DATA.getProperty(p + "full_screen"),
                DATA.getProperty(p + "auto_login"), DATA.getProperty(p + "screen_bangs")));
    }

    static String resp(int ret, String msg, String content) {
        return "{\"ret\":" + ret + ",\"msg\":" + str(msg) + ",\"content\":" + content + "}";
    }

    static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String body(HttpExchange exchange) throws java.io.IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static String md5(String text) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static void answer(HttpExchange exchange, String json) throws java.io.IOException {
        System.out.println(exchange.getRequestURI() + " -> " + json);
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
