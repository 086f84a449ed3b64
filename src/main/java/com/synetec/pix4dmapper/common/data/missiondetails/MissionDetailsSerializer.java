/*
 * Converts MissionDetails records to and from JSON, using strings or input streams. The Gson is
 * built with the same mission-plan type selector and enum adapters as LansaNixSerializer, so
 * nested mission plans come back as their concrete subclasses. Every call builds a new Gson
 * through getGsonSerializer.
 */
package com.synetec.pix4dmapper.common.data.missiondetails;

import io.gsonfire.GsonFireBuilder;
import io.gsonfire.TypeSelector;

import com.google.gson.Gson;
import com.synetec.datastructs.mission.HeadingMode;
import com.synetec.datastructs.mission.TriggerMode;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.AbstractLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionDetails;

import java.io.InputStream;
import java.io.InputStreamReader;

public class MissionDetailsSerializer
{
    /**
     * Get the serializer with type adapters registered
     * @see LansaNixSerializer
     */
    public static Gson getGsonSerializer() {
        // Matches LansaNixSerializer's setup except for pretty printing, so both read the same
        // mission plan JSON.
        GsonFireBuilder gsonBuilder = new GsonFireBuilder();

        TypeSelector<AbstractLansaNix> abstractLansaNixTypeSelector = LansaNixSerializer.generateTypeSelector();
        gsonBuilder.registerTypeSelector(AbstractLansaNix.class, abstractLansaNixTypeSelector);

        return gsonBuilder
                .createGsonBuilder()
                .registerTypeAdapter(TriggerMode.class, LansaNixSerializer.createTriggerModeSerializer())
                .registerTypeAdapter(TriggerMode.class, LansaNixSerializer.createTriggerModeDeserializer())
                .registerTypeAdapter(HeadingMode.class, LansaNixSerializer.createHeadingModeSerializer())
                .registerTypeAdapter(HeadingMode.class, LansaNixSerializer.createHeadingModeDeserializer())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .setPrettyPrinting()
                .create();
    }

    /**
     * The output is indented across several lines because of the pretty-printing setting.
     */
    public static String toJson(MissionDetails missionDetails)
    {
        Gson gson = getGsonSerializer();
        return gson.toJson(missionDetails);
    }

    public static MissionDetails fromJson(String json)
    {
        Gson gson = getGsonSerializer();
        // Nested abstract mission plans inside the record are resolved through the type selector
        // by their missionType member.
        return gson.fromJson(json, MissionDetails.class);
    }

    public static MissionDetails fromJson(InputStream jsonInputStream)
    {
        Gson gson = getGsonSerializer();
        // The reader decodes with the platform default charset. The stream is not closed here, so
        // the caller keeps ownership of it and must close it.
        return gson.fromJson(new InputStreamReader(jsonInputStream), MissionDetails.class);
    }
}
