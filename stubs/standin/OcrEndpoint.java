/*
 * Stand-in for the remote OCR endpoint https://openapi.youdao.com/ocrapi, which cannot be reached
 * here. StandInServer serves it at /ocrapi. It takes the form YouDaoExecutor posts, decodes the
 * percent-encoded base64 field img, has Debian's tesseract (chi_sim+eng, tsv) read the image, and
 * answers the shape YouDaoExecutor parses:
 * {"Result":{"regions":[{"lines":[{"boundingBox":"x1,y1,x2,y1,x2,y2,x1,y2","text":...}]}]}}
 * with a line per printed text line, top to bottom, its words joined as printed (no spaces between
 * Chinese characters). Sign, appKey and the other fields are not checked.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OcrEndpoint implements HttpHandler {

    /** One word of tesseract's tsv: its box and text. */
    private static final class Word {
        int left, top, right, bottom;
        String text;
    }

    /** Words of one printed line, left to right. */
    private static final class Line {
        final List<Word> words = new ArrayList<>();
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right, bottom;

        void add(Word w) {
            words.add(w);
            left = Math.min(left, w.left);
            top = Math.min(top, w.top);
            right = Math.max(right, w.right);
            bottom = Math.max(bottom, w.bottom);
        }

        int height() {
            return bottom - top;
        }

        /** The other line lies on this line's band and follows it without a column gap. */
        boolean continuesWith(Line other) {
            int centre = (other.top + other.bottom) / 2;
            int lineCentre = (top + bottom) / 2;
            boolean sameBand = (centre >= top && centre <= bottom) || (lineCentre >= other.top && lineCentre <= other.bottom);
            int gap = other.left - right;
            int h = Math.max(height(), other.height());
            return sameBand && gap > -h && gap < 3 * h;
        }

        String text() {
            StringBuilder sb = new StringBuilder();
            Word previous = null;
            for (Word w : words) {
                if (previous != null) {
                    char before = previous.text.charAt(previous.text.length() - 1);
                    char after = w.text.charAt(0);
                    int gap = w.left - previous.right;
                    int h = Math.min(previous.bottom - previous.top, w.bottom - w.top);
                    if (!isCjk(before) && !isCjk(after) && gap * 5 > h) {
                        sb.append(' ');
                    }
                }
                sb.append(w.text);
                previous = w;
            }
            return sb.toString();
        }
    }

    public OcrEndpoint() {
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            String img = StandInServer.readForm(exchange).get("img");
            if (img == null || img.isEmpty()) {
                answer = "{\"errorCode\":\"1001\"}";
            } else {
                answer = toJson(recognise(Base64.getMimeDecoder().decode(img)));
            }
        } catch (Exception e) {
            answer = "{\"errorCode\":\"1002\"}";
        }
        StandInServer.respond(exchange, answer);
    }

    /**
     * Runs tesseract on the image and returns its text lines, top to bottom, with their words in
     * reading order; lines that tesseract split on one printed line are joined again.
     */
    private static List<Line> recognise(byte[] image) throws IOException, InterruptedException {
        File file = File.createTempFile("ocrapi", ".img");
        try {
            Files.write(file.toPath(), image);
            Process process = new ProcessBuilder("tesseract", file.getPath(), "stdout", "-l", "chi_sim+eng", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String tsv = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!process.waitFor(120, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                throw new IOException("tesseract did not finish");
            }
            // level page block par line word left top width height conf text
            Map<String, Line> byKey = new LinkedHashMap<>();
            for (String row : tsv.split("\n")) {
                String[] cols = row.split("\t", -1);
                if (cols.length < 12 || !cols[0].equals("5") || cols[11].trim().isEmpty()) continue;
                Word w = new Word();
                w.left = Integer.parseInt(cols[6]);
                w.top = Integer.parseInt(cols[7]);
                w.right = w.left + Integer.parseInt(cols[8]);
                w.bottom = w.top + Integer.parseInt(cols[9]);
                w.text = cols[11].trim();
                byKey.computeIfAbsent(cols[2] + "/" + cols[3] + "/" + cols[4], k -> new Line()).add(w);
            }
            List<Line> pieces = new ArrayList<>(byKey.values());
            pieces.sort(Comparator.comparingInt((Line l) -> l.left));
            List<Line> lines = new ArrayList<>();
            for (Line piece : pieces) {
                Line target = null;
                for (Line line : lines) {
                    if (line.continuesWith(piece)) {
                        target = line;
                        break;
                    }
                }
                if (target == null) {
                    lines.add(piece);
                } else {
                    for (Word w : piece.words) {
                        target.add(w);
                    }
                }
            }
            lines.sort(Comparator.comparingInt((Line l) -> l.top).thenComparingInt(l -> l.left));
            return lines;
        } finally {
            file.delete();
        }
    }

    private static String toJson(List<Line> lines) throws JSONException {
        JSONArray jsonLines = new JSONArray();
        for (Line l : lines) {
            jsonLines.put(new JSONObject()
                    .put("boundingBox", l.left + "," + l.top + "," + l.right + "," + l.top + ","
                            + l.right + "," + l.bottom + "," + l.left + "," + l.bottom)
                    .put("text", l.text()));
        }
        JSONObject region = new JSONObject().put("lines", jsonLines);
        return new JSONObject().put("errorCode", "0")
                .put("Result", new JSONObject().put("regions", new JSONArray().put(region))).toString();
    }

    private static boolean isCjk(char c) {
        Character.UnicodeScript script = Character.UnicodeScript.of(c);
        return script == Character.UnicodeScript.HAN
                || (c >= '\u3000' && c <= '\u303f') || (c >= '\uff00' && c <= '\uffef');
    }
}
