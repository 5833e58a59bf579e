// Stand-in for the ad server (https://www.adserver.example/agahi/): the ads of ads.tsv in turn, their views, and the
// images of images.tsv as solid-colour PNGs.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class AdServer implements HttpHandler {

    // The kind the app asks for when either full-screen kind will do.
    private static final String ALL_FULLSCREEN = "all_fullscreen";

    // ad_id -> views, for every id given out
    private final Map<String, Integer> views = new HashMap<String, Integer>();
    // package + ad_type -> how many ads were given for it
    private final Map<String, Integer> turns = new HashMap<String, Integer>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/agahi/get_agahi.php"))
            getAd(exchange);
        else if (path.equals("/agahi/agahi_viewed.php"))
            viewed(exchange);
        else if (path.startsWith("/agahi/assets/"))
            image(exchange);
        else
            StandIns.sendJson(exchange, 404, "{\"status\":\"not_found\"}");
    }

    // ad_type, package -> {"ad_type", "ad_id", "ad_info"}; {"ad_type":"disable"} when none fits.
    private void getAd(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandIns.params(exchange);
        String pkg = params.get("package");
        String type = params.get("ad_type");

        List<String[]> fitting = new ArrayList<String[]>();
        for (String[] ad : StandIns.rows("ads.tsv")) {
            if (ad[0].equals(pkg) && (ad[2].equals(type) || ALL_FULLSCREEN.equals(type)))
                fitting.add(ad);
        }
        if (fitting.isEmpty()) {
            StandIns.sendJson(exchange, 200, "{\"ad_type\":\"disable\"}");
            return;
        }
        String key = pkg + "\t" + type;
        int turn = turns.containsKey(key) ? turns.get(key) : 0;
        turns.put(key, turn + 1);
        String[] ad = fitting.get(turn % fitting.size());
        if (!views.containsKey(ad[1]))
            views.put(ad[1], 0);
        StandIns.sendJson(exchange, 200, "{\"ad_type\":" + StandIns.quote(ad[2]) + ",\"ad_id\":" + StandIns.quote(ad[1])
                + ",\"ad_info\":" + ad[3] + "}");
    }

    // ad_id -> {"status":"OK"}, or {"status":"failed"} for an id never given out.
    private void viewed(HttpExchange exchange) throws IOException {
        String id = StandIns.params(exchange).get("ad_id");
        if (id == null || !views.containsKey(id)) {
            StandIns.sendJson(exchange, 200, "{\"status\":\"failed\"}");
            return;
        }
        views.put(id, views.get(id) + 1);
        StandIns.sendJson(exchange, 200, "{\"status\":\"OK\"}");
    }

    // /agahi/assets/[<density>/]<name>: any density folder gives the same image.
    private void image(HttpExchange exchange) throws IOException {
        String name = StandIns.lastSegment(exchange);
        for (String[] image : StandIns.rows("images.tsv")) {
            if (image[0].equals(name)) {
                BufferedImage picture = new BufferedImage(Integer.parseInt(image[1]), Integer.parseInt(image[2]), BufferedImage.TYPE_INT_RGB);
                int rgb = Color.decode(image[3]).getRGB();
                for (int y = 0; y < picture.getHeight(); y++)
                    for (int x = 0; x < picture.getWidth(); x++)
                        picture.setRGB(x, y, rgb);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(picture, "png", png);
                StandIns.send(exchange, 200, "image/png", png.toByteArray());
                return;
            }
        }
        StandIns.send(exchange, 404, "text/plain", "no such image".getBytes("UTF-8"));
    }
}
