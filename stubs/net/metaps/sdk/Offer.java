// Stand-in for the Metaps SDK's offer type; nothing is ever offered.
package net.metaps.sdk;

public class Offer {
}
