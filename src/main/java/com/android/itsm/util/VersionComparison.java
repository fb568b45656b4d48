/*
 * Orders version strings numerically, segment by segment, to decide whether a reported version is
 * newer.
 */
package com.android.itsm.util;

/**
 * 版本号比较
 */
public class VersionComparison {

	/**
	 * Compares dotted versions part by part as numbers: -1 when the first is lower, 0 when equal,
	 * 1 when higher. An empty or null version is lower than any other.
	 */
	public static int compareVersion(String version1, String version2) {
		String[] parts1 = version1 == null || version1.trim().isEmpty() ? new String[0] : version1.trim().split("\\.");
		String[] parts2 = version2 == null || version2.trim().isEmpty() ? new String[0] : version2.trim().split("\\.");
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			// A missing part counts as -1, which is below any parsed part, so 1.2 compares lower
			// than 1.2.0.
			int part1 = i < parts1.length ? toNumber(parts1[i]) : -1;
			int part2 = i < parts2.length ? toNumber(parts2[i]) : -1;
			if (part1 != part2) {
				return part1 < part2 ? -1 : 1;
			}
		}
		return 0;
	}

	private static int toNumber(String part) {
		// Non-digits are dropped, so "3b" reads as 3 and a part with no digits reads as 0.
		String digits = part.replaceAll("[^0-9]", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
