// Stand-in for the app's backend: the PNG pictures it draws (captcha, device and banner images)
// and the HTML of the pages it serves.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

final class Pages {

    /** 5x7 pixel digits 0-9, one string of 35 bits per digit. */
    private static final String[] DIGITS = {
            "01110100011001110101110011000101110", "00100011000010000100001000010001110",
            "01110100010000100010001000100011111", "11111000100010000010000011000101110",
            "00010001100101010010111110001000010", "11111100001111000001000011000101110",
            "00110010001000011110100011000101110", "11111000010001000100010000100001000",
            "01110100011000101110100011000101110", "01110100011000101111000010001001100"};

    /** The captcha: its digits drawn 4x large on a light ground with noise. */
    static byte[] captchaPng(String code) {
        int w = 120, h = 44;
        int[] px = new int[w * h];
        Random r = new Random(code.hashCode());
        fill(px, w, 0, 0, w, h, 0xF2F4F8);
        for (int i = 0; i < 120; i++) {
            px[r.nextInt(w * h)] = 0x8090A0 + r.nextInt(0x303030);
        }
        for (int i = 0; i < code.length(); i++) {
            int color = new int[]{0x1E3A8A, 0x9B1C1C, 0x065F46, 0x6B21A8}[i % 4];
            drawDigit(px, w, code.charAt(i) - '0', 8 + i * 28, 6 + r.nextInt(5), 4, color);
        }
        for (int x = 0; x < w; x++) { // a wavy line across
            int y = (int) (h / 2 + 8 * Math.sin(x / 9.0 + code.charAt(0)));
            px[Math.max(0, Math.min(h - 1, y)) * w + x] = 0x555555;
        }
        return png(px, w, h);
    }

    /** A plain placeholder picture for a device or a banner: one solid block of its colour. */
    static byte[] solidPng(int w, int h, int color) {
        int[] px = new int[w * h];
        fill(px, w, 0, 0, w, h, color);
        return png(px, w, h);
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + escape(title) + "</title></head><body style=\"font-family:sans-serif;padding:16px\">"
                + "<h3>" + escape(title) + "</h3>" + body + "</body></html>";
    }

    /** A page that goes on to another address after a moment, and links to it. */
    static String redirect(String title, String body, String to) {
        return html(title, body + "<p><a href=\"" + escape(to) + "\">返回</a></p>"
                + "<script>setTimeout(function(){location.href='" + to.replace("'", "%27") + "';},1500);</script>");
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static int color(String hex) {
        return Integer.parseInt(hex.replace("#", ""), 16);
    }

    private static void fill(int[] px, int w, int x0, int y0, int fw, int fh, int color) {
        int h = px.length / w;
        for (int y = Math.max(0, y0); y < Math.min(h, y0 + fh); y++) {
            for (int x = Math.max(0, x0); x < Math.min(w, x0 + fw); x++) {
                px[y * w + x] = color;
            }
        }
    }

    private static void drawDigit(int[] px, int w, int digit, int x0, int y0, int scale, int color) {
        String bits = DIGITS[digit];
        for (int row = 0; row < 7; row++) {
            for (int col = 0; col < 5; col++) {
                if (bits.charAt(row * 5 + col) == '1') {
                    fill(px, w, x0 + col * scale, y0 + row * scale, scale, scale, color);
                }
            }
        }
    }

    /** Encodes RGB pixels (0xRRGGBB) as a PNG file. */
    static byte[] png(int[] px, int w, int h) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
