/*
 * Filters web navigation history. Each add call is reduced to a current page (the page URI, or the
 * request when the page is null) and a next page (the request, or the current page when the
 * request is null). The first call is passed on to the parent. A later call whose request changed
 * is passed on only if all four pairings of the previous and new URIs pass
 * isPotentialNavigationStep.
 */
package de.syvovio.sport;

import android.net.Uri;

import de.syvovio.main.externalcontent.CustomWebNavigationLogic;

import app.util2.CommonUtils;

/**
 * Skips add calls that are not plausible navigation steps from the previous page and request;
 * for those only the current page is updated.
 */
public class SportWebNavigationLogic extends CustomWebNavigationLogic {

    private Uri lastRequestedUri = null;

    private Uri lastPage = null;

    @Override
    public boolean add(final Uri pageUri, final Uri requestUri) {
        Uri currentPage = (Uri) CommonUtils.coalesce(pageUri, requestUri);
        Uri nextPage = (Uri) CommonUtils.coalesce(requestUri, currentPage);

        if (this.lastPage == null) {
            lastPage = currentPage;
            lastRequestedUri = nextPage;
            return super.add(currentPage, nextPage);
        } else if (!lastRequestedUri.equals(nextPage)) {
            if (!isPotentialNavigationStep(lastRequestedUri, nextPage) ||
                    !isPotentialNavigationStep(lastRequestedUri, currentPage) ||
                    !isPotentialNavigationStep(lastPage, nextPage) ||
                    !isPotentialNavigationStep(lastPage, currentPage)) {
                updateCurrentPage(currentPage);
                return false;
            }
        }
        lastPage = currentPage;
        lastRequestedUri = nextPage;
        return super.add(currentPage, nextPage);
    }
}
