package de.eldelio.ntv.exception;

/**
 * A failure of the app's own logic, e.g. a response without the expected content.
 */
public class ApplicationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ApplicationException(String detailMessage) {
        super(detailMessage);
    }
}
