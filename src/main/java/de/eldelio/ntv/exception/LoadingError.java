package de.eldelio.ntv.exception;

import de.eldelio.ntv.data.content.Feed;

import java.util.HashMap;

/**
 * Collects the failures of one load, each under a key the loader chooses (e.g. the hash of a
 * section title), together with the feed data that did load.
 */
public class LoadingError extends Exception {

    private static final long serialVersionUID = 1L;

    private HashMap<Integer, Exception> errorMap = new HashMap<>();

    private Feed data;

    public HashMap<Integer, Exception> getErrorMap() {
        return errorMap;
    }

    public void setErrorMap(final HashMap<Integer, Exception> errorMap) {
        this.errorMap = errorMap;
    }

    public HashMap<Integer, Exception> getErrors() {
        return errorMap;
    }

    public void setErrors(final HashMap<Integer, Exception> errors) {
        this.errorMap = errors;
    }

    /**
     * The feed data loaded despite the failures, if any.
     */
    public Feed getData() {
        return data;
    }
}
