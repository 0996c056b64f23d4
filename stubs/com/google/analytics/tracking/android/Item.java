// Stand-in for the Google Analytics v2 e-commerce Item and its builder: only the members this project uses.
package com.google.analytics.tracking.android;

public class Item {
	public final String sku;
	public final long priceInMicros;
	public final long quantity;

	private Item(String sku, long priceInMicros, long quantity) {
		this.sku = sku;
		this.priceInMicros = priceInMicros;
		this.quantity = quantity;
	}

	public static class Builder {
		private final Item item;

		public Builder(String transactionId, String sku, long priceInMicros, long quantity) {
			item = new Item(sku, priceInMicros, quantity);
		}

		public Builder setProductCategory(String productCategory) {
			return this;
		}

		public Item build() {
			return item;
		}
	}
}
