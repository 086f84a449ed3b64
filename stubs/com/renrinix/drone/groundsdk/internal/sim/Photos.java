// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.internal.sim;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

/** Small JPEG photos of a patterned ground, with EXIF (date, GPS) and XMP (camera angles, height). */
final class Photos {
    private static final int W = 160, H = 120;

    private Photos() {
    }

    /** east, north: metres from home, so that overlapping photos show the same ground. */
    static byte[] jpeg(double lat, double lon, double altAmsl, double relAlt, double east, double north, double yaw,
                       double pitch, Date date) {
        BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        double metresPerPixel = Math.max(relAlt, 1) / W;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                long cx = (long) Math.floor((east + (x - W / 2) * metresPerPixel) / 4);
                long cy = (long) Math.floor((north - (y - H / 2) * metresPerPixel) / 4);
                int shade = (int) (((cx * 73856093L) ^ (cy * 19349663L)) & 0x3F);
                image.setRGB(x, y, ((60 + shade) << 16) | ((110 + shade) << 8) | (50 + shade / 2));
            }
        }
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", encoded);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        byte[] jpeg = encoded.toByteArray();
        int rest = 2; // after SOI; drop a JFIF APP0 segment so EXIF comes first
        if ((jpeg[2] & 0xFF) == 0xFF && (jpeg[3] & 0xFF) == 0xE0) rest = 4 + (((jpeg[4] & 0xFF) << 8) | (jpeg[5] & 0xFF));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xFF);
        out.write(0xD8);
        segment(out, 0xE1, concat("Exif\0\0".getBytes(StandardCharsets.ISO_8859_1), exif(lat, lon, altAmsl, date)));
        String xmp = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                + "<rdf:Description rdf:about=\"\" xmlns:Camera=\"http://ns.example.org/camera/1.0/\""
                + String.format(Locale.US, " Camera:Yaw=\"%.2f\" Camera:Pitch=\"%.2f\" Camera:Roll=\"0.00\"", yaw, pitch)
                + String.format(Locale.US, " Camera:AboveGroundAltitude=\"%.2f\"/></rdf:RDF></x:xmpmeta>", relAlt);
        segment(out, 0xE1, concat("http://ns.adobe.com/xap/1.0/\0".getBytes(StandardCharsets.ISO_8859_1),
                xmp.getBytes(StandardCharsets.UTF_8)));
        out.write(jpeg, rest, jpeg.length - rest);
        return out.toByteArray();
    }

    private static void segment(ByteArrayOutputStream out, int marker, byte[] body) {
        out.write(0xFF);
        out.write(marker);
        out.write((body.length + 2) >> 8);
        out.write((body.length + 2) & 0xFF);
        out.write(body, 0, body.length);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    /** Big-endian TIFF: IFD0 (DateTime, GPS pointer), GPS IFD (version, latitude, longitude, altitude). */
    private static byte[] exif(double lat, double lon, double alt, Date date) {
        ByteBuffer b = ByteBuffer.allocate(204);
        b.put(new byte[]{'M', 'M', 0, 42}).putInt(8);
        b.putShort((short) 2);
        entry(b, 0x0132, 2, 20, 38);                    // DateTime
        entry(b, 0x8825, 4, 1, 58);                     // GPS IFD
        b.putInt(0);
        b.put(new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(date).getBytes(StandardCharsets.US_ASCII)).put((byte) 0);
        b.putShort((short) 7);
        entry(b, 0x0000, 1, 4, 0x02030000);             // GPSVersionID 2.3.0.0
        entry(b, 0x0001, 2, 2, (lat < 0 ? 'S' : 'N') << 24);
        entry(b, 0x0002, 5, 3, 148);
        entry(b, 0x0003, 2, 2, (lon < 0 ? 'W' : 'E') << 24);
        entry(b, 0x0004, 5, 3, 172);
        entry(b, 0x0005, 1, 1, (alt < 0 ? 1 : 0) << 24);
        entry(b, 0x0006, 5, 1, 196);
        b.putInt(0);
        degrees(b, Math.abs(lat));
        degrees(b, Math.abs(lon));
        b.putInt((int) Math.round(Math.abs(alt) * 100)).putInt(100);
        return b.array();
    }

    private static void entry(ByteBuffer b, int tag, int type, int count, int value) {
        b.putShort((short) tag).putShort((short) type).putInt(count).putInt(value);
    }

    private static void degrees(ByteBuffer b, double value) {
        int d = (int) value;
        int m = (int) ((value - d) * 60);
        double s = ((value - d) * 60 - m) * 60;
        b.putInt(d).putInt(1).putInt(m).putInt(1).putInt((int) Math.round(s * 10000)).putInt(10000);
    }
}
