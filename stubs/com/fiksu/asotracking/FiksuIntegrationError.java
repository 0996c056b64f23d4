// Stand-in for the Fiksu SDK's error for a bad manifest integration.
package com.fiksu.asotracking;

public class FiksuIntegrationError extends RuntimeException {
	public FiksuIntegrationError(String message) {
		super(message);
	}
}
