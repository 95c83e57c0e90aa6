/*
 * Replacement for the company backend, which can't be had here: a small HTTP server (JDK
 * com.sun.net.httpserver) answering the app's actions by name from an in-memory store loaded from
 * a JSON data file. Tests start it in-process on a free local port; main() starts it with the
 * sample data for the start command.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {
    /** One server action: answers an object that is sent as JSON (a String is sent as it is). */
    public interface Action {
        Object handle(Request request) throws Exception;
    }

    /** Registers one area's actions. */
    public interface Area {
        void register(BackendServer server);
    }

    public static final String ACTION_PATH = "/Liems/mobile/";

    public final Store store;
    private final HttpServer http;
    private final Map<String, Action> actions = new HashMap<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastAnswered;

    private BackendServer(Store store, int port) throws IOException {
        this.store = store;
        Area[] areas = {
                new PowerActions(),
                new LoginActions(),
                new WorkflowActions(),
                new AttachActions(),
                new ScreenActions(),
                new ModuleActions(),
                new WorkBillActions(),
                new TrainBillActions(),
                new JobBillActions(),
                new DefectActions(),
                new DngActions(),
                new HrActions(),
                new OpsActions(),
                new PoundActions(),
                new PeriodWorkActions(),
        };
        for (Area area : areas) area.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts a server on a free local port with the data of the given JSON text. */
    public static BackendServer start(String dataJson) throws IOException {
        return new BackendServer(new Store(dataJson), 0);
    }

    /** Starts a server with the data of a JSON file, or of every JSON file of a folder merged. */
    @SuppressWarnings("unchecked")
    public static BackendServer startWithData(String path, int port) throws IOException {
        java.io.File file = new java.io.File(path);
        java.io.File[] files = file.isDirectory() ? file.listFiles((dir, name) -> name.endsWith(".json")) : new java.io.File[]{file};
        java.util.Arrays.sort(files);
        com.alibaba.fastjson.JSONObject merged = new com.alibaba.fastjson.JSONObject(true);
        for (java.io.File f : files) {
            com.alibaba.fastjson.JSONObject data = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
                    com.alibaba.fastjson.parser.Feature.OrderedField);
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                Object old = merged.get(entry.getKey());
                // Collections of the same name in several files are joined.
                if (old instanceof java.util.List && entry.getValue() instanceof java.util.List) {
                    ((java.util.List<Object>) old).addAll((java.util.List<?>) entry.getValue());
                } else if (old instanceof Map && entry.getValue() instanceof Map) {
                    ((Map<String, Object>) old).putAll((Map<String, Object>) entry.getValue());
                } else {
                    merged.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return new BackendServer(new Store(merged.toJSONString()), port);
    }

    public void action(String name, Action action) {
        actions.put(name, action);
    }

    /** scheme://host:port of this server. */
    public String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** True when no request is being answered and none was answered in the last quietMs. */
    public boolean isQuiet(long quietMs) {
        return inFlight.get() == 0 && System.currentTimeMillis() - lastAnswered >= quietMs;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            exchange.getResponseHeaders().add("Access-Control-Allow-Origin", "*");
            exchange.getResponseHeaders().add("Access-Control-Allow-Headers", "*");
            if ("OPTIONS".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(204, -1);
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Request request = new Request(exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
            int status = 200;
            String contentType = "application/json; charset=UTF-8";
            Object answer;
            if (path.startsWith(ACTION_PATH) && actions.containsKey(path.substring(ACTION_PATH.length()))) {
                try {
                    answer = actions.get(path.substring(ACTION_PATH.length())).handle(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 500;
                    answer = Store.map("result", "fail", "message", String.valueOf(e.getMessage()));
                }
            } else if (path.startsWith("/Liems/") && !path.startsWith(ACTION_PATH)) {
                contentType = "text/html; charset=UTF-8";
                answer = page(path, request);
            } else {
                status = 404;
                answer = Store.map("result", "fail", "message", "no such action: " + path);
            }
            byte[] body = answer instanceof byte[] ? (byte[]) answer
                    : (answer instanceof String ? (String) answer : JSON.toJSONString(answer)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", answer instanceof byte[] ? "application/octet-stream" : contentType);
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            lastAnswered = System.currentTimeMillis();
            inFlight.decrementAndGet();
            exchange.close();
        }
    }

    /**
     * A page of the company's web system (SIS monitoring, reports), which can't be had: a plain page
     * saying what it stands for (the data's "pages" {path: description}) and the parameters received.
     */
    private String page(String path, Request request) {
        String title = store.object("pages").getString(path);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h3>")
                .append(escape(title == null ? "公司 Web 系统页面" : title)).append("</h3><p>").append(escape(path))
                .append("</p><table border=\"1\">");
        for (Map.Entry<String, java.util.List<String>> field : request.fields.entrySet()) {
            html.append("<tr><td>").append(escape(field.getKey())).append("</td><td>")
                    .append(escape(String.join(", ", field.getValue()))).append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    /** Starts the server with a data file or folder: main(data, port). */
    public static void main(String[] args) throws Exception {
        BackendServer server = startWithData(args.length > 0 ? args[0] : "stubs/server/data/sample",
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("backend replacement at " + server.origin());
    }
}
