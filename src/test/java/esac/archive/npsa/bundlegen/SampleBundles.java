package esac.archive.npsa.bundlegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Test support: copies of the sample bundle, runs of the programs with their log captured.
 */
public class SampleBundles {

	public static final String BUNDLE_ID = "em16_tgo_cas";

	public static final File SAMPLE = new File("src/test/resources/" + BUNDLE_ID);

	/** Log events of the programs run by {@link #packager} and {@link #reader}. */
	public static class Log extends AppenderSkeleton {

		public final List<LoggingEvent> events = new ArrayList<>();

		/** What main threw: the program ended with a failure status. */
		public Exception thrown;

		@Override
		protected void append(LoggingEvent event) {
			events.add(event);
		}

		public List<LoggingEvent> errors() {
			// Counts ERROR and FATAL events.
			return events.stream().filter(e -> e.getLevel().isGreaterOrEqual(Level.ERROR)).collect(Collectors.toList());
		}

		/** @return the exception that ended the run, as logged and thrown by main. */
		public Throwable failure() {
			// Exactly one error must be logged, and its throwable must be the very object main
			// threw.
			assertEquals("errors logged", 1, errors().size());
			Throwable logged = errors().get(0).getThrowableInformation().getThrowable();
			assertSame(logged, thrown);
			return logged;
		}

		@Override
		public void close() {
		}

		@Override
		public boolean requiresLayout() {
			return false;
		}
	}

	public static File copySample(File dir) throws IOException {
		File bundle = new File(dir, BUNDLE_ID);
		FileUtils.copyDirectory(SAMPLE, bundle);
		return bundle;
	}

	public static Log packager(String... args) {
		return run(() -> Pds4DeliveryPackager.main(args));
	}

	public static Log reader(String... args) {
		return run(() -> Pds4DeliveryReader.main(args));
	}

	private interface Program {
		void run() throws Exception;
	}

	private static Log run(Program main) {
		Log log = new Log();
		// Captures the whole root log during the run. The appender is removed in finally, so later
		// runs don't add to this log.
		Logger.getRootLogger().addAppender(log);
		try {
			main.run();
		} catch (Exception e) {
			// Kept instead of rethrown, so tests can check the failure through failure().
			log.thrown = e;
		} finally {
			Logger.getRootLogger().removeAppender(log);
		}
		return log;
	}

	/** @return the delivery directory that the packager wrote in the output directory. */
	public static File delivery(File outputDir) {
		// Takes the first directory listed. The output directory must hold only the one delivery,
		// since the listing order is not defined.
		return outputDir.listFiles(file -> file.isDirectory())[0];
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	public static String md5(File file) throws IOException, NoSuchAlgorithmException {
		return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath())));
	}

}
