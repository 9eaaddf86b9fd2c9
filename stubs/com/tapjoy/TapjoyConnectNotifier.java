// Stand-in for Tapjoy's connect listener: told whether the connect succeeded.
package com.tapjoy;

public interface TapjoyConnectNotifier {

	void connectSuccess();

	void connectFail();
}
