/*
 * Converts ProjectDetails objects to and from pretty-printed JSON with Gson, and hands KmlGeometry
 * values to GeometrySerializer. Every entry point builds a fresh Gson from getGsonSerializer, so
 * strings, streams and output all use the same date pattern and geometry adapters, and calls share
 * no Gson state.
 */
package com.synetec.pix4dmapper.common.data.projectdetails;

import io.gsonfire.GsonFireBuilder;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.synetec.pix4dmapper.common.data.kml.GeometryNotRecognizedError;
import com.synetec.pix4dmapper.common.data.kml.GeometrySerializer;
import com.synetec.pix4dmapper.common.data.kml.KmlGeometry;
import com.synetec.pix4dmapper.common.data.projectdetails.dto.ProjectDetails;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectDetailsSerializer {

    public static final Logger log = LoggerFactory.getLogger(ProjectDetailsSerializer.class);

    public static JsonSerializer<KmlGeometry> createGeometryDeserializer() {
        // Used when writing: an unrecognised geometry is logged and null goes back to Gson, so the
        // rest of the document is still written.
        return (kmlGeometry, type, jsonSerializationContext) -> {
            try {
                return new GeometrySerializer().serializeGeometry(kmlGeometry);
            } catch (GeometryNotRecognizedError error) {
                log.error("Error serializing geometry.", error);
                return null;
            }

        };
    }

    public static JsonDeserializer<KmlGeometry> createGeometrySerializer() {
        // Used when reading, to turn each JSON geometry back into a KmlGeometry.
        return (json, typeOfT, context) -> new GeometrySerializer().deserializeGeometry(json);
    }

    public static ProjectDetails fromJson(String jsonData) {
        final Gson gson = getGsonSerializer();
        // Null or empty text gives null rather than a ProjectDetails.
        return gson.fromJson(jsonData, ProjectDetails.class);
    }

    public static Gson getGsonSerializer() {
        // Both adapters target KmlGeometry: the deserializer handles reading and the serializer
        // handles writing. Dates use millisecond precision with a literal Z suffix.
        return new GsonFireBuilder().createGsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .registerTypeAdapter(KmlGeometry.class, createGeometrySerializer())
                .registerTypeAdapter(KmlGeometry.class, createGeometryDeserializer())
                .setPrettyPrinting()
                .create();
    }

    public static String toJson(ProjectDetails projectDetails) {
        final Gson gson = getGsonSerializer();
        return gson.toJson(projectDetails);
    }

    public static ProjectDetails fromJson(InputStream inputStream) {
        final Gson gson = getGsonSerializer();
        // The reader is not closed here, so the caller still owns the stream and must close it.
        return gson.fromJson(new InputStreamReader(inputStream), ProjectDetails.class);
    }
}
