/*
 * Checks the built jar end to end. It copies the jar into a fresh temporary folder next to an
 * etpro folder holding the sample log and a user stylesheet, then starts it in a separate JVM with
 * no arguments. It reads the process output up to the closing thank-you line and then kills the
 * process. Finally it checks that the default log path was read, the page landed in etpro/html,
 * the user's style.css was not touched, and three bundled assets match their jar entries byte for
 * byte.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the packaged jar from its own folder with no arguments, as a user does.
 */
public class PackagedJarIT {

	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void defaultLocationsAndPageAssets(@TempDir Path dir) throws Exception {
		Path jar = Files.copy(Path.of("target", "StatWhore.jar"), dir.resolve("StatWhore.jar"));
		Files.createDirectories(dir.resolve("etpro"));
		Files.copy(StatsTest.SAMPLE_LOG, dir.resolve("etpro").resolve("etconsole.log"));
		Path html = dir.resolve("etpro").resolve("html");
		Files.createDirectories(html.resolve("css"));
		Files.writeString(html.resolve("css").resolve("style.css"), "/* the user's own */");

		// The child uses the same Java installation as the test, and stderr is merged so that one
		// reader sees every message.
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-jar", "StatWhore.jar")
				.directory(dir.toFile()).redirectErrorStream(true).start();
		StringBuilder shown = new StringBuilder();
		try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			// The window stays open when the work is done, so the last line printed ends the run.
			for (String line; (line = out.readLine()) != null && !line.startsWith(">>> Thank you");) {
				shown.append(line).append('\n');
			}
		} finally {
			// The forced kill sits in finally, so no child outlives the test even when reading
			// throws.
			process.destroyForcibly();
		}

		assertTrue(shown.toString().contains("Reading Logfile: " + dir.resolve("etpro").resolve("etconsole.log").toAbsolutePath()), shown.toString());
		assertTrue(Files.exists(html.resolve(StatsTest.PAGE_NAME)), shown.toString());
		assertEquals("/* the user's own */", Files.readString(html.resolve("css").resolve("style.css")));
		try (JarFile jarFile = new JarFile(jar.toFile())) {
			for (String asset : new String[] { "css/layout.css", "css/sortabletable.css", "js/sortabletable.js" }) {
				// Each asset is compared with its html/ entry inside the jar, and a difference
				// fails under that asset's name.
				assertArrayEquals(jarFile.getInputStream(jarFile.getEntry("html/" + asset)).readAllBytes(), Files.readAllBytes(html.resolve(asset)), asset);
			}
		}
	}
}
