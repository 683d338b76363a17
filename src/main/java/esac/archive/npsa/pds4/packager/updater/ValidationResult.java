/*
 * Holds the outcome of a validation check: the shared VALID instance carries no cause, while the
 * invalid factories wrap a reason, and optionally a root exception, in a BundleGeneratorException
 * for callers to inspect.
 */
package esac.archive.npsa.pds4.packager.updater;

import esac.archive.npsa.bundlegen.validation.BundleGeneratorException;

/**
 * Immutable and thread-safe holder for validation with the possibility to contain an error cause.
 */
class ValidationResult {

    /**
     * One shared instance serves every successful result.
     */
    static final ValidationResult VALID = new ValidationResult();

    private final boolean valid;
    private final BundleGeneratorException cause;

    private ValidationResult() {
        this(true, null);
    }

    private ValidationResult(String reason) {
        this(false, new BundleGeneratorException(reason));
    }

    private ValidationResult(String reason, Exception rootCause) {
        this(false, new BundleGeneratorException(reason, rootCause));
    }

    /**
     * Every constructor ends here, so valid is true exactly when cause is null.
     */
    private ValidationResult(boolean valid, BundleGeneratorException cause) {
        this.valid = valid;
        this.cause = cause;
    }

    static ValidationResult invalid(String reason) {
        return new ValidationResult(reason);
    }

    static ValidationResult invalid(String reason, Exception cause) {
        return new ValidationResult(reason, cause);
    }

    boolean isValid() {
        return valid;
    }

    /**
     * Null for VALID.
     */
    BundleGeneratorException getCause() {
        return cause;
    }

}
