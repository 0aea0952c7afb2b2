package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the flashing service behind http://service.example/ and the files it hands out.
 * The app reaches it unchanged through the JVM's http.proxyHost / http.proxyPort; the URLs it
 * hands out point at its own 127.0.0.1 address. Every answer is computed from the request and the
 * data folder:
 * <ul>
 * <li>phones/*.properties: model, device, planId, name, showName, deviceCode, flow (a file under
 * files/), flowVersion, attachId, attach, attachVersion</li>
 * <li>roms/*.properties: id, name, date, size, rank, downs, author, version, detail, icon, images
 * (comma separated), file; offers.properties: model = rom id, title, text</li>
 * <li>app.properties: version (code), description, updateTime, apk</li>
 * <li>files/: served with their length, Range and MD5; a folder x/ is also served as x.zip</li>
 * </ul>
 * Machine and refresh logs are kept in records() and shown at /records.
 * Alone: java stubs/server/StubServer.java PORT DATA_DIR
 */
public class StubServer {
    private final File data;
    private final HttpServer http;
    private final List<Map<String, String>> records = Collections.synchronizedList(new ArrayList<>());
    private final List<String> fileRequests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> zips = new HashMap<>();

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("stand-in service on " + server.base());
    }

    public StubServer(int port, File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    /** Points this JVM's HTTP proxy here, so the app's own service URLs reach this server. */
    public StubServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        http.stop(0);
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** The machine and refresh logs received, oldest first: op and the request's fields. */
    public List<Map<String, String>> records() {
        return new ArrayList<>(records);
    }

    private void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.startsWith("/files/")) {
            file(ex, path.substring("/files/".length()));
        } else if (path.equals("/records")) {
            StringBuilder sb = new StringBuilder();
            for (Map<String, String> r : records()) {
                sb.append(r).append('\n');
            }
            send(ex, 200, sb.toString().getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        } else if (path.equals("/RomList.aspx")) {
            xml(ex, romList(Integer.parseInt(query.getOrDefault("page", "1")),
                    Integer.parseInt(query.getOrDefault("pagesize", "10"))));
        } else if (path.equals("/RomDetail.aspx")) {
            Properties rom = rom(query.get("id"));
            xml(ex, rom == null ? "<root></root>" : romDetail(rom));
        } else if (path.equals("/VersionUpgrade.asmx")) {
            xml(ex, soap("MobileValidate", mobileValidate()));
        } else if (path.equals("/RefreshService.asmx") && body.contains("<GetMachineInfo")) {
            xml(ex, soap("GetMachineInfo", machineInfo(field(body, "Model"), field(body, "Device"))));
        } else if (path.equals("/RefreshService.asmx") && body.contains("<GetMoblieRomList")) {
            xml(ex, soap("GetMoblieRomList", romOffer(field(body, "MachineName"))));
        } else if (path.equals("/RefreshService.asmx") && (body.contains("<SendMachineLog") || body.contains("<SendRefreshLog"))) {
            String op = body.contains("<SendMachineLog") ? "SendMachineLog" : "SendRefreshLog";
            Map<String, String> record = new LinkedHashMap<>();
            record.put("op", op);
            Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(body.substring(body.indexOf("<request>")));
            while (m.find()) {
                record.put(m.group(1), unescape(m.group(2)));
            }
            records.add(record);
            xml(ex, soap(op, "<IsSuccess>true</IsSuccess>"));
        } else {
            send(ex, 404, new byte[0], "text/plain");
        }
    }

    private String machineInfo(String model, String device) throws IOException {
        for (Properties phone : all("phones")) {
            if (phone.getProperty("model").equals(model) && phone.getProperty("device").equals(device)) {
                String flow = phone.getProperty("flow");
                String attach = phone.getProperty("attach");
                return "<IsSuccess>true</IsSuccess><ErrorMessage></ErrorMessage>"
                        + tag("MachineID", phone.getProperty("planId"))
                        + tag("MachineName", phone.getProperty("name"))
                        + tag("ShowName", phone.getProperty("showName", phone.getProperty("name")))
                        + tag("MachineCode", phone.getProperty("deviceCode"))
                        + "<Process>" + tag("ProcessID", phone.getProperty("planId"))
                        + tag("Version", phone.getProperty("flowVersion")) + tag("DownloadUrl", url(flow))
                        + tag("MD5", md5(bytes(flow))) + tag("ProcessType", "0") + "</Process>"
                        + (attach == null ? "" : "<Attachment>" + tag("AttachID", phone.getProperty("attachId"))
                                + tag("Version", phone.getProperty("attachVersion")) + tag("DownloadUrl", url(attach))
                                + tag("MD5", md5(bytes(attach))) + tag("Order", "1") + "</Attachment>");
            }
        }
        return "<IsSuccess>false</IsSuccess><ErrorMessage>unknown phone " + escape(model) + "</ErrorMessage>";
    }

    private String romList(int page, int pageSize) throws IOException {
        List<Properties> roms = all("roms");
        int pageCount = Math.max(1, (roms.size() + pageSize - 1) / pageSize);
        StringBuilder sb = new StringBuilder("<root>" + tag("code", "0") + tag("page", String.valueOf(page))
                + tag("pagesize", String.valueOf(pageSize)) + tag("pagecount", String.valueOf(pageCount)) + "<roms>");
        for (int i = (page - 1) * pageSize; i >= 0 && i < Math.min(roms.size(), page * pageSize); i++) {
            Properties rom = roms.get(i);
            sb.append("<rom platform=\"android\">").append(tag("id", rom.getProperty("id")))
                    .append(tag("name", rom.getProperty("name"))).append(tag("date", rom.getProperty("date")))
                    .append(tag("size", rom.getProperty("size"))).append(tag("rank", rom.getProperty("rank")))
                    .append(tag("url", url(rom.getProperty("file")))).append(tag("md5", md5(bytes(rom.getProperty("file")))))
                    .append(tag("downs", rom.getProperty("downs"))).append(tag("imageurl", url(rom.getProperty("icon"))))
                    .append("</rom>");
        }
        return sb.append("</roms></root>").toString();
    }

    private String romDetail(Properties rom) throws IOException {
        StringBuilder sb = new StringBuilder("<root>").append(tag("name", rom.getProperty("name")))
                .append(tag("date", rom.getProperty("date"))).append(tag("size", rom.getProperty("size")))
                .append(tag("rank", rom.getProperty("rank"))).append(tag("url", url(rom.getProperty("file"))))
                .append(tag("md5", md5(bytes(rom.getProperty("file"))))).append(tag("downs", rom.getProperty("downs")));
        for (String image : rom.getProperty("images", "").split(",")) {
            if (!image.isBlank()) {
                sb.append(tag("image", url(image.trim())));
            }
        }
        return sb.append(tag("author", rom.getProperty("author"))).append(tag("version", rom.getProperty("version")))
                .append(tag("detail", rom.getProperty("detail"))).append("</root>").toString();
    }

    private String romOffer(String model) throws IOException {
        Properties offers = props(new File(data, "offers.properties"));
        Properties rom = offers == null ? null : rom(offers.getProperty(model));
        if (rom == null) {
            return "<Issuccess>true</Issuccess><Canupgrade>false</Canupgrade>";
        }
        return "<Issuccess>true</Issuccess><Canupgrade>true</Canupgrade><Roms><Rom>" + tag("OID", rom.getProperty("id"))
                + tag("MachineName", model) + tag("Md5", md5(bytes(rom.getProperty("file"))))
                + tag("DownloadUrl", url(rom.getProperty("file"))) + tag("Nottitle", offers.getProperty("title"))
                + tag("NotShortDescription", offers.getProperty("ticker", rom.getProperty("name")))
                + tag("NotDescription", offers.getProperty("text")) + tag("ImageUrl", url(rom.getProperty("icon")))
                + tag("IsUpdate", "1") + tag("RomSize", rom.getProperty("size")) + tag("RomName", rom.getProperty("name"))
                + "</Rom></Roms>";
    }

    private String mobileValidate() throws IOException {
        Properties app = props(new File(data, "app.properties"));
        return tag("ResponseCode", "0") + tag("ErrorMessage", "") + tag("Version", app.getProperty("version"))
                + tag("Url", url(app.getProperty("apk"))) + tag("MD5", md5(bytes(app.getProperty("apk"))))
                + tag("Description", app.getProperty("description")) + tag("UpdateTime", app.getProperty("updateTime"));
    }

    /** Each file asked for, as "name" or "name Range-header". */
    public List<String> fileRequests() {
        return new ArrayList<>(fileRequests);
    }

    private void file(HttpExchange ex, String name) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        fileRequests.add(range == null ? name : name + " " + range);
        byte[] content = bytes(URLDecoder.decode(name, StandardCharsets.UTF_8));
        if (content == null) {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        // Only an open-ended Range of the form bytes=N- with N above 0 and below the file length
        // gets a 206 with Content-Range. Any other Range header gets the whole file with 200. This
        // includes bytes=0-, a closed bytes=a-b and a start past the end. An HTTP server following
        // the standard could send part of a closed range, or answer 416 when the start is past the
        // end.
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
        if (m != null && m.find() && Integer.parseInt(m.group(1)) > 0 && Integer.parseInt(m.group(1)) < content.length) {
            int from = Integer.parseInt(m.group(1));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
            send(ex, 206, Arrays.copyOfRange(content, from, content.length), "application/octet-stream");
        } else {
            send(ex, 200, content, "application/octet-stream");
        }
    }

    /** A file under files/, or a folder x/ asked for as x.zip, zipped (the same bytes each time). */
    private synchronized byte[] bytes(String name) throws IOException {
        if (name == null) {
            return null;
        }
        File file = new File(data, "files/" + name);
        if (file.isFile()) {
            return Files.readAllBytes(file.toPath());
        }
        File folder = new File(data, "files/" + name.replaceAll("\\.zip$", ""));
        if (!name.endsWith(".zip") || !folder.isDirectory()) {
            return null;
        }
        if (!zips.containsKey(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                addToZip(zip, folder, "");
            }
            zips.put(name, out.toByteArray());
        }
        return zips.get(name);
    }

    private static void addToZip(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] children = folder.listFiles();
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                addToZip(zip, child, prefix + child.getName() + "/");
            } else {
                ZipEntry entry = new ZipEntry(prefix + child.getName());
                entry.setTime(0);
                zip.putNextEntry(entry);
                try (InputStream in = new FileInputStream(child)) {
                    in.transferTo(zip);
                }
                zip.closeEntry();
            }
        }
    }

    private Properties rom(String id) throws IOException {
        for (Properties rom : all("roms")) {
            if (rom.getProperty("id").equals(id)) {
                return rom;
            }
        }
        return null;
    }

    private List<Properties> all(String folder) throws IOException {
        List<Properties> list = new ArrayList<>();
        File[] files = new File(data, folder).listFiles((dir, n) -> n.endsWith(".properties"));
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                list.add(props(f));
            }
        }
        return list;
    }

    private static Properties props(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (java.io.Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    private String url(String name) {
        return name == null ? "" : base() + "/files/" + name;
    }

    private static String md5(byte[] content) throws IOException {
        if (content == null) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static String soap(String op, String result) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"
                + "<soap:Body><" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + result + "</" + op
                + "Result></" + op + "Response></soap:Body></soap:Envelope>";
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + escape(value == null ? "" : value) + "</" + name + ">";
    }

    /**
     * This reads the field with a regular expression, not an XML parser. It takes only the first
     * element written exactly as <name>text</name>. An element with attributes, a namespace
     * prefix, nested markup or the empty form <name/> gives "", though an XML parser would read
     * it.
     */
    private static String field(String body, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(body);
        return m.find() ? unescape(m.group(1)) : "";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * This decodes only the five named entities. Numeric references such as &#60; are left as they
     * are, which an XML parser would decode. &amp; goes last, so "&amp;lt;" becomes "&lt;" rather
     * than "<", as XML decoding gives.
     */
    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&apos;", "'").replace("&quot;", "\"")
                .replace("&amp;", "&");
    }

    /**
     * Only values are URL-decoded here, while names are taken raw. A pair with no '=' or an empty
     * name is dropped, and for a repeated name the last value wins. Standard form decoding would
     * also decode the names.
     */
    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void xml(HttpExchange ex, String xml) throws IOException {
        send(ex, 200, xml.getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
    }

    private static void send(HttpExchange ex, int code, byte[] content, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, content.length == 0 ? -1 : content.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(content);
        }
    }
}
