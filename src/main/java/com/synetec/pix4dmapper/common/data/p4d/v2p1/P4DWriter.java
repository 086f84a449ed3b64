/*
 * Builds a p4d v2.1 XML document from a P4DData (template name, image paths with optional GPS
 * positions, and a processing-area polygon) and writes it to the file that the ProjectManager
 * names for a directory, then saves the image locations there through an
 * ImageLocationsStorageManager. After writing non-concatenated data into a directory that matches
 * the mission-name pattern and holds a mission file, it rebuilds the parent project's p4d. Each
 * mission directory is read back through P4DReader, the results are merged by P4DDataConcatenator,
 * and the merged data goes through the same writer. Writes are synchronized on the instance, and
 * concatenateP4D reaches the file only through the synchronized writer.
 */
package com.synetec.pix4dmapper.common.data.p4d.v2p1;

import app.drone.type.AppUtils;
import app.drone.type.ProjectManager;
import app.flight.expert.ProductExpertRegistry;
import app.core.AppContext;

import com.synetec.pix4dmapper.common.data.ImageLocation;
import com.synetec.pix4dmapper.common.data.Location2D;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;
import com.synetec.pix4dmapper.common.data.p4d.P4DData;
import com.synetec.pix4dmapper.common.data.p4d.P4DDataConcatenator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the old p4d v2.1 file schema.
 */
public final class P4DWriter {

    public static final Logger log = LoggerFactory.getLogger(P4DWriter.class);

    /**
     * Passed to P4DReader and P4DDataConcatenator when a project's missions are read back and
     * merged.
     */
    public final ProductExpertRegistry productExpertDirectory;
    /**
     * Handed to concatenateP4D after a mission write; the mission-file check itself uses
     * projectUtils.missionFilesManager instead.
     */
    public final MissionFilesManager missionFilesManager;
    /**
     * Supplies the project and mission name patterns, the mission directory listing and the
     * location of the p4d file.
     */
    public final ProjectManager projectUtils;

    /**
     * @param productExpertDirectory Used to read back the written P4D in order to finish the concatenating process
     * @param missionFileManager Used to read back the written P4D in order to finish the concatenating process
     */
    public P4DWriter(ProductExpertRegistry productExpertDirectory, MissionFilesManager missionFileManager,
            ProjectManager projectUtils) {
        this.productExpertDirectory = productExpertDirectory;
        this.missionFilesManager = missionFileManager;
        this.projectUtils = projectUtils;
    }

    /**
     * Acts only on a project directory, checked below, and rewrites its p4d from every mission
     * that P4DReader can read. One ImageLocationsStorageManager instance is passed to all the
     * reads and to the final write.
     */
    public void concatenateP4D(MissionFilesManager missionFilesManager_, File projectDirectory) {
        final ImageLocationsStorageManager imageLocationsStorageManager = new ImageLocationsStorageManager();
        List<P4DData> allP4DsData = new ArrayList<>();
        // Test if the directory is a project directory containing the project details
        boolean isValid = false;
        if (projectDirectory != null && projectDirectory.isDirectory()) {
            // Get project directory name
            String dirName = projectDirectory.getName();
            // The anchored pattern matches the whole name, so "Project 12" passes and "Project 12
            // copy" does not; because \d* allows zero digits, "Project " with nothing after it
            // also passes.
            if (Pattern.compile("^Project (\\d*)$").matcher(dirName).find()
                    || projectUtils.matchProjectName(projectDirectory.getName()).find()) {
                for (File projectFile : projectDirectory.listFiles()) {
                    // The name alone is not enough: the directory must also contain
                    // project_details.json, or nothing is written.
                    if ("project_details.json".equals(projectFile.getName())) {
                        isValid = true;
                        break;
                    }
                }
            }
        }
        if (isValid) {
            // Get subdirectories that are missions
            File[] missionDirs = projectUtils.listMissionDirs(projectDirectory);
            // If no mission listing is returned, nothing is concatenated or written.
            if (missionDirs != null) {
                // Loop through mission directories
                for (File missionDir : missionDirs) {
                    // Create P4DData for the mission from the directory
                    final P4DData missionP4DData_ = P4DReader.readFromDirectory(productExpertDirectory,
                            imageLocationsStorageManager, missionFilesManager_, projectUtils, missionDir);
                    // Missions the reader returns null for are left out of the merge rather than
                    // stopping it.
                    if (missionP4DData_ != null) {
                        allP4DsData.add(missionP4DData_);
                    }
                }
                // Now, we've read the P4Ds liked with the mission of that project
                // we do the concatenation!
                final P4DData concatenatedP4DData = P4DDataConcatenator.concatenate(productExpertDirectory,
                        allP4DsData);
                // Finally write it
                writeP4DInDirectoryWithImageLocationsStorageManager(imageLocationsStorageManager, concatenatedP4DData,
                        projectDirectory);
            }
        }
    }

