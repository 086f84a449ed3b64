/*
 * Gson adapter that writes a Position as a two-element JSON array, latitude then longitude, and
 * reads it back in that same order.
 */
package com.synetec.pix4dmapper.common.data.missiondetails

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.synetec.datastructs.Position

class HomePositionAdapter : TypeAdapter<Position>() {
    override fun read(reader: JsonReader): Position {
        reader.beginArray()
        // Values are read by position, not by name, so the array must be in [latitude, longitude]
        // order.
        val lat = reader.nextDouble()
        val lng = reader.nextDouble()
        reader.endArray()
        return Position(lat, lng)
    }

    override fun write(writer: JsonWriter, position: Position) {
        writer.beginArray()
        writer.value(position.latitude)
        writer.value(position.longitude)
        writer.endArray()
    }
}
