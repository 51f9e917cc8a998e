/*
 * Callback receiving the sender, node and items of a PEP items event.
 */
package com.garlero.xmpp.pep;

import java.util.List;

public interface PepListener {

	public void onItems(String from, String node, List items);

}
