/*
 * Rebuilds a BitSet from a JSON array of set-bit indices, the form BitSetSerializer writes, by
 * setting one bit for each number until the array closes.
 */
package com.telvizo.cgh.util;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.BitSet;

public class BitSetDeserializer extends JsonDeserializer<BitSet> {

	@Override
	public BitSet deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {

		// reads an array of set bit indices
		BitSet bitSet = new BitSet();
		// Expects the parser on START_ARRAY, so the first nextToken lands on an element; for
		// example, [1,4] sets bits 1 and 4.
		while (jp.nextToken() != JsonToken.END_ARRAY) {
			int index = jp.getNumberValue().intValue();
			bitSet.set(index);
		} 
		return bitSet;
	}
}