    /**
     * Writes in the appropriate extension the P4D inside projectDirectory specified.
     * @return the written P4D file pointer, or null if there are no image locations
     */
    public synchronized File writeP4DInDirectory(final P4DData p4DData, final File projectDirectory) {
        // Each call gets its own fresh storage manager, unlike concatenateP4D, which shares one
        // across its reads.
        final ImageLocationsStorageManager imageLocationsStorageManager = new ImageLocationsStorageManager();
        return writeP4DInDirectoryWithImageLocationsStorageManager(imageLocationsStorageManager, p4DData,
                projectDirectory);
    }

    /**
     * Writes in the appropriate extension the P4D inside projectDirectory specified.
     * @return the written P4D file pointer, or null if there are no image locations
     */
    public synchronized File writeP4DInDirectoryWithImageLocationsStorageManager(
            final ImageLocationsStorageManager imageLocationsStorageManager, final P4DData p4DData,
            final File projectDirectory) {
        // Returning before the p4d file is opened leaves any existing file untouched and skips the
        // concatenation step at the end.
        if (p4DData.getImageLocationsByNameMap() == null || p4DData.getImageLocationsByNameMap().size() == 0) {
            log.warn("imageLocationsByName is empty! Not writing the p4d file...");
            return null;
        } else {
            log.debug("Writing P4D with {} images", p4DData.getImageLocationsByNameMap().size());
        }

        File p4dFile = projectUtils.getP4dFile(projectDirectory);
        FileOutputStream fileOutputStream = null;
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder;
        try {
            docBuilder = docFactory.newDocumentBuilder();
            // root element
            final Document doc = docBuilder.newDocument();
            final Element rootElement = doc.createElement("pix4dmapper");
            // software element
            Element software = doc.createElement("software");
            rootElement.appendChild(software);
            // store android app version code and name into <software> tag, which currently
            // consists only of a comment.
            Comment comment = doc.createComment(String
                    .format("<captureVersion>Android-%s(%s)</captureVersion>", AppContext.getVersionName(),
                            AppContext.getVersionCode()));
            software.appendChild(comment);

            // options element
            final Element options = doc.createElement("options");
            rootElement.appendChild(options);

            final Element loadTemplate = doc.createElement("loadTemplate");
            // The template's friendly name is written as the text of loadTemplate.
            loadTemplate.appendChild(doc.createTextNode(p4DData.getTemplate().getFriendlyName()));
            options.appendChild(loadTemplate);

            // inputs element
            final Element inputs = doc.createElement("inputs");
            rootElement.appendChild(inputs);

            // images element
            final Element images = doc.createElement("images");

            final Map<String, ImageLocation> imageLocationsByName = p4DData.getImageLocationsByNameMap();
            for (String imagePath : imageLocationsByName.keySet()) {
                // image
                final Element image = doc.createElement("image");
                image.setAttribute("path", imagePath);
                // A gps child is written only when areImagesGeolocated() is false, so the
                // positions come from the stored image locations.
                if (!p4DData.areImagesGeolocated()) {
                    final Element gps = doc.createElement("gps");
                    // Locale.US keeps a dot as the decimal separator whatever the device locale,
                    // and %.6f rounds to six places, so 46.5197371 becomes "46.519737".
                    gps.setAttribute("lat", String.format(Locale.US, "%.6f",
                            imageLocationsByName.get(imagePath).getLatitude()));
                    gps.setAttribute("lng", String.format(Locale.US, "%.6f",
                            imageLocationsByName.get(imagePath).getLongitude()));
                    // The written altitude is above-ground altitude plus the reference, e.g. 50.0
                    // + 312.25 gives "362.250000".
                    gps.setAttribute("alt", String.format(Locale.US, "%.6f",
                            imageLocationsByName.get(imagePath).getAboveGroundAltitude() +
                                    imageLocationsByName.get(imagePath).getAltitudeReference()));
                    image.appendChild(gps);

                }
                images.appendChild(image);
            }
            inputs.appendChild(images);
            // The processingArea element is added only when there is at least one ROI point; its
            // points keep the list's order.
            if (p4DData.getRoiPoints().size() > 0) {
                Element processingArea = doc.createElement("processingArea");
                for (Location2D location2d : p4DData.getRoiPoints()) {
                    final Element geoCoord2D = doc.createElement("geoCoord2D");
                    geoCoord2D.setAttribute("lat", String.format(Locale.US, "%.6f", location2d.getLatitude()));
                    geoCoord2D.setAttribute("lng", String.format(Locale.US, "%.6f", location2d.getLongitude()));
                    processingArea.appendChild(geoCoord2D);
                }
                inputs.appendChild(processingArea);
            }
            doc.appendChild(rootElement);

            // write the content into xml file
            final TransformerFactory transformerFactory = TransformerFactory.newInstance();
            final Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // This indent-amount key is read by Apache-derived transformers; other implementations
            // may ignore it and use their default indentation.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            final DOMSource source = new DOMSource(doc);
            // The output stream is opened only after the whole DOM is built, so a parser
            // configuration failure leaves the existing file as it was.
            fileOutputStream = new FileOutputStream(p4dFile);
            final StreamResult result = new StreamResult(fileOutputStream);

            transformer.transform(source, result);
            // The image locations are saved only when the transform has finished without an
            // exception.
            imageLocationsStorageManager.saveInDirectory(projectDirectory, p4DData.getImageLocationsByNameMap());
        } catch (ParserConfigurationException | TransformerException | FileNotFoundException e) {
            // Failures are logged, not thrown: the concatenation step below still runs and p4dFile
            // is still returned.
            log.error(e.toString());
        } finally {
            // This runs on every path; the stream is still null when the failure happened before
            // it was opened.
            AppUtils.closeQuietly(fileOutputStream);
        }


        // Only per-mission data triggers the rebuild; merged data reports isConcatenated() and
        // stops here, so the nested write does not start another concatenation.
        if (!p4DData.isConcatenated()) {

            // Check and indicate if the mission directory contains a mission file
            boolean missionExist = false;
            // The directory must match the mission-name pattern, and it counts as a mission if any
            // one of its files is recognized as a mission file.
            if (projectDirectory.isDirectory() && projectUtils.matchMissionName(projectDirectory.getName()).find()) {
                File[] missionFiles = projectDirectory.listFiles();
                for (File missionFile : missionFiles) {
                    if (projectUtils.missionFilesManager.isMissionName(missionFile.getName())) {
                        missionExist = true;
                        break;
                    } else {
                        missionExist = false;
                    }
                }
            }

            if (missionExist) {
                // The parent is taken as the project directory; concatenateP4D checks its name and
                // project_details.json before writing anything.
                File projectDir = projectDirectory.getParentFile();
                // This runs while the instance lock is held; Java monitors are reentrant, so the
                // nested synchronized write proceeds on the same thread.
                concatenateP4D(missionFilesManager, projectDir);
            }
        }
        return p4dFile;
    }
}
