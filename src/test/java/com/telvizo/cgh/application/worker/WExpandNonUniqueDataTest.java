package com.telvizo.cgh.application.worker;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.telvizo.cgh.dal.entity.NonUniqueProbes;

/**
 * The expansion of an imported archive's non-unique probes reads the files the program writes in the archive's design
 * and array folders.
 */
class WExpandNonUniqueDataTest {

	@Test
	void readsOnlyTheKindsOfDataTheProgramWritesThere() throws Exception {
		WExpandNonUniqueData worker = new WExpandNonUniqueData();
		Method write = WExpandNonUniqueData.class.getDeclaredMethod("writeData", String.class, Object.class);
		Method read = WExpandNonUniqueData.class.getDeclaredMethod("getDataFromFile", String.class);
		write.setAccessible(true);
		read.setAccessible(true);
		String folder = Files.createTempDirectory("expand").toString() + File.separator;

		NonUniqueProbes probes = new NonUniqueProbes();
		probes.addProbe("P1", "chr1", "100", "160");
		probes.addProbe("P1", "chr2", "300", "360");
		HashMap<String, String[]> designDetails = new HashMap<String, String[]>();
		designDetails.put("P1", new String[] { "7", "false", "0", "d", "g", "a", "1" });
		HashMap<Object, Object[]> arrayDetails = new HashMap<Object, Object[]>();
		arrayDetails.put("7", new Object[] { 0.5f, 3, 2.5d, 9L, true, "x" });
		ArrayList<String> info = new ArrayList<String>(List.of("P1\tchr1\t7"));
		write.invoke(worker, folder + "NONUNIQUEPROBES", probes);
		write.invoke(worker, folder + "NonUniqueDetails", designDetails);
		write.invoke(worker, folder + "ArrayNonUniqueDetails", arrayDetails);
		write.invoke(worker, folder + "Info4MArray", info);
		write.invoke(worker, folder + "LogRatio", new float[] { 0.1f, -0.2f });
		write.invoke(worker, folder + "Other", new Date());

		assertEquals(List.of("P1"), List.copyOf(((NonUniqueProbes) read.invoke(worker, folder + "NONUNIQUEPROBES"))
				.getChrMap().get("chr2")));
		assertArrayEquals(designDetails.get("P1"), ((HashMap<?, String[]>) read.invoke(worker, folder + "NonUniqueDetails")).get("P1"));
		assertArrayEquals(arrayDetails.get("7"), ((HashMap<?, Object[]>) read.invoke(worker, folder + "ArrayNonUniqueDetails")).get("7"));
		assertEquals(info, read.invoke(worker, folder + "Info4MArray"));
		assertArrayEquals(new float[] { 0.1f, -0.2f }, (float[]) read.invoke(worker, folder + "LogRatio"));
		assertNull(read.invoke(worker, folder + "Other"), "a kind of data the program does not write there");
	}
}
