/*
 * Unchecked exception with an integer error code, which the message-only constructor sets to -1
 * for the no-network message.
 */
package de.eldelio.ntv.exception;

public class TechnicalException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private int errorCode;

    public TechnicalException() {
        super();
    }

    public TechnicalException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public TechnicalException(String detailMessage) {
        super(detailMessage);
        // Only this exact, case-sensitive message sets the code to -1. The other constructors
        // leave it at 0.
        if ("no network connection".equals(detailMessage)) {
            errorCode = -1;
        }

    }

    public TechnicalException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Replaces any code the constructor set, including that -1.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

}
