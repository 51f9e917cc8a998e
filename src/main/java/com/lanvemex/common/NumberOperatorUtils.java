package com.lanvemex.common;

/**
 * The mobile operator of a mainland number from its first three digits, or null when the prefix
 * belongs to none.
 */
public class NumberOperatorUtils {
	private static final String MOBILE = "134 135 136 137 138 139 147 150 151 152 157 158 159 172 178 182 183 184 187 188 195 197 198";
	private static final String UNICOM = "130 131 132 145 146 155 156 166 167 171 175 176 185 186 196";
	private static final String TELECOM = "133 149 153 173 174 177 180 181 189 190 191 193 199";

	public static String getOperator(String prefix) {
		if (prefix == null || prefix.length() != 3) {
			return null;
		}
		if (MOBILE.contains(prefix)) {
			return "移动";
		}
		if (UNICOM.contains(prefix)) {
			return "联通";
		}
		if (TELECOM.contains(prefix)) {
			return "电信";
		}
		return null;
	}
}
