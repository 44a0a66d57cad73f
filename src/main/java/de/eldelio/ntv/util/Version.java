/*
 * Parses a version name into numeric parts and alpha, beta or release-candidate flags, and orders
 * versions by major, minor, build and revision, then by release stage and a special revision. The
 * constructor splits the lower-cased name on separators and on the letters a, b, c, d, i, r, t,
 * collecting digit runs; at the first letter token it pads the parts to four so the next number
 * becomes the special revision at index 4. isHigherThan and isLowerThan hold the ordering, and
 * equals and compareTo are derived from them.
 */
package de.eldelio.ntv.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class Version implements Comparable<Version> {
	private final ArrayList<Integer> parts = new ArrayList<Integer>(4);
	private final String versionName;
	private final boolean releaseCandidate;
	private final boolean beta;
	private final boolean alpha;
	private Boolean testBuild = null;

	public Version(String versionName) {
		this.versionName = versionName;
		if (versionName != null) {
			String versionNameLc = versionName.toLowerCase();
			// Returning delimiters as tokens lets the loop see where letters start; e.g. "1.2rc3"
			// yields "1", ".", "2", "r", "c", "3", giving parts [1, 2, 0, 0, 3].
			StringTokenizer stringTokenizer = new StringTokenizer(versionNameLc, ",:._-abcdirt", true);
			releaseCandidate = versionNameLc.contains("rc");
			// A "b" inside "rc" does not make a release candidate a beta, and a beta is never also
			// alpha.
			beta = !releaseCandidate && versionNameLc.indexOf('b') >= 0;
			alpha = !beta && versionNameLc.indexOf('a') >= 0;
			boolean postfix = false;
			while (stringTokenizer.hasMoreTokens()) {
				final String token = stringTokenizer.nextToken();
				if (TextUtils.isDigitsOnly(token)) {
					// A digit run too long for an int makes parseInt throw, failing construction.
					final int v = Integer.parseInt(token);
					parts.add(v);
				} else {
					// Only the first non-separator token pads and flags the parts; later letters
					// are skipped, so further numbers are appended after index 4.
					if (!postfix && ",:._-".indexOf(token) == -1) {
						// A letter suffix that is not alpha, beta or rc marks a test build
						// directly.
						if (!releaseCandidate && !beta && !alpha) {
							testBuild = Boolean.TRUE;
						}
						while (parts.size() < 4) {
							parts.add(parts.size(), 0);
						}
						postfix = true;
					}
				}
			}
		} else {
			releaseCandidate = alpha = beta = false;
			testBuild = Boolean.TRUE;
		}
	}

	public String getName() {
		return versionName;
	}

	public int getMajor() {
		return parts.size() > 0 ? parts.get(0) : 0;
	}

	public int getMinor() {
		return parts.size() > 1 ? parts.get(1) : 0;
	}

	public int getBuild() {
		return parts.size() > 2 ? parts.get(2) : 0;
	}

	public int getRevision() {
		return parts.size() > 3 ? parts.get(3) : 0;
	}

	public int getSpecialRevision() {
		return parts.size() > 4 ? parts.get(4) : 0;
	}

	public boolean isTestBuild() {
		if (testBuild == null) {
			// Computed lazily from the original-case name; a letter at index 0 is ignored because
			// the checks need an index above 0.
			testBuild = !releaseCandidate && (versionName.indexOf('r') > 0 || versionName.indexOf('d') > 0 || versionName.indexOf('t') > 0 || versionName.indexOf('i') > 0);
		}
		return testBuild;
	}

	public boolean isAlpha() {
		return alpha;
	}

	public boolean isBeta() {
		return beta;
	}

	public boolean isReleaseCandidate() {
		return releaseCandidate;
	}

	public boolean isProductionRelease() {
		return !alpha && !beta && !releaseCandidate;
	}

	public boolean isHotfix() {
		return isProductionRelease() && getRevision() != 0;
	}

	public boolean isHigherThan(String version) {
		return isHigherThan(new Version(version));
	}

	/**
	 * A null argument counts as lower, so the result is true. With equal four parts the stage
	 * order is production, then rc, then beta, then alpha; within the same stage the larger
	 * special revision wins.
	 */
	public boolean isHigherThan(Version version) {
	    return version == null ||
                getMajor() > version.getMajor() ||
                (getMajor() == version.getMajor() &&
                        (getMinor() > version.getMinor() ||
                                (getMinor() == version.getMinor() &&
                                        (getBuild() > version.getBuild() ||
                                                (getBuild() == version.getBuild() &&
                                                        (getRevision() > version.getRevision() || (getRevision() == version.getRevision() &&
                                                                (
                                                                (isProductionRelease() &&
                                                                    (version.isBeta() || version.isAlpha() || version.isReleaseCandidate() || getSpecialRevision() > version.getSpecialRevision())
                                                                ) ||
                                                                (isReleaseCandidate() &&
                                                                        (version.isBeta() || version.isAlpha() || version.isReleaseCandidate() && getSpecialRevision() > version.getSpecialRevision())
                                                                ) ||
                                                                (isBeta() &&
                                                                        (version.isAlpha() || version.isBeta() && getSpecialRevision() > version.getSpecialRevision())
                                                                ) ||
                                                                (isAlpha() &&
                                                                        (version.isAlpha() && getSpecialRevision() > version.getSpecialRevision())
                                                                )
                                                        )))
                                        )))));
	}

	public boolean isLowerThan(String version) {
		return isLowerThan(new Version(version));
	}

	public boolean isLowerThan(Version version) {
	    // A null argument is never higher, so the result is false; this mirrors isHigherThan from
	    // the other side.
	    return version != null &&
                (getMajor() < version.getMajor() ||
                        (getMajor() == version.getMajor() &&
                                (getMinor() < version.getMinor() ||
                                        (getMinor() == version.getMinor() &&
                                                (getBuild() < version.getBuild() ||
                                                        (getBuild() == version.getBuild() &&
                                                                (getRevision() < version.getRevision() || (getRevision() == version.getRevision() &&
                                                                        (
                                                                        (isAlpha() &&
                                                                                (version.isProductionRelease() || version.isReleaseCandidate() || version.isBeta() || version.isAlpha() && getSpecialRevision() < version.getSpecialRevision())
                                                                        ) ||
                                                                        (isBeta() &&
                                                                                (version.isProductionRelease() || version.isReleaseCandidate() || version.isBeta() && getSpecialRevision() < version.getSpecialRevision())
                                                                        ) ||
                                                                        (isReleaseCandidate() &&
                                                                                (version.isProductionRelease() || version.isReleaseCandidate() && getSpecialRevision() < version.getSpecialRevision())
                                                                        ) ||
                                                                        (isProductionRelease() &&
                                                                                (version.isProductionRelease() && getSpecialRevision() < version.getSpecialRevision())
                                                                        )
                                                                )))
                                                ))))));
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (obj instanceof String) {
			Version v = new Version((String)obj);
			// Equality means neither higher nor lower; a String argument is parsed first.
			return !isHigherThan(v) && !isLowerThan(v);
		} else if (obj instanceof Version) {
			Version v = (Version)obj;
			return !isHigherThan(v) && !isLowerThan(v);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses only the four main parts, which equal versions always share because any difference
		// there makes one of them higher.
		int result = getMajor();
		result = 31 * result + getMinor();
		result = 31 * result + getBuild();
		result = 31 * result + getRevision();
		return result;
	}

	@Override
	public int compareTo(Version other) {
		int result;
		if (other == null) {
			result = 1;
		} else if (this == other) {
			result = 0;
		} else {
			// Follows the same ordering as equals, so compareTo returns 0 exactly when equals is
			// true.
			if (isHigherThan(other)) {
				result = 1;
			} else if (isLowerThan(other)) {
				result = -1;
			} else {
				result = 0;
			}
		}

		return result;
	}
}
