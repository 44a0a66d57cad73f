/*
 * Holds a three-part numeric version whose fields are never reassigned after construction. It
 * parses the version from dotted text and prints it back in the same form. Versions are ordered by
 * major, then minor, then patch, and isBetween is built on isNewerThan.
 */
package com.velrario.util;

public class Version {
	final int major;
	final int minor;
	final int patch;

	/**
	 * Yields 0.0.0, which isNewerThan ranks as older than, for example, 0.0.1 or 1.0.0.
	 */
	public Version() {
		major = 0;
		minor = 0;
		patch = 0;
	}

	
	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}
	
	public int getPatch() {
		return patch;
	}

	// 1 if strictly between the bounds, 0 if equal to either bound, -1 otherwise or if the bounds are reversed
	public int isBetween(Version lowerBound, Version upperBound) {
		// Reversed bounds are checked first. With bounds 2.0.0 and 1.0.0, every version gets -1,
		// even one equal to a bound.
		if(lowerBound.isNewerThan(upperBound) == 1){
			return -1;
		}else{
			int lowerBoundCheck = this.isNewerThan(lowerBound);
			int upperBoundCheck = this.isNewerThan(upperBound);
			
			// Equality with a bound wins over position. With bounds 1.0.0 and 2.0.0, version 1.0.0
			// gives 0, while 1.5.0 gives 1 because it is newer than the lower bound and older than
			// the upper.
			if(lowerBoundCheck == 0 || upperBoundCheck == 0){
				return 0;
			}else if(lowerBoundCheck == 1 && upperBoundCheck == -1){
				return 1;
			}else{
				return -1;
			}
		}
	}
	
	// 1 if this version is newer, 0 if equal, -1 if older
	public int isNewerThan(Version version) {
		// A lower part is looked at only when all higher parts are equal. So 1.10.0 is newer than
		// 1.9.7, because minor 10 > 9 decides before patch is compared.
		if(this.major > version.major){
			return 1;
		}else if(this.major == version.major){
			if(this.minor > version.minor){
				return 1;
			}else if(this.minor == version.minor){
				if(this.patch > version.patch){
					return 1;
				}else if(this.patch == version.patch){
					return 0;
				}else{
					return -1;
				}
			}else{
				return -1;
			}
		}else{
			return -1;
		}
	}

	@Override
	public String toString() {
		// Writes the form the String constructor accepts, so new Version(1, 2, 3) prints "1.2.3"
		// and that text parses back to an equal version.
		StringBuilder builder = new StringBuilder();
		builder.append(this.major);
		builder.append(".");
		builder.append(this.minor);
		builder.append(".");
		builder.append(this.patch);
		return builder.toString();
	}

	public Version(int major, int minor, int patch) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
	}
	
	
	public Version(String string) {
		String[] parts = string.split("\\.");
		if(parts.length != 3)
			throw new IllegalArgumentException("Incorrect version string format");
		
		this.major = Integer.valueOf(parts[0]);
		this.minor = Integer.valueOf(parts[1]);
		this.patch = Integer.valueOf(parts[2]);
	}

}
