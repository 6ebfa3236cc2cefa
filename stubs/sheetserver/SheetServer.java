// Stand-in for the settings sheet web script: serves the rows of two sheet files (CSV, first
// line the column names) as {"records": [...]}, the settings sheet for tId=1 and the apps sheet
// for rf=2. The app reaches it when the "sheet.host" system property holds its address.
package sheetserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class SheetServer {

    /** Starts on the loopback port given (0 picks a free one) and points the app at it. */
    public static HttpServer start(int port, File settingsSheet, File appsSheet) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/macros/s/", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            File sheet = query.contains("rf=2") ? appsSheet : query.contains("tId=1") ? settingsSheet : null;
            byte[] body = sheet == null ? new byte[0] : records(sheet).toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(sheet == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("sheet.host", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    static JSONObject records(File sheet) throws IOException {
        List<String> lines = Files.readAllLines(sheet.toPath(), StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split(",");
        JSONArray rows = new JSONArray();
        try {
            for (String line : lines.subList(1, lines.size())) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] cells = line.split(",", -1);
                JSONObject row = new JSONObject();
                for (int i = 0; i < columns.length && i < cells.length; i++) {
                    String cell = cells[i].trim();
                    row.put(columns[i].trim(), cell.matches("-?\\d+") ? (Object) Long.parseLong(cell) : cell);
                }
                rows.put(row);
            }
            return new JSONObject().put("records", rows);
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }
}
