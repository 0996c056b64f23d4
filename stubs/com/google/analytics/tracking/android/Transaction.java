// Stand-in for the Google Analytics v2 e-commerce Transaction and its builder: only the members this project uses.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Transaction {
	public final String transactionId;
	public final long totalCostInMicros;
	public final List<Item> items = new ArrayList<Item>();

	private Transaction(String transactionId, long totalCostInMicros) {
		this.transactionId = transactionId;
		this.totalCostInMicros = totalCostInMicros;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public static class Builder {
		private final Transaction transaction;

		public Builder(String transactionId, long totalCostInMicros) {
			transaction = new Transaction(transactionId, totalCostInMicros);
		}

		/**
		 * These three setters drop their argument, unlike Google Analytics, whose builder stores
		 * affiliation, tax and shipping on the Transaction.
		 */
		public Builder setAffiliation(String affiliation) {
			return this;
		}

		public Builder setTotalTaxInMicros(long totalTaxInMicros) {
			return this;
		}

		public Builder setShippingCostInMicros(long shippingCostInMicros) {
			return this;
		}

		public Transaction build() {
			return transaction;
		}
	}
}
