/*
 * Builds the generator's checked and unchecked exceptions from a message, a single cause or
 * several causes, so that each call site needs only one call.
 */
package esac.archive.npsa.bundlegen.util;

import esac.archive.absi.util.StackTrace;
import esac.archive.absi.util.collect.CollectionsAndMaps;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;
import esac.archive.npsa.bundlegen.validation.BundleGeneratorRuntimeException;

import java.util.Collection;

public class ExceptionUtils {

	private ExceptionUtils() {
	}

	public static BundleGeneratorException exception(String message) {
		return exception(message, (Exception) null);
	}

	public static BundleGeneratorException exception(Exception cause) {
		return exception(cause.getMessage(), cause);
	}

	public static BundleGeneratorException exception(String message, Exception cause) {
		return new BundleGeneratorException(message, cause);
	}

	/**
	 * With no causes the exception carries only the message, and one cause is attached directly.
	 * With two or more, each stack trace is appended to the message text and no cause is attached.
	 */
	public static BundleGeneratorException exception(String message, Collection<? extends Exception> causes) {
		if (causes.isEmpty()) {
			return exception(message);
		}
		if (causes.size() == 1) {
			return exception(message, CollectionsAndMaps.get(causes, 0));
		}
		StringBuilder traces = new StringBuilder();
		causes.forEach(e -> traces.append(StackTrace.trace(e)));
		return exception(message + ". Causes:\n" + traces);
	}

	public static BundleGeneratorRuntimeException runtimeException(String message) {
		return new BundleGeneratorRuntimeException(exception(message));
	}

	/**
	 * The message is a String.format pattern, so ("bad id %s", "x") gives "bad id x". The checked
	 * exception is wrapped so that it can be thrown unchecked.
	 */
	public static BundleGeneratorRuntimeException runtimeException(String message, Object... args) {
		return new BundleGeneratorRuntimeException(exception(String.format(message, args)));
	}

}
