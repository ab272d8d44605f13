/*
 * Writes a BitSet as a JSON array of its set-bit indices in ascending order, the form
 * BitSetDeserializer reads back.
 */
package com.telvizo.cgh.util;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.BitSet;

public class BitSetSerializer extends JsonSerializer<BitSet> {

	@Override
	public void serialize(BitSet value, JsonGenerator jgen, SerializerProvider provider) throws IOException, JsonProcessingException {
		
		jgen.writeStartArray();
		
		// A null BitSet still yields an empty array, which reads back as an empty BitSet.
		if(value != null) {
			// nextSetBit returns -1 past the last set bit, which ends the loop.
			for (int i = value.nextSetBit(0); i != -1; i = value.nextSetBit(i + 1)) {
				jgen.writeNumber(i);
			}
		}

		jgen.writeEndArray();
	}
}
