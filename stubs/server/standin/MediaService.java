package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the media host the hub data links to (/media/NAME): images are a solid colour made from
 * the name, a book's EPUB is written from its entry in the hub data, audio and video are a short stream.
 */
public class MediaService implements HttpHandler {
    private final JsonObject db;

    public MediaService(JsonObject db) {
        this.db = db;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/media/".length());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String type;
        if (name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(60, 84, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f)));
            g.fillRect(0, 0, 60, 84);
            ImageIO.write(image, "png", out);
            type = "image/png";
        } else if (name.endsWith(".epub")) {
            JsonObject book = null;
            synchronized (db) {
                for (JsonElement e : db.getAsJsonArray("books")) {
                    if (e.getAsJsonObject().get("EPUBPath").getAsString().endsWith("/" + name)) book = e.getAsJsonObject();
                }
            }
            if (book == null) {
                StandInServer.send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            epub(book.get("BookTitle").getAsString(), book.get("BookSet").getAsJsonObject().get("BookSetName").getAsString(),
                    book.get("Description").getAsString(), out);
            type = "application/epub+zip";
        } else {
            // Anything that is not .png or .epub gets 4096 zero bytes, which are not a playable
            // MP3 or MP4 file, whatever the name asks for.
            out.write(new byte[4096]);
            type = name.endsWith(".mp4") ? "video/mp4" : "audio/mpeg";
        }
        StandInServer.send(ex, 200, type, out.toByteArray());
    }

    /** Writes a one-chapter EPUB 2 book. */
    static void epub(String title, String author, String text, ByteArrayOutputStream out) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry first = new ZipEntry("mimetype");
            first.setMethod(ZipEntry.STORED);
            first.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            first.setCrc(crc.getValue());
            zip.putNextEntry(first);
            zip.write(mimetype);
            entry(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            entry(zip, "content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"id\">" + title.hashCode() + "</dc:identifier><dc:title>" + title + "</dc:title><dc:creator>" + author + "</dc:creator><dc:language>vi</dc:language></metadata><manifest><item id=\"c1\" href=\"chapter1.html\" media-type=\"application/xhtml+xml\"/><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/></manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/></spine></package>");
            entry(zip, "toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head/><docTitle><text>" + title + "</text></docTitle><navMap><navPoint id=\"p1\" playOrder=\"1\"><navLabel><text>1</text></navLabel><content src=\"chapter1.html\"/></navPoint></navMap></ncx>");
            entry(zip, "chapter1.html", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
        }
    }

    private static void entry(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
