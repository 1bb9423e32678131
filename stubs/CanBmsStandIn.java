// Stand-in for the CAN adapter and the BMS unit(s) behind it, for testing the utility without the
// device. A small simulator: it listens on a TCP port (the program's port name "TCP:localhost:PORT"),
// speaks the adapter's ASCII protocol and answers OBD-II requests over ISO 15765-2 from simulated
// BMS units. Every reply is computed from the units' state.
//
//   java stubs/CanBmsStandIn.java --port N [--bms key=value,...]...
//
// --port 0 picks a free port; the line "listening on port N" tells which. Each --bms adds one unit
// (none given: one unit with the defaults); keys: id (hex ECU ID, 7E3), type (product type, 1),
// code (model code, 20600), serial (SB0012345), cells (24), chips (2), bcast (hex cell broadcast
// CAN ID, 0 = none), iface (broadcast interface 1 or 2, 1), soc (initial SOC %, 50).
//
// Live values: cell, open-cell voltage 0.1 mV; resistance 0.01 mOhm (bit 15 = shunting); pack
// voltage 0.1 V; current 0.1 A signed (positive = discharge); CCL, DCL 1 A; SOC 1 %.
// Negative replies 7F <mode> <code>: 12 unknown mode or PID, 13 wrong request length or shape,
// 31 out of range, 75 bad checksum, 77 unexpected slice offset; 72 is the positive answer of modes
// 3B and B3. 7F 3B 40 <reason> refuses a profile: 01 wrong size, 02 bad checksum, 03 unusable ECU ID.

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class CanBmsStandIn {
    /** The MRAM image that mode 0x3C reads. */
    static final int[] MRAM = new int[8192];
    static { for (int a = 0; a < MRAM.length; a++) MRAM[a] = (a * 7 + (a >> 8)) & 0xFF; }

    /** Reasons in a 7F 3B 40 reply to the end of a profile. */
    static final int REFUSE_SIZE = 0x01, REFUSE_CHECKSUM = 0x02, REFUSE_ECU_ID = 0x03;

    static final int BROADCAST_REQUEST_ID = 0x7DF, SWEEP_MS = 500;
    static List<Unit> units;

    public static void main(String[] args) throws IOException {
        Integer port = null;
        List<Unit> list = new ArrayList<>();
        try {
            for (int i = 0; i < args.length; i++) {
                if (args[i].equals("--port") && i + 1 < args.length) port = Integer.parseInt(args[++i]);
                else if (args[i].equals("--bms") && i + 1 < args.length) list.add(Unit.parse(args[++i]));
                else throw new IllegalArgumentException("unexpected argument " + args[i]);
            }
            if (port == null) throw new IllegalArgumentException("--port is missing");
            if (list.isEmpty()) list.add(Unit.parse(""));
        } catch (IllegalArgumentException e) {
            System.err.println("error: " + e.getMessage());
            System.err.println("usage: java stubs/CanBmsStandIn.java --port N [--bms id=7E3,type=1,code=20600,"
                + "serial=SB0012345,cells=24,chips=2,bcast=0,iface=1,soc=50]...");
            System.exit(2);
        }
        units = List.copyOf(list);
        for (Unit u : units) log("%s", u.describe());
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("listening on port " + server.getLocalPort());
        System.out.flush();
        for (int n = 1; ; n++) {
            Socket s = server.accept();
            new Thread(new Session(s, n), "session-" + n).start();
        }
    }

    static void log(String format, Object... args) {
        synchronized (System.out) {
            System.out.println(String.format(format, args));
            System.out.flush();
        }
    }

    static int pidWidth(int mode) {
        return (mode == 0x22 || mode == 0x62) ? 2 : (mode == 0x3C || mode == 0x7C) ? 4 : 1;
    }

    static String hex(int[] b, int from, int to) {
        StringBuilder s = new StringBuilder();
        for (int i = from; i < to; i++) s.append(String.format("%02X", b[i]));
        return s.toString();
    }

    /** A payload as "mode pid data", e.g. "62 F00D 01F4". */
    static String show(int[] p) {
        int end = Math.min(p.length, 1 + pidWidth(p[0]));
        String s = hex(p, 0, 1) + (end > 1 ? " " + hex(p, 1, end) : "");
        return end < p.length ? s + " " + hex(p, end, p.length) : s;
    }

    static int[] bytes(int first, int... rest) {
        int[] r = new int[rest.length + 1];
        r[0] = first;
        System.arraycopy(rest, 0, r, 1, rest.length);
        return r;
    }

    static int[] concat(int[] a, int[] b) {
        int[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    static int[] ascii(String s) { return s.chars().toArray(); }

    static int[] neg(int mode, int code) { return bytes(0x7F, mode, code); }

    // ---------------------------------------------------------------------------------------------
    /** One BMS unit. Its state is shared by all connections; callers synchronize on it. */
    static final class Unit {
        int id = 0x7E3, type = 1, cells = 24, chips = 2, bcast = 0, iface = 1, soc = 50;
        String code = "20600", serial = "SB0012345";
        int[] perChip;                       // populated cells of each chip, from its first slot
        final ByteArrayOutputStream incoming = new ByteArrayOutputStream(); // profile being received
        byte[] profile;                      // last accepted profile
        int[] history;                       // last historical data (36 bytes)

        static Unit parse(String spec) {
            Unit u = new Unit();
            for (String kv : spec.split(",")) {
                if (kv.isBlank()) continue;
                String[] p = kv.split("=", 2);
                if (p.length != 2) throw new IllegalArgumentException("--bms wants key=value, got " + kv);
                String v = p[1].trim();
                switch (p[0].trim()) {
                    case "id" -> u.id = Integer.parseInt(v, 16);
                    case "type" -> u.type = Integer.parseInt(v);
                    case "code" -> u.code = v;
                    case "serial" -> u.serial = v;
                    case "cells" -> u.cells = Integer.parseInt(v);
                    case "chips" -> u.chips = Integer.parseInt(v);
                    case "bcast" -> u.bcast = Integer.parseInt(v, 16);
                    case "iface" -> u.iface = Integer.parseInt(v);
                    case "soc" -> u.soc = Integer.parseInt(v);
                    default -> throw new IllegalArgumentException("unknown --bms key " + p[0]);
                }
            }
            check(u.id > 0 && u.id + 8 <= 0x7FF && u.id != BROADCAST_REQUEST_ID, "id must be 001..7F7, not 7DF");
            check(u.type >= 0 && u.type <= 255, "type must be 0..255");
            check(u.code.matches("[0-9]+"), "code must be ASCII digits");
            check(u.chips >= 1 && u.chips <= 15, "chips must be 1..15");
            check(u.cells >= 0 && u.cells <= u.chips * 12, "cells must be 0..12 per chip");
            check(u.bcast >= 0 && u.bcast <= 0x7FF, "bcast must be 000..7FF");
            check(u.iface == 1 || u.iface == 2, "iface must be 1 or 2");
            check(u.soc >= 0 && u.soc <= 255, "soc must be 0..255");
            u.perChip = new int[u.chips];
            for (int c = 0; c < u.chips; c++) u.perChip[c] = u.cells / u.chips + (c < u.cells % u.chips ? 1 : 0);
            return u;
        }

        static void check(boolean ok, String message) {
            if (!ok) throw new IllegalArgumentException(message);
        }

        String describe() {
            return String.format("unit %03X: type %d, model %s (profile %d bytes, max %d cells), serial %s,"
                + " %d cells on %d chips %s, broadcast %s, SOC %d%%", id, type, code, profileSize(),
                maxCells(), serial, cells, chips, Arrays.toString(perChip),
                bcast == 0 ? "none" : String.format("%03X on interface %d", bcast, iface), soc);
        }

        int codeNumber() {
            try { return Integer.parseInt(code); } catch (NumberFormatException e) { return 0; }
        }

        /** Same ranges as the program's BmsProfile.getProfileSize(int). */
        int profileSize() {
            int c = codeNumber();
            return c == 10800 ? 1810 : (c > 10800 && c < 20406) || c == 20500 ? 1860 : 2004;
        }

        /** Same ranges as the program's BmsProfile.getMaxCells(int). */
        int maxCells() {
            int c = codeNumber();
            return (c >= 10800 && c < 20406) || c == 20500 ? 108 : 180;
        }

        // Live values ------------------------------------------------------------------------------
        int current() { return (soc - 50) * 4; }                    // 0.1 A: charging below 50 %
        int ccl() { return Math.max(0, Math.min(100, (100 - soc) * 5)); }   // A: falls from 80 %
        int dcl() { return Math.max(0, Math.min(200, soc * 10)); }          // A: falls below 20 %
        int relays() { return (soc > 0 ? 1 : 0) | (soc < 100 ? 2 | 4 : 0); }

        /** Rows {cell, voltage, resistance | shunt bit, open voltage} of the populated cells, in order. */
        int[][] cellRows() {
            int[][] rows = new int[cells][];
            long sum = 0;
            for (int c = 0, n = 0; c < chips; c++)
                for (int slot = 0; slot < perChip[c]; slot++, n++) {
                    int cell = c * 12 + slot;
                    rows[n] = new int[] {cell, 30000 + soc * 120 + (cell * 37) % 21 - 10, 250 + (cell * 13) % 40, 0};
                    sum += rows[n][1];
                }
            for (int[] r : rows) {
                if (!balancingSuspended() && (long) r[1] * cells > sum) r[2] |= 0x8000;  // above average: shunt
                r[3] = r[1] + 15 + (r[2] & 0x7FFF) / 10;
            }
            return rows;
        }

        boolean balancingSuspended() { return current() > 0; }       // no balancing while discharging

        // Requests ---------------------------------------------------------------------------------
        /** The reply to one request payload; note() tells what happened where the reply does not. */
        int[] answer(int[] p, Session s) {
            int mode = p[0], w = pidWidth(mode);
            switch (mode) {
                case 0xB0, 0xB2, 0x22, 0x3B, 0xB3, 0x3C -> { }
                default -> { return neg(mode, 0x12); }
            }
            if (p.length < 1 + w) return neg(mode, 0x13);
            int pid = 0;
            for (int i = 1; i <= w; i++) pid = pid << 8 | p[i];
            int[] d = Arrays.copyOfRange(p, 1 + w, p.length);
            return switch (mode) {
                case 0xB0 -> pid == 0 ? concat(bytes(0xF0, 0), populatedMask()) : neg(mode, 0x12);
                case 0xB2 -> info(pid);
                case 0x22 -> live(pid);
                case 0x3B -> pid == 9 ? setSoc(d, s) : pid == 0 ? slice(d, s) : pid == 3 ? endProfile(d, s)
                    : neg(mode, 0x12);
                case 0xB3 -> pid == 6 ? history(d, s) : neg(mode, 0x12);
                default -> readMram(pid, d);
            };
        }

        int[] populatedMask() {
            int[] mask = new int[(maxCells() + 7) / 8];
            for (int[] r : cellRows()) if (r[0] < maxCells()) mask[r[0] / 8] |= 0x80 >> (r[0] % 8);
            return mask;
        }

        int[] info(int pid) {
            boolean balancing = false;
            for (int[] r : cellRows()) balancing |= (r[2] & 0x8000) != 0;
            int bcastWord = bcast == 0 ? 0 : bcast | (iface == 2 ? 0x0800 : 0);
            return switch (pid) {
                case 0 -> bytes(0xF2, 0, type);
                case 1 -> concat(bytes(0xF2, 1), ascii(code));
                case 2 -> bytes(0xF2, 2, bcastWord >> 8, bcastWord & 0xFF);
                case 3 -> bytes(0xF2, 3, chips);
                case 4 -> concat(bytes(0xF2, 4), ascii(serial));
                case 6 -> bytes(0xF2, 6, balancing ? 1 : 0, balancingSuspended() ? 1 : 0);
                default -> neg(0xB2, 0x12);
            };
        }

        int[] live(int pid) {
            int[] head = bytes(0x62, pid >> 8, pid & 0xFF);
            int family = pid >> 8, chip = pid & 0xFF;
            switch (pid) {
                case 0xF004: return concat(head, bytes(relays()));
                case 0xF00A: return concat(head, bytes(ccl() >> 8, ccl() & 0xFF));
                case 0xF00B: return concat(head, bytes(dcl() >> 8, dcl() & 0xFF));
                case 0xF00C: return concat(head, bytes((current() >> 8) & 0xFF, current() & 0xFF));
                case 0xF00D: {
                    long mv = 0;
                    for (int[] r : cellRows()) mv += r[1];
                    int v = (int) ((mv + 500) / 1000);
                    return concat(head, bytes(v >> 8, v & 0xFF));
                }
                case 0xF00F: return concat(head, bytes(soc));
            }
            if (family < 0xF1 || family > 0xF3) return neg(0x22, 0x12);
            if (chip >= chips) return neg(0x22, 0x31);
            int[] out = head;
            for (int[] r : cellRows()) {
                if (r[0] / 12 != chip) continue;
                int v = r[family - 0xF0];                 // F1 voltage, F2 resistance, F3 open voltage
                out = concat(out, bytes(v >> 8, v & 0xFF));
            }
            return out;
        }

        int[] setSoc(int[] d, Session s) {
            if (d.length != 3) return neg(0x3B, 0x13);
            if ((d[1] << 8 | d[2]) != ((0x3B + 9 + d[0]) & 0xFFFF)) return neg(0x3B, 0x75);
            soc = d[0];
            s.note("SOC of %03X set to %d %%", id, soc);
            return neg(0x3B, 0x72);
        }

        int[] slice(int[] d, Session s) {
            if (d.length < 5 || d.length != d[0] + 5) return neg(0x3B, 0x75);
            int n = d[0], offset = d[1] << 8 | d[2], sum = 0x3B;
            for (int i = 0; i < 3 + n; i++) sum += d[i];
            if ((sum & 0xFFFF) != (d[3 + n] << 8 | d[4 + n])) return neg(0x3B, 0x75);
            if (offset == 0) incoming.reset();
            if (offset != incoming.size()) {
                s.note("slice offset %d, expected %d", offset, incoming.size());
                return neg(0x3B, 0x77);
            }
            for (int i = 0; i < n; i++) incoming.write(d[3 + i]);
            return neg(0x3B, 0x72);
        }

        int[] endProfile(int[] d, Session s) {
            if (d.length != 2 || d[0] != 0x00 || d[1] != 0x3E) return neg(0x3B, 0x13);
            byte[] pr = incoming.toByteArray();
            incoming.reset();
            if (pr.length != profileSize())
                return refuse(s, REFUSE_SIZE, "%d bytes, model %s needs %d", pr.length, code, profileSize());
            int sum = 0x1234;
            for (int i = 0; i < pr.length - 4; i++) sum += pr[i] & 0xFF;
            long stored = word32(pr, pr.length - 4), newId = word32(pr, 2);
            if ((sum & 0xFFFF) != stored)
                return refuse(s, REFUSE_CHECKSUM, "checksum %04X, profile says %08X", sum & 0xFFFF, stored);
            if (newId <= 0 || newId + 8 > 0x7FF || newId == BROADCAST_REQUEST_ID)
                return refuse(s, REFUSE_ECU_ID, "ECU ID %X is unusable", newId);
            profile = pr;
            s.note("profile of %d bytes accepted, ECU ID %03X -> %03X", pr.length, id, newId);
            id = (int) newId;
            return neg(0x3B, 0x72);
        }

        int[] refuse(Session s, int reason, String why, Object... args) {
            s.note("profile refused, reason %02X: %s", reason, String.format(why, args));
            return bytes(0x7F, 0x3B, 0x40, reason);
        }

        static long word32(byte[] b, int at) {
            long v = 0;
            for (int i = at; i < at + 4; i++) v = v << 8 | (b[i] & 0xFF);
            return v;
        }

        int[] history(int[] d, Session s) {
            if (d.length != 38 || d[0] != 0x00 || d[37] != 0xA7) return neg(0xB3, 0x13);
            history = Arrays.copyOfRange(d, 1, 37);
            s.note("historical data of %03X: %s", id, hex(history, 0, history.length));
            return neg(0xB3, 0x72);
        }

        int[] readMram(int pid, int[] d) {
            int[] pidBytes = {pid >>> 24, (pid >> 16) & 0xFF, (pid >> 8) & 0xFF, pid & 0xFF};
            int length = pidBytes[1], address = pid & 0xFFFF, sum = 0;
            if (pidBytes[0] != 0x02) return neg(0x3C, 0x12);
            if (d.length != 2) return neg(0x3C, 0x13);
            for (int b : pidBytes) sum += b;
            if ((d[0] << 8 | d[1]) != ((60 + sum) & 0xFFFF)) return neg(0x3C, 0x75);
            if (address + length > MRAM.length) return neg(0x3C, 0x31);
            int[] data = Arrays.copyOfRange(MRAM, address, address + length);
            for (int b : data) sum += b;
            int checksum = (sum + 2) & 0xFFFF;
            return concat(concat(concat(bytes(0x7C), pidBytes), data), bytes(checksum >> 8, checksum & 0xFF));
        }
    }

    // ---------------------------------------------------------------------------------------------
    /** One TCP connection: one adapter session with its own channel state and ISO-TP state. */
    static final class Session implements Runnable {
        /** ISO-TP state of one unit on this connection. */
        static final class Link {
            int[] rx, tx;
            int rxPos, rxSeq, rxVia, txPos, txSeq, txId;
        }

        final Socket socket;
        final int number;
        final Map<Unit, Link> links = new HashMap<>();
        final Set<Unit> broadcasting = ConcurrentHashMap.newKeySet();
        volatile boolean open, closed;
        Thread ticker;
        OutputStream out;

        Session(Socket socket, int number) {
            this.socket = socket;
            this.number = number;
        }

        void note(String format, Object... args) { log("[%d] %s", number, String.format(format, args)); }

        public void run() {
            note("connected from %s", socket.getRemoteSocketAddress());
            try (socket) {
                out = new BufferedOutputStream(socket.getOutputStream());
                InputStream in = new BufferedInputStream(socket.getInputStream());
                StringBuilder line = new StringBuilder();
                for (int b; (b = in.read()) >= 0; ) {
                    if (b == '\r') {
                        command(line.toString());
                        line.setLength(0);
                    } else if (b != '\n') line.append((char) b);
                }
            } catch (IOException e) {
                note("connection error: %s", e.getMessage());
            }
            closed = true;
            note("disconnected");
        }

        synchronized void write(String s) throws IOException {
            out.write(s.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
            out.flush();
        }

        void command(String c) throws IOException {
            String[] rates = {"125k", "250k", "500k", "1M"};
            if (c.matches("S[4-7]")) {
                note("%s: bit rate %s", c, rates[c.charAt(1) - '4']);
                write("\r");
            } else if (c.equals("O") || c.equals("C")) {
                open = c.equals("O");
                note("%s: channel %s", c, open ? "open" : "closed");
                write("\r");
            } else if (open && c.matches("t[0-7][0-9A-Fa-f]{2}[0-8]([0-9A-Fa-f]{2})*")
                    && c.length() == 5 + 2 * (c.charAt(4) - '0')) {
                int[] data = new int[c.charAt(4) - '0'];
                for (int i = 0; i < data.length; i++) data[i] = Integer.parseInt(c.substring(5 + 2 * i, 7 + 2 * i), 16);
                write("\r");
                int canId = Integer.parseInt(c.substring(1, 4), 16);
                for (Unit u : units) {
                    int unitId;
                    synchronized (u) { unitId = u.id; }
                    if (canId == unitId || canId == BROADCAST_REQUEST_ID) isoTp(u, canId, data);
                }
            } else {
                note("'%s' refused%s", c, c.startsWith("t") && !open ? " (channel closed)" : "");
                write("\007");
            }
        }

        /** Sends one frame to the host, while the channel is open. */
        void frame(int id, int[] d) throws IOException {
            if (open) write(String.format("t%03X%d%s\r", id, d.length, hex(d, 0, d.length)));
        }

        /** One ISO 15765-2 frame on a CAN ID that unit u hears. */
        void isoTp(Unit u, int canId, int[] d) throws IOException {
            if (d.length == 0) return;
            Link l = links.computeIfAbsent(u, k -> new Link());
            int low = d[0] & 0x0F;
            switch (d[0] >> 4) {
                case 0 -> { if (low > 0 && low < d.length) request(u, l, canId, Arrays.copyOfRange(d, 1, 1 + low)); }
                case 1 -> {
                    if (d.length < 2) return;
                    l.rx = new int[low << 8 | d[1]];
                    l.rxPos = 0;
                    l.rxSeq = 1;
                    l.rxVia = canId;
                    collect(u, l, d, 2, true);
                }
                case 2 -> {
                    if (l.rx == null) return;
                    if (low != l.rxSeq) {
                        note("%03X: consecutive frame %X, expected %X; message dropped", canId, low, l.rxSeq);
                        l.rx = null;
                        return;
                    }
                    l.rxSeq = (l.rxSeq + 1) & 0x0F;
                    collect(u, l, d, 1, false);
                }
                case 3 -> {
                    if (l.tx == null) return;
                    // Only the block size byte of the flow control frame is read. Its separation
                    // time byte is ignored, so a whole block of consecutive frames goes out at
                    // once, whereas ISO 15765-2 has the sender keep at least that gap between
                    // consecutive frames.
                    if (low == 0) sendConsecutive(l, d.length > 1 ? d[1] : 0);
                    else if (low == 2) { note("%03X: flow control overflow; reply dropped", canId); l.tx = null; }
                }
                default -> { }
            }
        }

        void collect(Unit u, Link l, int[] d, int from, boolean first) throws IOException {
            int n = Math.min(d.length - from, l.rx.length - l.rxPos);
            System.arraycopy(d, from, l.rx, l.rxPos, n);
            l.rxPos += n;
            if (l.rxPos >= l.rx.length) {
                int[] payload = l.rx;
                l.rx = null;
                if (payload.length > 0) request(u, l, l.rxVia, payload);
            } else if (first) {
                int replyId;
                synchronized (u) { replyId = u.id + 8; }
                frame(replyId, bytes(0x30, 0x00, 0x00));
            }
        }

        void request(Unit u, Link l, int via, int[] p) throws IOException {
            int[] reply;
            int unitId, replyId, bcast;
            synchronized (u) {
                unitId = u.id;
                note("%03X <- %s%s", unitId, show(p), via == unitId ? "" : String.format(" (via %03X)", via));
                reply = u.answer(p, this);
                replyId = u.id + 8;
                bcast = u.bcast;
            }
            note("%03X -> %s", replyId, show(reply));
            if (p[0] == 0xB2 && p.length > 1 && p[1] == 0x02 && bcast != 0) startBroadcast(u, bcast);
            if (l.tx != null) note("%03X: unfinished reply dropped", replyId);
            l.tx = null;
            if (reply.length <= 7) {
                frame(replyId, concat(bytes(reply.length), reply));
            } else {
                frame(replyId, concat(bytes(0x10 | reply.length >> 8, reply.length & 0xFF), Arrays.copyOf(reply, 6)));
                l.tx = reply;
                l.txPos = 6;
                l.txSeq = 1;
                l.txId = replyId;
            }
        }

        /** After flow control: the next block of consecutive frames (blockSize 0 = all). */
        void sendConsecutive(Link l, int blockSize) throws IOException {
            for (int sent = 0; l.tx != null && (blockSize == 0 || sent < blockSize); sent++) {
                int n = Math.min(7, l.tx.length - l.txPos);
                frame(l.txId, concat(bytes(0x20 | l.txSeq), Arrays.copyOfRange(l.tx, l.txPos, l.txPos + n)));
                l.txPos += n;
                l.txSeq = (l.txSeq + 1) & 0x0F;
                if (l.txPos >= l.tx.length) l.tx = null;
            }
        }

        /** Cell broadcast sweeps of unit u on this connection, every SWEEP_MS. */
        synchronized void startBroadcast(Unit u, int canId) {
            if (!broadcasting.add(u)) return;
            note("cell broadcast on %03X every %d ms started", canId, SWEEP_MS);
            if (ticker != null) return;
            ticker = new Thread(() -> {
                try {
                    while (!closed) {
                        Thread.sleep(SWEEP_MS);
                        for (Unit b : broadcasting) sweep(b);
                    }
                } catch (InterruptedException | IOException e) {
                    // the connection is gone
                }
            }, "broadcast-" + number);
            ticker.setDaemon(true);
            ticker.start();
        }

        void sweep(Unit u) throws IOException {
            int[][] rows;
            int canId;
            synchronized (u) {
                rows = u.cellRows();
                canId = u.bcast;
            }
            for (int[] r : rows) broadcastFrame(canId, bytes(r[0], r[1] >> 8, r[1] & 0xFF, r[2] >> 8, r[2] & 0xFF,
                r[3] >> 8, r[3] & 0xFF));
            broadcastFrame(canId, bytes(0xFF, 0, 0, 0, 0, 0, 0));   // ends the sweep
        }

        void broadcastFrame(int canId, int[] seven) throws IOException {
            int sum = canId + 8;
            for (int b : seven) sum += b;
            frame(canId, concat(seven, bytes(sum & 0xFF)));
        }
    }
}
