/*
 * Three enums whose constants each carry a fixed Chinese label.
 */
package com.lanvemex.bean.user;

/** The choices of the profile's option rows; each shows (and is saved as) its label. */
public class ProfileOptions {

	/**
	 * Constants run from the lowest level to the highest.
	 */
	public enum EducationLevel {
		JUNIOR_HIGH("初中"), HIGH_SCHOOL("高中"), TECHNICAL("中专"), COLLEGE("大专"), BACHELOR("本科"), MASTER("硕士"),
		DOCTOR("博士");

		private final String label;

		EducationLevel(String label) {
			this.label = label;
		}

		/**
		 * Returns the label, so lists that show the enum show the Chinese text. name() still gives
		 * the constant's own name.
		 */
		@Override
		public String toString() {
			return label;
		}
	}

	/**
	 * Income bands in ascending order, the first below 2000 and the last above 20000.
	 */
	public enum IncomeLevel {
		BELOW_2000("2000元以下"), FROM_2000("2000-5000元"), FROM_5000("5000-10000元"), FROM_10000("10000-20000元"),
		ABOVE_20000("20000元以上");

		private final String label;

		IncomeLevel(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	public enum EmotionalState {
		SINGLE("单身"), IN_LOVE("恋爱中"), MARRIED("已婚"), SECRET("保密");

		private final String label;

		EmotionalState(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}
}
