// Stand-in for the update server (https://www.updates.example/developer/): the release record of updates.tsv for an
// app code, and the apk its download link names (a small zip made here).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class UpdateServer implements HttpHandler {

    private static final String APK_URL = "https://www.updates.example/developer/apk/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/developer/json_update.php"))
            record(exchange);
        else if (path.startsWith("/developer/apk/"))
            apk(exchange);
        else
            StandIns.sendJson(exchange, 404, "[]");
    }

    // t -> [{"version_code", "version_name", "description", "download_link", "is_forced"}]; [] for an unknown code.
    // updates.tsv: code, version_code, version_name, is_forced, apk file, description.
    private void record(HttpExchange exchange) throws IOException {
        String code = StandIns.params(exchange).get("t");
        for (String[] r : StandIns.rows("updates.tsv")) {
            if (r[0].equals(code)) {
                StandIns.sendJson(exchange, 200, "[{\"version_code\":" + Integer.parseInt(r[1])
                        + ",\"version_name\":" + StandIns.quote(r[2])
                        + ",\"description\":" + StandIns.quote(r[5])
                        + ",\"download_link\":" + StandIns.quote(APK_URL + r[4])
                        + ",\"is_forced\":" + Integer.parseInt(r[3]) + "}]");
                return;
            }
        }
        StandIns.sendJson(exchange, 200, "[]");
    }

    private void apk(HttpExchange exchange) throws IOException {
        String name = StandIns.lastSegment(exchange);
        for (String[] r : StandIns.rows("updates.tsv")) {
            if (r[4].equals(name)) {
                ByteArrayOutputStream apk = new ByteArrayOutputStream();
                ZipOutputStream zip = new ZipOutputStream(apk);
                ZipEntry entry = new ZipEntry("standin.txt");
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(("Stand-in apk: app " + r[0] + ", version " + r[2] + " (" + r[1] + ")\n").getBytes("UTF-8"));
                zip.close();
                StandIns.send(exchange, 200, "application/vnd.android.package-archive", apk.toByteArray());
                return;
            }
        }
        StandIns.send(exchange, 404, "text/plain", "no such apk".getBytes("UTF-8"));
    }
}
