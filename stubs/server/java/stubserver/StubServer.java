// Stand-in for the app's sync server (not served): a JDK-only HTTPS server on 127.0.0.1:443 that
// answers the app's requests from the files in stubs/server/data. Run from the project directory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    static final String DATA = "stubs/server/data/";
    public static final String KEYSTORE = "target/stub-keystore.p12";
    public static final String TRUSTSTORE = "target/stub-truststore.p12";
    public static final String PASSWORD = "changeit";
    static final String[] HOSTS = {"sync.example", "sync.service.example", "sync.app.example", "sync.publisher.example",
            "sync.catalog-service.example", "sync.shop-service.example", "sync.bookstore.example", "sync.bookservice.example",
            "images.example", "localhost"};
    /** Sync classes in the order syncbook sends them; each has a data file of that name. */
    static final String[] CLASSES = {"Categorie", "Pubblicazioni", "Pagine", "Documenti", "Pagine2Documenti", "PagAree",
            "PagAree2Elementi", "Utenti", "Config"};

    /** The parameters of the last request of each endpoint (e.g. "syncbook"), as the server read them. */
    public static final Map<String, Map<String, String>> LAST = new ConcurrentHashMap<>();
    /** Cart rows {id, product code, quantity, unit, note} by token. */
    public static final Map<String, List<String[]>> CARTS = new ConcurrentHashMap<>();
    static int cartRows = 0;

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("stores")) {
            makeStores();
            return;
        }
        start();
        System.out.println("StubServer listening on https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    /**
     * Starts the server once per JVM. The guard is a system property, because Robolectric may load
     * this class again in another sandbox class loader.
     */
    public static synchronized void start() {
        if (System.getProperty("stubserver.started") != null) return;
        try {
            makeStores();
            KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = new FileInputStream(KEYSTORE)) {
                keyStore.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keyStore, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "StubServer");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", StubServer::handle);
            // Started from a daemon thread, so its dispatcher thread is a daemon too and the JVM can end.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty("stubserver.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException("StubServer non avviato", e);
        }
    }

    /**
     * Makes the self-signed key (every host name and 127.0.0.1) and the trust store holding its
     * certificate with keytool, when missing. The trust store must exist before the JVM's first
     * HTTPS call, because the default SSLContext reads javax.net.ssl.trustStore only once.
     */
    public static synchronized void makeStores() throws IOException, InterruptedException {
        File keyStore = new File(KEYSTORE), trustStore = new File(TRUSTSTORE), cert = new File("target/stub-cert.pem");
        keyStore.getParentFile().mkdirs();
        if (!keyStore.exists()) {
            trustStore.delete();
            StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
            for (String host : HOSTS) san.append(",dns:").append(host);
            keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=sync.example", "-ext", san.toString(), "-keystore", KEYSTORE, "-storetype", "PKCS12",
                    "-storepass", PASSWORD, "-keypass", PASSWORD);
        }
        if (!trustStore.exists()) {
            keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", KEYSTORE, "-storepass", PASSWORD, "-file", cert.getPath());
            keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert.getPath(), "-keystore", TRUSTSTORE,
                    "-storetype", "PKCS12", "-storepass", PASSWORD);
        }
    }

    static void keytool(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/keytool");
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), UTF_8);
        if (process.waitFor() != 0) throw new IOException("keytool: " + output);
    }

    static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] body;
        try {
            String[] path = ex.getRequestURI().getPath().split("/+");
            String name = path[path.length - 1];
            if (path[1].equals("immagini") || path[1].equals("files")) {
                body = file(path[path.length - 2], name);
                String type = URLConnection.guessContentTypeFromName(name);
                if (body != null && type != null) ex.getResponseHeaders().set("Content-Type", type);
            } else {
                Map<String, String> params = form(ex.getRequestURI().getRawQuery());
                params.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
                LAST.put(name, params);
                String answer = answer(name, params);
                body = answer == null ? null : answer.getBytes(UTF_8);
                boolean json = answer != null && (answer.startsWith("{") || answer.startsWith("["));
                ex.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=utf-8");
            }
            if (body == null) {
                code = 404;
                body = "non trovato".getBytes(UTF_8);
            }
        } catch (Exception e) {
            System.err.println("StubServer: " + ex.getRequestURI().getPath() + ": " + e);
            code = 500;
            body = String.valueOf(e).getBytes(UTF_8);
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    static Map<String, String> form(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return map;
    }

    /** Returns the reply body of a /sottoscrizione/ endpoint, or null for an unknown one. */
    static synchronized String answer(String op, Map<String, String> p) throws Exception {
        if (op.equals("login")) {
            String result = "azienda inesistente", token = "";
            for (String[] c : rows("credentials")) {
                if (!c[0].equals(p.get("codice"))) continue;
                if (c[1].equals(p.get("username")) && c[2].equals(p.get("password"))) {
                    result = "ok";
                    token = token(c);
                } else if (!result.equals("ok")) {
                    result = "pwdfail";
                }
            }
            return "{\"result\":" + q(result) + ",\"token\":" + q(token) + "}";
        }
        String token = p.get("token");
        boolean known = false;
        for (String[] c : rows("credentials")) known |= token(c).equals(token);
        if (op.equals("checkbook")) return !known ? "pwdfail" : changes(p.get("lastSync")).isEmpty() ? "updateno" : "ok";
        if (op.equals("syncbook")) {
            if (!known) return "*** Password errata";
            List<String> lines = changes(p.get("lastSync"));
            lines.add(0, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "||" + lines.size());
            return String.join("\n", lines) + "\n";
        }
        if (!known) return "pwdfail";
        List<String[]> cart = CARTS.computeIfAbsent(token, k -> new ArrayList<>());
        List<String> out = new ArrayList<>();
        switch (op) {
            case "infoprodotto":
                for (String[] e : live("PagAree2Elementi")) {
                    if (e[1].equals(p.get("id_book_aree")) && e[3].equals("articolo")) out.add(product(find("products", 0, e[2])));
                }
                return "[" + String.join(",", out) + "]";
            case "calcolaprezzo": {
                String[] product = find("products", 1, p.get("prodotto"));
                String quantity = p.get("quantita").trim();
                return "{\"id\":null,\"prodotto\":" + product(product) + ",\"quantita\":" + (quantity.isEmpty() ? 0 : (int) Double.parseDouble(quantity))
                        + ",\"um\":" + q(p.get("um")) + ",\"prezzo\":" + price(product, p.get("um")) + "}";
            }
            case "modificacarrello":
                for (Object o : (List<?>) json(p.get("prodotti"), new int[1])) {
                    Map<?, ?> m = (Map<?, ?>) o;
                    String id = (String) m.get("id"), code = (String) ((Map<?, ?>) m.get("prodotto")).get("codice"), um = (String) m.get("um");
                    int quantity = ((Number) m.get("quantita")).intValue();
                    price(find("products", 1, code), um);
                    boolean isNew = id == null || id.isEmpty();
                    String[] row = null;
                    for (String[] r : cart) {
                        if (isNew ? r[1].equals(code) && r[3].equals(um) : r[0].equals(id)) row = r;
                    }
                    if (row == null && quantity > 0) {
                        cart.add(new String[]{"r" + (++cartRows), code, "" + quantity, um, m.get("note") == null ? "" : (String) m.get("note")});
                    } else if (row != null && isNew) {
                        row[2] = "" + (Integer.parseInt(row[2]) + quantity);
                    } else if (row != null && quantity == 0) {
                        cart.remove(row);
                    } else if (row != null) {
                        row[2] = "" + quantity;
                        row[3] = um;
                        row[4] = m.get("note") == null ? "" : (String) m.get("note");
                    }
                }
                return "{\"success\":true}";
            case "carrello":
                for (String[] r : cart) {
                    String[] product = find("products", 1, r[1]);
                    out.add("{\"id\":" + q(r[0]) + ",\"prodotto\":" + product(product) + ",\"quantita\":" + r[2] + ",\"um\":" + q(r[3])
                            + ",\"prezzo\":" + price(product, r[3]) + ",\"note\":" + q(r[4]) + "}");
                }
                return "[" + String.join(",", out) + "]";
            case "numerocarrello":
                return "{\"success\":true,\"numero\":" + cart.size() + "}";
            case "inviacarrello":
                for (String[] r : cart) out.add(r[2] + " " + r[3] + " " + r[1] + (r[4].isEmpty() ? "" : " (" + r[4] + ")"));
                if (!cart.isEmpty()) System.out.println("StubServer: ordine ricevuto: " + String.join(", ", out));
                cart.clear();
                return "{\"success\":" + !out.isEmpty() + "}";
            case "cerca": {
                String key = p.get("chiave").toLowerCase();
                for (String[] page : live("Pagine")) {
                    if (!page[1].equals(p.get("id_book"))) continue;
                    for (String[] area : live("PagAree")) {
                        if (!area[1].equals(page[0])) continue;
                        for (String[] e : live("PagAree2Elementi")) {
                            if (!e[1].equals(area[0]) || !e[3].equals("articolo")) continue;
                            String[] product = find("products", 0, e[2]);
                            if (product[1].toLowerCase().contains(key) || product[2].toLowerCase().contains(key)) {
                                out.add("{\"codice\":" + q(product[1]) + ",\"descrizione\":" + q(product[2]) + ",\"pagina\":" + page[0] + "}");
                            }
                        }
                    }
                }
                return "[" + String.join(",", out) + "]";
            }
        }
        return null;
    }

    static String token(String[] credentials) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(String.join("|", credentials).getBytes(UTF_8));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(String.format("%02x", hash[i]));
        return sb.toString();
    }

    /**
     * One "Class||op||fields" line per row changed after lastSync: its own state (ins, upd, del).
     * With no lastSync every row not deleted, as ins.
     */
    static List<String> changes(String lastSync) throws IOException {
        boolean all = lastSync == null || lastSync.isEmpty() || lastSync.equals("null");
        List<String> lines = new ArrayList<>();
        for (String cls : CLASSES) {
            for (String[] r : rows(cls)) {
                String op = all ? (r[1].equals("del") ? null : "ins") : (r[0].compareTo(lastSync) > 0 ? r[1] : null);
                if (op != null) lines.add(cls + "||" + op + "||" + String.join("||", Arrays.copyOfRange(r, 2, r.length)));
            }
        }
        return lines;
    }

    /** The rows of a data file, split on ";"; lines starting with "#" are comments. */
    static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(DATA + name + ".csv"), UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split(";", -1));
        }
        return rows;
    }

    /** The fields (from the id on) of a sync class's rows that are not deleted. */
    static List<String[]> live(String cls) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String[] r : rows(cls)) {
            if (!r[1].equals("del")) rows.add(Arrays.copyOfRange(r, 2, r.length));
        }
        return rows;
    }

    static String[] find(String name, int column, String value) throws IOException {
        for (String[] r : rows(name)) {
            if (r[column].equals(value)) return r;
        }
        throw new IllegalArgumentException(name + " senza " + value);
    }

    static double price(String[] product, String um) {
        for (String price : product[6].split(",")) {
            if (price.startsWith(um + "=")) return Double.parseDouble(price.substring(um.length() + 1));
        }
        throw new IllegalArgumentException(product[1] + " senza unità " + um);
    }

    static String um(String code) throws IOException {
        return "{\"codice\":" + q(code) + ",\"descrizione\":" + q(find("units", 0, code)[1]) + "}";
    }

    static String product(String[] p) throws IOException {
        List<String> ums = new ArrayList<>();
        for (String price : p[6].split(",")) ums.add(um(price.split("=")[0]));
        return "{\"id\":" + q(p[0]) + ",\"codice\":" + q(p[1]) + ",\"descrizione\":" + q(p[2]) + ",\"quantita_minima\":" + p[3]
                + ",\"quantita_confezione\":" + p[4] + ",\"um\":[" + String.join(",", ums) + "],\"um_default\":" + um(p[5])
                + ",\"disponibilita\":" + (p[7].isEmpty() ? "null" : "{\"colore\":" + q(p[7]) + ",\"descrizione\":" + q(p[8]) + "}")
                + ",\"prezzo_default\":" + price(p, p[5]) + "}";
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    /** Reads the JSON value at i[0] into Map, List, String, Double, Boolean or null. */
    static Object json(String s, int[] i) {
        char c = s.charAt(skip(s, i));
        if (c == '{' || c == '[') {
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            i[0]++;
            while (s.charAt(skip(s, i)) != (c == '{' ? '}' : ']')) {
                if (c == '{') {
                    String key = (String) json(s, i);
                    skip(s, i);
                    i[0]++;
                    map.put(key, json(s, i));
                } else {
                    list.add(json(s, i));
                }
                if (s.charAt(skip(s, i)) == ',') i[0]++;
            }
            i[0]++;
            return c == '{' ? map : list;
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            for (i[0]++; s.charAt(i[0]) != '"'; i[0]++) {
                char d = s.charAt(i[0]);
                if (d == '\\') {
                    d = s.charAt(++i[0]);
                    if (d == 'u') {
                        d = (char) Integer.parseInt(s.substring(i[0] + 1, i[0] + 5), 16);
                        i[0] += 4;
                    } else if ("bfnrt".indexOf(d) >= 0) {
                        d = "\b\f\n\r\t".charAt("bfnrt".indexOf(d));
                    }
                }
                sb.append(d);
            }
            i[0]++;
            return sb.toString();
        }
        int start = i[0];
        while (i[0] < s.length() && ",]} \t\r\n".indexOf(s.charAt(i[0])) < 0) i[0]++;
        String word = s.substring(start, i[0]);
        return word.equals("null") ? null : word.equals("true") || word.equals("false") ? (Object) Boolean.valueOf(word) : Double.valueOf(word);
    }

    static int skip(String s, int[] i) {
        while (Character.isWhitespace(s.charAt(i[0]))) i[0]++;
        return i[0];
    }

    /** The file NAME of a page, a category cover or a document, made from its data row; null if none. */
    static byte[] file(String folder, String name) throws IOException {
        if (folder.equals("book_pagine")) {
            for (String[] page : live("Pagine")) {
                if (page[3].equals(name)) return image(name, 600, 800, page[4]);
            }
        } else if (folder.equals("book_pubblicazioni_categorie")) {
            for (String[] category : live("Categorie")) {
                if (category[3].equals(name)) return image(name, 400, 400, category[0]);
            }
        } else if (folder.equals("documenti")) {
            for (String[] doc : live("Documenti")) {
                if (!doc[3].equals(name)) continue;
                String ext = name.substring(name.lastIndexOf('.') + 1);
                if (ext.equals("pdf")) return pdf(doc[1]);
                if (ext.equals("mp4")) return "\0\0\0\030ftypisom\0\0\2\0isommp41\0\0\0\010free".getBytes(ISO_8859_1);
                if (ext.equals("jpg") || ext.equals("png")) return image(name, 640, 480, doc[0]);
                if (ext.equals("csv")) {
                    StringBuilder csv = new StringBuilder("codice;descrizione;um;prezzo\n");
                    for (String[] p : rows("products")) {
                        for (String price : p[6].split(",")) csv.append(p[1]).append(';').append(p[2]).append(';').append(price.replace('=', ';')).append('\n');
                    }
                    return csv.toString().getBytes(UTF_8);
                }
            }
        }
        return null;
    }

    /** A plain coloured image with the label drawn on it, as PNG or JPEG by the name's extension. */
    static byte[] image(String name, int width, int height, String label) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, width / 4));
        g.drawString(label, width / 10, height / 2);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    /** A one-page PDF showing the text. */
    static byte[] pdf(String text) {
        String content = "BT /F1 24 Tf 72 770 Td (" + text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(ISO_8859_1);
    }
}
