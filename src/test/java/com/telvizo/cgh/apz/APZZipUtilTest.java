package com.telvizo.cgh.apz;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The analysis-package tool as support runs it: /z folder zip, then /uz zip folder. */
class APZZipUtilTest {

	@TempDir
	Path dir;

	@Test
	void folderZippedIntoAnApzUnzipsBackIdentical() throws Exception {
		Path source = Files.createDirectories(dir.resolve("package/Designs"));
		Files.writeString(source.resolve("design.xml"), "<design id=\"012345\"/>");
		Files.write(dir.resolve("package/probes.bin"), new byte[] { 0, 1, 2, (byte) 255 });

		APZZipUtil.main(new String[] { "/z", dir.resolve("package").toString(), dir.resolve("out/pkg").toString() });
		Path apz = dir.resolve("out/pkg.apz");
		assertTrue(Files.exists(apz));
		assertFalse(Files.exists(dir.resolve("package/checksum.log")), "the checksum file stays only inside the package");

		APZZipUtil.main(new String[] { "/uz", apz.toString(), dir.resolve("back").toString() });
		assertEquals("<design id=\"012345\"/>", Files.readString(dir.resolve("back/Designs/design.xml")));
		assertArrayEquals(new byte[] { 0, 1, 2, (byte) 255 }, Files.readAllBytes(dir.resolve("back/probes.bin")));
		assertFalse(Files.exists(dir.resolve("back/checksum.log")));
	}

	@Test
	void folderNamedRelativeToTheWorkingFolderUnzipsBack() throws Exception {
		Files.writeString(Files.createDirectories(dir.resolve("package/Designs")).resolve("design.xml"), "<design/>");
		Path relative = Path.of("").toAbsolutePath().relativize(dir.resolve("package"));

		APZZipUtil.main(new String[] { "/z", relative.toString(), dir.resolve("out/pkg").toString() });
		APZZipUtil.main(new String[] { "/uz", dir.resolve("out/pkg.apz").toString(), dir.resolve("back").toString() });
		assertEquals("<design/>", Files.readString(dir.resolve("back/Designs/design.xml")));
		assertFalse(Files.exists(dir.resolve("back/checksum.log")), "the checksum was validated and removed");
	}

	@Test
	void missingArgumentGetsTheUsageAndAPlainZipIsRefused() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setErr(new PrintStream(text, true));
		try {
			APZZipUtil.main(new String[] { "/z", dir.toString() });
		} finally {
			System.setErr(err);
		}
		assertTrue(text.toString().contains("ZipUtil /z [Folder_Location_to_zip] [Output_Location]"), text.toString());

		// a package altered outside the tool (here: not encrypted) is not unpacked
		Path plain = dir.resolve("plain.apz");
		try (net.lingala.zip4j.ZipFile zip = new net.lingala.zip4j.ZipFile(plain.toFile())) {
			zip.addFile(Files.writeString(dir.resolve("a.txt"), "a").toFile());
		}
		assertFalse(APZZipUtil.unzipFolder(plain.toString(), dir.resolve("x").toString()));
	}
}
