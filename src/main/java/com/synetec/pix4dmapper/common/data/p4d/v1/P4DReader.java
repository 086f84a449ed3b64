package com.synetec.pix4dmapper.common.data.p4d.v1;

import android.util.Xml;

import app.flight.expert.ProductExpertRegistry;
import app.drone.type.ExifLocationReader;
import app.drone.type.ProjectManager;

import com.synetec.pix4dmapper.common.data.ImageLocation;
import com.synetec.pix4dmapper.common.data.Location2D;
import com.synetec.pix4dmapper.common.data.p4d.P4DData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a P4D file that follows version 1 format of the document definition
 */
public final class P4DReader {
    public static final Logger log = LoggerFactory.getLogger(P4DReader.class);

    public final ProductExpertRegistry productExpertDirectory;
    public final ProjectManager projectUtils;

    public P4DReader(ProductExpertRegistry productExpertDirectory, ProjectManager projectUtils) {
        this.productExpertDirectory = productExpertDirectory;
        this.projectUtils = projectUtils;
    }

    private void readImageTag(P4DData input, XmlPullParser parser, File imageDir, int imageIndex)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "image");
        final String imageName = parser.getAttributeValue(null, "path");
        double latitude = 0, longitude = 0, altitude = 0;
        double yaw = 0, pitch = 0, roll = 0;

        // Loops until the closing image tag, since every known child is consumed up to its own end
        // tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tagName = parser.getName();
            // Starts by looking for the gps tag
            if (tagName.equals("gps")) {
                // The gps altitude is parsed but not used
                Double.parseDouble(parser.getAttributeValue(null, "alt"));
                // A missing lat or lng attribute makes parseDouble throw, which aborts the whole
                // read and returns the partial data.
                latitude = Double.parseDouble(parser.getAttributeValue(null, "lat"));
                longitude = Double.parseDouble(parser.getAttributeValue(null, "lng"));
                // We call next() skipping the text and go to the end tag
                parser.next();
                // Is the end tag of the gps tag
                parser.require(XmlPullParser.END_TAG, null, "gps");
            } else if (tagName.equals("aboveGroundAltitude")) {
                altitude = Double.parseDouble(parser.getAttributeValue(null, "value"));
                // We call next() skipping the text and go to the end tag
                parser.next();
                // Is the end tag of the altitude tag
                parser.require(XmlPullParser.END_TAG, null, "aboveGroundAltitude");
            } else if (tagName.equals("ori")) {
                yaw = Double.parseDouble(parser.getAttributeValue(null, "yaw"));
                pitch = Double.parseDouble(parser.getAttributeValue(null, "pitch"));
                roll = Double.parseDouble(parser.getAttributeValue(null, "roll"));
                // We call next() skipping the text and go to the end tag
                parser.next();
                // Is the end tag of the ori tag
                parser.require(XmlPullParser.END_TAG, null, "ori");
            } else {
                // Unknown children are skipped with their whole subtree so nested end tags do not
                // end this loop early.
                skipCurrentTag(parser);
            }
        }

        parser.require(XmlPullParser.END_TAG, null, "image");

        ImageLocation imageLocation;
        // A position of exactly 0,0 in both coordinates is treated as missing, so a real image at
        // that point falls back to EXIF.
        if (latitude != 0 || longitude != 0) {
            final Location2D location2d = new Location2D(latitude, longitude);
            // The last argument here is always 0, not the image index that the EXIF fallback
            // receives.
            imageLocation = new ImageLocation(location2d, altitude, yaw, pitch, roll, 0);
        } else {
            // Try to read from exif
            final File imageDirFile = new File(projectUtils.getDataDir(imageDir).getPath() + "/" + imageName);

            imageLocation = ExifLocationReader.locationFromFile(imageDirFile, imageIndex);
            if (imageLocation == null) {
                log.error("readImageTag() - imageLocation for image " + imageName + " absent in exif");
                // When neither the XML nor EXIF gives a position, a 0,0 location is still stored
                // so every image name gets an entry.
                imageLocation = new ImageLocation(new Location2D(0, 0), 0, 0, 0, 0, 0);
            }
        }
        // A repeated image path overwrites the earlier entry in the map.
        input.getImageLocationsByNameMap().put(imageName, imageLocation);
    }

    /**
     * Must be called on a start tag; it returns positioned on the matching end tag, counting depth
     * so nested elements are consumed.
     */
    private void skipCurrentTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Read P4D data from the P4D file of a project directory.
     *
     * @param inputDirectory the directory to find the P4D file and the assumed relative path of the images.
     * @return null if the P4D file does not exist. On a read or parsing error the data read so far is returned.
     */
    public P4DData readFromFile(File inputDirectory) {
        final File p4dFile = projectUtils.getP4dFile(inputDirectory);
        if (!p4dFile.exists()) {
            return null;
        }
        log.debug("Reading P4D " + p4dFile.getName());
        final P4DData input = new P4DData(productExpertDirectory);

        InputStreamReader isr = null;
        try {
            // Decodes with the platform default charset, not the encoding declared in the XML.
            isr = new InputStreamReader(new FileInputStream(p4dFile));
            final XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(isr);
            parser.nextTag();

            parser.require(XmlPullParser.START_TAG, null, "pix4uav");

            // Counts image tags in document order and is passed to the EXIF reader for each image.
            int imageIndex = 0;
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("image")) {
                    readImageTag(input, parser, inputDirectory, imageIndex);
                    imageIndex++;
                } else {
                    skipCurrentTag(parser);
                }
            }
        } catch (XmlPullParserException | IOException | RuntimeException e) {
            // The exception is logged without detail and the partially filled data is still
            // returned below.
            log.error("Cannot read " + p4dFile.getName());
        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e) {
                    log.error(e.toString());
                }
            }
        }
        return input;
    }
}
