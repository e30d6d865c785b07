/*
 * Stand-in for the club's SOAP server (the ProcessAPI web service that SOAPHelper calls), which can't be
 * had here. Written from the app's callers: it answers the SOAP 1.1 ProcessAPI call on 127.0.0.1, keeps its
 * state in memory, seeded at start from a plain data file (seed.txt), and prints each OTP it would have sent
 * by SMS. Requests are "identity|ordinal|memberID|data"; replies "code|message|ordinal[|data]".
 * It also serves the club's image folders (/Images/Shop/, /Images/Slider/): a plain placeholder, one solid
 * colour, for each stored shop and slider; the tests reach it as the HTTP proxy of the app's image URLs.
 */
package clubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.NodeList;

public class ClubServer {
    static final String IDENTITY = "YOUR_API_IDENTITY";
    static final int INVALID_INPUTS = 2, INVALID_IDENTITY = 3, NO_DATA = 4, INVALID_PHONE = 5, INVALID_OTP = 6;
    static final String STAMP = "yyyy-MM-dd HH:mm:ss", ISO = "yyyy-MM-dd";
    /** Master tables sent by the "changed since" downloads, by command ordinal. */
    static final Map<Integer, String> MASTERS = new HashMap<>();
    static {
        MASTERS.put(3, "cardtype"); MASTERS.put(4, "category"); MASTERS.put(5, "shop"); MASTERS.put(6, "billing");
        MASTERS.put(8, "luckydip"); MASTERS.put(16, "product"); MASTERS.put(17, "slider");
    }

    /** A stored row: its columns (layouts in seed.txt) and when it last changed, in epoch seconds. */
    static class Row {
        final String[] c;
        long changed;
        Row(String[] c, long changed) { this.c = c; this.changed = changed; }
    }

