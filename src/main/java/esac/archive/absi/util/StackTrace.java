package esac.archive.absi.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTrace {

	private StackTrace() {
	}

	/**
	 * @return the stack trace of the throwable, as printed by {@link Throwable#printStackTrace()}.
	 */
	public static String trace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

}
