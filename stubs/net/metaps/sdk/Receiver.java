// Stand-in for the Metaps SDK's reward receiver.
package net.metaps.sdk;

public interface Receiver {

	boolean retrieve(int amount, Offer offer);

	boolean finalizeOnError(Offer offer);
}
