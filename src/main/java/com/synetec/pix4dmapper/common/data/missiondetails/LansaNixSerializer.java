/*
 * Builds a Gson instance that reads and writes the abstract mission-plan DTO and its subclasses.
 * When reading, a gson-fire type selector inspects each object's missionType member to pick the
 * concrete subclass. Custom adapters write TriggerMode and HeadingMode as short names from two
 * bidirectional lookup tables and read them back through the inverse maps. toJson and fromJson
 * each build a fresh Gson through getGsonSerializer, and MissionDetailsSerializer reuses the same
 * selector and adapter factories.
 */
package com.synetec.pix4dmapper.common.data.missiondetails;

import io.gsonfire.GsonFireBuilder;
import io.gsonfire.TypeSelector;

import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.synetec.datastructs.mission.HeadingMode;
import com.synetec.datastructs.mission.TriggerMode;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.AbstractLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.CircularLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.FreeflightLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.GridLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.PolygonLansaNix;

/**
 * Special %Json serializer for {@link com.synetec.pix4dmapper.common.data.missiondetails.dto.AbstractLansaNix}
 */
public class LansaNixSerializer {

    // Maps between the local enums and their serialized names
    public static BiMap<HeadingMode, String> HEADING_MODE_LUT = ImmutableBiMap.of(
            HeadingMode.NEXT_WAYPOINT, "Forward",
            HeadingMode.REGION_OF_INTEREST, "ROI",
            HeadingMode.FIXED_YAW_AUTO, "Fixed",
            HeadingMode.MANUAL_YAW, "User");

    /**
     * ImmutableBiMap rejects duplicate keys or values when it is built, which ties each name to
     * exactly one mode and keeps the inverse lookup in the deserializers well defined. For
     * example, TRIGGER_BY_TIMEINTERVAL is written as "Timelapse", and "Timelapse" reads back as
     * TRIGGER_BY_TIMEINTERVAL.
     */
    public static BiMap<TriggerMode, String> TRIGGER_MODE_LUT = ImmutableBiMap.of(
            TriggerMode.NOOP, "Noop",
            TriggerMode.TRIGGER_BY_INTERVAL, "Distance",
            TriggerMode.TRIGGER_BY_TIMEINTERVAL, "Timelapse",
            TriggerMode.TRIGGER_FROM_PHONE, "App");

    public static JsonSerializer<TriggerMode> createTriggerModeSerializer()
    {
        return (triggerMode, typeOfSrc, context) ->
                new JsonPrimitive(TRIGGER_MODE_LUT.get(triggerMode));
    }

    public static JsonDeserializer<TriggerMode> createTriggerModeDeserializer()
    {
        // A string that is not in the table, such as a name with different casing, reads as null
        // rather than raising an error.
        return (json, typeOfT, context) ->
                TRIGGER_MODE_LUT.inverse().get(json.getAsString());
    }

    public static JsonSerializer<HeadingMode> createHeadingModeSerializer()
    {
        return (headingMode, typeOfSrc, context) ->
                new JsonPrimitive(HEADING_MODE_LUT.get(headingMode));
    }

    public static JsonDeserializer<HeadingMode> createHeadingModeDeserializer()
    {
        return (json, typeOfT, context) ->
                HEADING_MODE_LUT.inverse().get(json.getAsString());
    }

    /**
     * Get the serializer with type adapters registered
     */
    public static Gson getGsonSerializer()
    {
        GsonFireBuilder gsonBuilder = new GsonFireBuilder();


        TypeSelector<AbstractLansaNix> abstractLansaNixTypeSelector = generateTypeSelector();
        // The selector is registered on the fire builder before createGsonBuilder is called, so it
        // becomes part of the Gson built below.
        gsonBuilder.registerTypeSelector(AbstractLansaNix.class, abstractLansaNixTypeSelector);

        // Each enum gets a serializer and a deserializer registered separately: one is used when
        // writing and the other when reading.
        return gsonBuilder
                .createGsonBuilder()
                .registerTypeAdapter(TriggerMode.class, createTriggerModeSerializer())
                .registerTypeAdapter(TriggerMode.class, createTriggerModeDeserializer())
                .registerTypeAdapter(HeadingMode.class, createHeadingModeSerializer())
                .registerTypeAdapter(HeadingMode.class, createHeadingModeDeserializer())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .create();
    }

    public static String toJson(AbstractLansaNix abstractLansaNix) {
        Gson gson = getGsonSerializer();
        return gson.toJson(abstractLansaNix);
    }

    public static TypeSelector<AbstractLansaNix> generateTypeSelector() {
        return new TypeSelector<AbstractLansaNix>() {
            @Override
            public Class<? extends AbstractLansaNix> getClassForElement(JsonElement element) {
                // Expects every element to be a JSON object with a string missionType member.
                // MissionType.fromValue turns that string into the enum used by the switch below.
                String missionType = element.getAsJsonObject().get("missionType").getAsString();

                // GRID and DOUBLE_GRID both deserialize into GridLansaNix.
                switch (MissionType.fromValue(missionType)) {
                    case GRID:
                    case DOUBLE_GRID:
                        return GridLansaNix.class;
                    case POLYGON:
                        return PolygonLansaNix.class;
                    case CIRCULAR:
                        return CircularLansaNix.class;
                    case FREEFLIGHT:
                        return FreeflightLansaNix.class;
                    default:
                        return null;
                }
            }
        };
    }

    public static AbstractLansaNix fromJson(String json)
    {
        Gson gson = getGsonSerializer();
        // Requesting the abstract type is what brings the type selector into play, so the returned
        // object is the concrete subclass named by missionType.
        return gson.fromJson(json, AbstractLansaNix.class);
    }
}
