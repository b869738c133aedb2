package com.tellafen.stub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;

/**
 * Test-only stand-in for the PDF back end that Robolectric lacks (the platform's is native).
 * Pages are rasterised: each page's canvas draws on a white Bitmap (SCALE pixels per point), and
 * writeTo writes the pages as images in a minimal PDF file (one RGB /FlateDecode image per page).
 * Needs @GraphicsMode(NATIVE); a test registers it with @Config(shadows = ShadowPdfDocument.class).
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    /** Raster pixels per PDF point. */
    public static final int SCALE = 2;

    private final List<PageInfo> pages = new ArrayList<>();
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private Page current;
    private boolean closed;

    @Implementation
    protected void __constructor__() { // nothing native to create: the state lives in this shadow
    }

    @Implementation
    protected Page startPage(PageInfo info) {
        check(current == null, "current page not finished!");
        Bitmap bitmap = Bitmap.createBitmap(info.getPageWidth() * SCALE, info.getPageHeight() * SCALE,
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(SCALE, SCALE);
        // As the platform does: drawing is clipped to the content rect and starts at its corner.
        Rect content = info.getContentRect();
        canvas.clipRect(content);
        canvas.translate(content.left, content.top);
        bitmaps.add(bitmap);
        current = ReflectionHelpers.callConstructor(Page.class,
                ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PageInfo.class, info));
        return current;
    }

    @Implementation
    protected void finishPage(Page page) {
        check(page != null && page == current, "invalid page");
        pages.add(page.getInfo());
        current = null;
        ReflectionHelpers.callInstanceMethod(page, "finish");
    }

    @Implementation
    protected void close() { // as on the platform, closing twice is allowed
        if (current != null) throw new IllegalStateException("current page not finished!");
        closed = true;
    }

    /** The finished pages' bitmaps, for tests to look at. */
    public List<Bitmap> getPageBitmaps() {
        return bitmaps.subList(0, pages.size());
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        check(current == null, "current page not finished!");
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        ascii(pdf, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        int n = pages.size();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) kids.append(3 + 3 * i).append(" 0 R ");
        object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
        object(pdf, offsets, "<< /Type /Pages /Kids [ " + kids + "] /Count " + n + " >>");
        for (int i = 0; i < n; i++) {
            int w = pages.get(i).getPageWidth();
            int h = pages.get(i).getPageHeight();
            Bitmap bitmap = bitmaps.get(i);
            object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "]"
                    + " /Resources << /XObject << /Im0 " + (5 + 3 * i) + " 0 R >> >>"
                    + " /Contents " + (4 + 3 * i) + " 0 R >>");
            byte[] draw = ("q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q\n").getBytes(StandardCharsets.US_ASCII);
            stream(pdf, offsets, "", draw);
            stream(pdf, offsets, "/Type /XObject /Subtype /Image /Width " + bitmap.getWidth()
                    + " /Height " + bitmap.getHeight()
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode ", rgb(bitmap));
        }
        int xref = pdf.size();
        ascii(pdf, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) ascii(pdf, String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        ascii(pdf, "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(out);
    }

    private void check(boolean ok, String message) {
        if (closed || !ok) throw new IllegalStateException(closed ? "document is closed!" : message);
    }

    /** The bitmap's pixels as deflated 8-bit RGB rows, top row first. */
    private static byte[] rgb(Bitmap bitmap) throws IOException {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] row = new int[w];
        byte[] bytes = new byte[w * 3];
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(packed)) {
            for (int y = 0; y < h; y++) {
                bitmap.getPixels(row, 0, w, 0, y, w, 1);
                for (int x = 0; x < w; x++) {
                    bytes[3 * x] = (byte) (row[x] >> 16);
                    bytes[3 * x + 1] = (byte) (row[x] >> 8);
                    bytes[3 * x + 2] = (byte) row[x];
                }
                z.write(bytes);
            }
        }
        return packed.toByteArray();
    }

    private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String body) {
        offsets.add(pdf.size());
        ascii(pdf, offsets.size() + " 0 obj\n" + body + "\nendobj\n");
    }

    private static void stream(ByteArrayOutputStream pdf, List<Integer> offsets, String dict, byte[] data) {
        offsets.add(pdf.size());
        ascii(pdf, offsets.size() + " 0 obj\n<< " + dict + "/Length " + data.length + " >>\nstream\n");
        pdf.write(data, 0, data.length);
        ascii(pdf, "\nendstream\nendobj\n");
    }

    private static void ascii(ByteArrayOutputStream pdf, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        pdf.write(bytes, 0, bytes.length);
    }
}