    /** An error reply: a non-zero APIResponseEnum code and its message. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private final Map<String, List<Row>> tables = new HashMap<>();
    private final Map<String, String[]> otps = new HashMap<>();      // OTP id -> {phone, otp}
    private final Map<String, String> lastOtps = new HashMap<>();   // phone -> last OTP sent
    private final Random random = new SecureRandom();
    private int nextOtpId = 48000, nextEntry;
    private long issued, lastChange;   // newest download stamp handed out / newest row change
    private HttpServer http;

    ClubServer(String seedPath) throws IOException {
        long now = now();
        for (String line : Files.readAllLines(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] c = line.split("`", -1);
            for (int i = 1; i < c.length; i++)
                if (c[i].matches("today([+-]\\d+)?")) c[i] = day(c[i].length() > 5 ? Integer.parseInt(c[i].substring(5)) : 0);
            table(c[0]).add(new Row(Arrays.copyOfRange(c, 1, c.length), now));
        }
        nextEntry = table("entry").size();
    }

    public static ClubServer start(int port, String seedPath) throws IOException {
        ClubServer s = new ClubServer(seedPath);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/services/apiservice.asmx", s::serve);
        s.http.createContext("/Images/", s::image);
        s.http.start();
        return s;
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public synchronized String lastOtp(String phone) { return lastOtps.get(phone); }

    public static void main(String[] args) throws Exception {
        ClubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : "stubs/clubserver/seed.txt");
        System.out.println("Club server on http://127.0.0.1:" + s.getPort() + "/services/apiservice.asmx");
        Thread.currentThread().join();
    }

    // ---- SOAP over HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            if (!"POST".equals(ex.getRequestMethod())) throw new IllegalArgumentException("POST a ProcessAPI request");
            body = "<ProcessAPIResponse xmlns=\"http://www.pointsclub.example/\"><ProcessAPIResult>"
                    + esc(handle(requestString(ex.getRequestBody()))) + "</ProcessAPIResult></ProcessAPIResponse>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(e.toString()) + "</faultstring></soap:Fault>";
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(out); }
    }

    /** GET /Images/Shop/<ShopID><ext> or /Images/Slider/<SliderID><ext>: a solid-colour placeholder of a stored row. */
    private void image(HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().split("/");
        String name = p[p.length - 1], table = p.length == 4 ? p[2].toLowerCase(Locale.ROOT) : "";
        Row row = null;
        synchronized (this) {
            if (table.equals("shop") || table.equals("slider"))
                for (Row r : table(table)) if (name.equals(r.c[0] + r.c[table.equals("shop") ? 4 : 2])) row = r;
        }
        if (row == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        BufferedImage img = new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        g.fillRect(0, 0, 240, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, name.toLowerCase(Locale.ROOT).endsWith(".png") ? "png" : "jpg", out);
        ex.sendResponseHeaders(200, out.size());
        try (OutputStream o = ex.getResponseBody()) { out.writeTo(o); }
    }

    /** The text of the envelope's RequestString element, whatever its namespace and attributes. */
    private static String requestString(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        NodeList n = f.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "RequestString");
        if (n.getLength() == 0) throw new IllegalArgumentException("No RequestString in the request");
        return n.item(0).getTextContent();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- commands ----

    public synchronized String handle(String requestString) {
        String[] p = String.valueOf(requestString).split("[|]", 4);
        String ord = p.length > 1 && !p[1].trim().isEmpty() ? p[1].trim() : "0";
        try {
            if (p.length < 4) throw new Fail(INVALID_INPUTS, "Malformed request");
            if (!IDENTITY.equals(p[0])) throw new Fail(INVALID_IDENTITY, "Invalid identity");
            String[] r = command(Integer.parseInt(ord), p[2], p[3]);
            return "0|" + r[0] + "|" + ord + (r[1].isEmpty() ? "" : "|" + r[1]);
        } catch (Fail f) {
            return f.code + "|" + f.getMessage() + "|" + ord;
        } catch (RuntimeException e) {
            return INVALID_INPUTS + "|Invalid inputs: " + clean(String.valueOf(e.getMessage())) + "|" + ord;
        }
    }

    /** Runs one command; returns {message, data}. */
    private String[] command(int cmd, String memberId, String data) {
        if (MASTERS.containsKey(cmd)) return download(MASTERS.get(cmd), data, null, 0);
        switch (cmd) {
            case 1: return login(data);
            case 2: return verifyOtp(data);
            case 7: return download("member", data, memberId, 12);
            case 9: return uploadTransaction(data);
            case 10: return draws();
            case 11: Row conf = table("config").get(0); return ok("Configuration", conf.c[0] + "~" + conf.c[1]);
            case 12: return addLuckydip(data);
            case 13: return addPaymentLog(data);
            case 14: return checkStatus(data);
            case 15: return addMember(data);
            case 18: return updateProfile(memberId, data);
            case 20: return tranList(member(memberId), range(data));
            case 21: return drawResults(member(memberId), range(data));
            case 22: return commissions(member(memberId), range(data));
            default: throw new Fail(INVALID_INPUTS, "Unknown command");
        }
    }

    private String[] login(String phone) {
        if (memberByPhone(phone(phone)) == null) newMember(phone);
        String id = String.valueOf(nextOtpId++), otp = String.format("%04d", random.nextInt(10000));
        otps.put(id, new String[] {phone, otp});
        lastOtps.put(phone, otp);
        System.out.println("OTP for " + phone + ": " + otp + " (id " + id + ")");
        return ok("OTP sent", id);
    }

    private String[] verifyOtp(String data) {
        String[] f = data.split("~", -1), sent = otps.get(f[0]);
        if (sent == null || f.length != 2 || !sent[1].equals(f[1].trim())) throw new Fail(INVALID_OTP, "Invalid OTP");
        otps.remove(f[0]);
        return ok("Verified", String.join("~", Arrays.copyOf(memberByPhone(sent[0]).c, 12)));
    }

    private String[] checkStatus(String phone) {
        Row m = memberByPhone(phone(phone)), conf = table("config").get(0);
        if (m == null) throw new Fail(NO_DATA, "Member not found");
        return ok("Status", String.join("~", Arrays.copyOf(m.c, 12)) + "~" + conf.c[0] + "~" + conf.c[1]);
    }

    /** Rows of a table changed after the stamp the app sends back (all when ""), with a new stamp first. */
    private String[] download(String table, String since, String leaveOut, int cols) {
        long after = since.isEmpty() ? Long.MIN_VALUE : parse(STAMP, since).getTime() / 1000;
        long stamp = Math.max(now(), lastChange);
        issued = Math.max(issued, stamp);
        StringBuilder out = new StringBuilder();
        for (Row r : table(table))
            if (r.changed > after && !r.c[0].equals(leaveOut)) add(out, cols == 0 ? r.c : Arrays.copyOf(r.c, cols));
        if (out.length() == 0) throw new Fail(NO_DATA, "No new data");
        return ok("Downloaded", new SimpleDateFormat(STAMP).format(new Date(stamp * 1000)) + "~" + out);
    }

    /** MemberID~ShopID~BillDate~TotalAmount~TotalPoints~rows of BillingGroupID`PointRate`Amount`Points. */
    private String[] uploadTransaction(String data) {
        String[] f = fields(data, 6);
        Row m = member(f[0]), shop = need("shop", f[1], "Shop not found");
        if (m.c[7].isEmpty()) throw new Fail(INVALID_INPUTS, "Member has no card");
        if (m.c[11].equals("1")) throw new Fail(INVALID_INPUTS, "Member is suspended");
        String date = isoDate(f[2]);
        double total = Double.parseDouble(f[3]), sum = 0, points = 0;
        for (String rec : f[5].split("\\^")) {
            String[] r = rec.split("`", -1);
            Row g = find("billing", r[0]);
            if (r.length != 4 || g == null || !g.c[1].equals(shop.c[0])) throw new Fail(INVALID_INPUTS, "Invalid billing group " + r[0]);
            double amount = Double.parseDouble(r[2]);
            sum += amount;
            points += amount * Double.parseDouble(g.c[4]);   // the club's own rate, not the app's
        }
        if (Math.abs(sum - total) > 0.005) throw new Fail(INVALID_INPUTS, "Total amount does not match the bill");
        m.c[9] = money(Double.parseDouble(m.c[9]) + points);
        touch(m);
        table("tran").add(new Row(new String[] {m.c[0], date, "Purchase", shop.c[0], money(total), money(points), "0.00"}, now()));
        return ok("Saved", m.c[9] + "~" + m.c[10]);
    }

    private String[] draws() {
        StringBuilder out = new StringBuilder();
        for (Row d : table("draw")) {
            if (d.c[2].compareTo(day(0)) < 0) continue;   // listed through its draw day; the app blocks buying after closing
            Row dip = find("luckydip", d.c[1]);
            String dmy = d.c[2].substring(8, 10) + "-" + d.c[2].substring(5, 7) + "-" + d.c[2].substring(0, 4);
            add(out, dip.c[0], dip.c[1], d.c[0], dip.c[2], dmy, d.c[3], d.c[4], dip.c[5]);
        }
        return list(out, "No upcoming draws");
    }

    /** DrawID~Name~Phone~ReferrerID~SponsorID~PaidAmount~TranReferID; a new phone becomes a member. */
    private String[] addLuckydip(String data) {
        String[] f = fields(data, 7);
        Row d = need("draw", f[0], "Draw not found");
        if (!open(d)) throw new Fail(INVALID_INPUTS, "This draw is closed");
        Long.parseLong(f[3]); Long.parseLong(f[4]); Double.parseDouble(f[5]);
        Row m = memberByPhone(phone(f[2]));
        if (m == null) {
            if (clean(f[1]).isEmpty()) throw new Fail(INVALID_INPUTS, "Name is required");
            m = newMember(f[2]);
            m.c[1] = clean(f[1]);
        }
        String number = String.format("LD-%06d", ++nextEntry);
        table("entry").add(new Row(new String[] {number, d.c[0], m.c[0], f[3], f[4], f[5], clean(f[6]).isEmpty() ? "n/a" : clean(f[6])}, now()));
        return ok("Purchased", number);
    }

    /** MemberID~ReferrerID~Amount~PaymentTranType~TranReferID~Status (0 failure, 1 success). */
    private String[] addPaymentLog(String data) {
        String[] f = fields(data, 6);
        if (!f[0].equals("0")) member(f[0]);
        Long.parseLong(f[1]); Double.parseDouble(f[2]); Integer.parseInt(f[3]);
        if (!f[5].matches("[01]")) throw new Fail(INVALID_INPUTS, "Invalid payment status");
        String[] row = new String[7];
        row[0] = new SimpleDateFormat(STAMP).format(new Date());
        System.arraycopy(f, 0, row, 1, 6);
        table("payment").add(new Row(row, now()));
        return ok("Logged", "");
    }

    /** Name~Phone~Email~Address~DOB~CardTypeID~ShopperID~SponsorID. */
    private String[] addMember(String data) {
        String[] f = fields(data, 8);
        String name = clean(f[0]), phone = phone(f[1]);
        if (name.isEmpty()) throw new Fail(INVALID_INPUTS, "Name is required");
        if (!f[4].isEmpty()) isoDate(f[4]);
        Row card = find("cardtype", f[5]);
        if (card == null) throw new Fail(INVALID_INPUTS, "Select a card type");
        if (!f[6].equals("0")) need("shop", f[6], "Shop not found");
        if (!f[7].equals("0")) member(f[7]);
        Row m = memberByPhone(phone);
        if (m != null && !m.c[7].isEmpty()) throw new Fail(INVALID_INPUTS, "Phone number already registered");
        if (m == null) m = newMember(phone);   // else a signed-in number without a card gets one
        m.c[1] = name; m.c[3] = clean(f[3]); m.c[4] = clean(f[2]); m.c[5] = f[6];
        m.c[7] = String.format("C%04d", Integer.parseInt(m.c[0]));
        m.c[8] = card.c[0];
        m.c[9] = money(Double.parseDouble(card.c[5]));
        touch(m);
        return ok("Member added", m.c[0] + "~" + m.c[7] + "~" + m.c[9] + "~" + m.c[10]);
    }

    /** Name~Phone~Email~Address~GenderID for the requesting member; the phone cannot change. */
    private String[] updateProfile(String memberId, String data) {
        String[] f = fields(data, 5);
        Row m = member(memberId);
        if (!m.c[2].equals(f[1])) throw new Fail(INVALID_INPUTS, "Phone number does not match");
        if (clean(f[0]).isEmpty()) throw new Fail(INVALID_INPUTS, "Name is required");
        if (!f[4].matches("[012]")) throw new Fail(INVALID_INPUTS, "Invalid gender");
        m.c[1] = clean(f[0]); m.c[4] = clean(f[2]); m.c[3] = clean(f[3]); m.c[12] = f[4];
        touch(m);
        return ok("Profile updated", "");
    }

    private String[] tranList(Row me, String[] range) {
        StringBuilder out = new StringBuilder();
        for (Row t : table("tran"))
            if (t.c[0].equals(me.c[0]) && in(range, t.c[1])) add(out, t.c[2], t.c[1], shopName(t.c[3]), t.c[4], t.c[5], t.c[6]);
        return list(out, "No transactions in this period");
    }

    /** Results of past draws the member holds an entry in: winner, then up to five co-winners. */
    private String[] drawResults(Row me, String[] range) {
        StringBuilder out = new StringBuilder();
        for (Row res : table("result")) {
            Row d = find("draw", res.c[0]), dip = find("luckydip", d.c[1]);
            boolean mine = false;
            for (Row e : table("entry")) mine |= e.c[1].equals(d.c[0]) && e.c[2].equals(me.c[0]);
            if (!mine || !in(range, d.c[2])) continue;
            List<String> cols = new ArrayList<>(Arrays.asList(res.c[1], dip.c[1], d.c[2], dip.c[5]));
            cols.addAll(winner(res.c[1]).subList(1, 3));
            for (int i = 2; i <= 6; i++) cols.addAll(i < res.c.length && !res.c[i].isEmpty() ? winner(res.c[i]) : Arrays.asList("", "", ""));
            add(out, cols.toArray(new String[0]));
        }
        return list(out, "No draw results in this period");
    }

    private String[] commissions(Row me, String[] range) {
        StringBuilder out = new StringBuilder();
        for (Row c : table("commission"))
            if (c.c[0].equals(me.c[0]) && in(range, c.c[1])) add(out, c.c[1], c.c[2], shopName(c.c[3]), member(c.c[4]).c[1], c.c[5], c.c[6]);
        return list(out, "No earnings in this period");
    }

    // ---- helpers ----

    private List<Row> table(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    private Row find(String table, String id) {
        for (Row r : table(table)) if (r.c[0].equals(id)) return r;
        return null;
    }

    private Row need(String table, String id, String message) {
        Row r = find(table, id);
        if (r == null) throw new Fail(NO_DATA, message);
        return r;
    }

    private Row member(String id) { return need("member", id, "Member not found"); }

    private Row memberByPhone(String phone) {
        for (Row r : table("member")) if (r.c[2].equals(phone)) return r;
        return null;
    }

    /** A member with only a phone: no name, no card, UserType None, Active. ID above every member and shop. */
    private Row newMember(String phone) {
        int id = 0;
        for (String t : new String[] {"member", "shop"}) for (Row r : table(t)) id = Math.max(id, Integer.parseInt(r.c[0]));
        Row m = new Row(new String[] {String.valueOf(id + 1), "", phone, "", "", "0", "0", "", "0", "0.00", "0.00", "0", "0"}, 0);
        table("member").add(m);
        touch(m);
        return m;
    }

    /** LuckydipNumber -> {number, member name, member phone}. */
    private List<String> winner(String number) {
        Row m = member(need("entry", number, "Entry not found").c[2]);
        return Arrays.asList(number, m.c[1], m.c[2]);
    }

    private String shopName(String id) { return need("shop", id, "Shop not found").c[1]; }

    /** Marks a row changed, after any download stamp already handed out so the next download sends it. */
    private void touch(Row r) {
        r.changed = Math.max(now(), issued + 1);
        lastChange = Math.max(lastChange, r.changed);
    }

    /** Draw still open: before its closing time on the draw date. */
    private static boolean open(Row d) {
        return (d.c[2] + " " + d.c[4]).compareTo(new SimpleDateFormat(STAMP).format(new Date())) > 0;
    }

    private static String[] ok(String message, String data) { return new String[] {message, data}; }

    private static String[] list(StringBuilder out, String none) {
        if (out.length() == 0) throw new Fail(NO_DATA, none);
        return ok("Downloaded", out.toString());
    }

    private static void add(StringBuilder out, String... cols) {
        if (out.length() > 0) out.append('^');
        out.append(String.join("`", cols));
    }

    private static String[] fields(String data, int n) {
        String[] f = data.split("~", -1);
        if (f.length != n) throw new Fail(INVALID_INPUTS, "Expected " + n + " fields");
        return f;
    }

    /** "from~to" as yyyy-MM-dd, either side empty for no bound. */
    private static String[] range(String data) {
        String[] r = fields(data, 2);
        for (int i = 0; i < 2; i++) if (!r[i].isEmpty()) r[i] = isoDate(r[i]);
        return r;
    }

    private static boolean in(String[] range, String date) {
        return (range[0].isEmpty() || date.compareTo(range[0]) >= 0) && (range[1].isEmpty() || date.compareTo(range[1]) <= 0);
    }

    private static String phone(String phone) {
        if (!phone.matches("\\d{10}")) throw new Fail(INVALID_PHONE, "Invalid phone number");
        return phone;
    }

    private static Date parse(String pattern, String s) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        try { return f.parse(s); } catch (ParseException e) { throw new Fail(INVALID_INPUTS, "Invalid date " + clean(s)); }
    }

    private static String isoDate(String s) { return new SimpleDateFormat(ISO).format(parse(ISO, s)); }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat(ISO).format(c.getTime());
    }

    private static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    /** Free text as stored: the wire's separators removed. */
    private static String clean(String s) { return s.replaceAll("[|~^`]", "").trim(); }

    private static long now() { return System.currentTimeMillis() / 1000; }
}
