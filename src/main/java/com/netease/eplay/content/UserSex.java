/*
 * Wraps the int sex code in an immutable value. isKnown lets a profile change tell "not set" apart
 * from a real choice: any value other than 0 or 1 counts as not known.
 */
package com.netease.eplay.content;

/**
 * A user's sex as the server and the SDK API give it: 0 female, 1 male, -1 not set. On the wire
 * it is the plain int of getValue().
 */
public class UserSex {
	public static final int FEMALE = 0;
	public static final int MALE = 1;
	public static final int UNKNOWN = -1;

	private final int value;

	/** Not set: a profile change that leaves the sex as it is. */
	public UserSex() {
		this(UNKNOWN);
	}

	public UserSex(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public boolean isFemale() {
		return value == FEMALE;
	}

	public boolean isMale() {
		return value == MALE;
	}

	public boolean isKnown() {
		// So -1, or any other code such as 2, is neither known, male nor female.
		return value == FEMALE || value == MALE;
	}
}
