/*
 * Checks real-time updates. A script defines and saves type RtdTrade, then an RTD connection
 * subscribes to object rtd1 with a handler that queues each "update" message. A save while
 * subscribed must be delivered with its price, and a save after unSubscribe must deliver nothing.
 */
package sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.velralor.odsl.Scripts;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class RTDTest {

	@Test
	void savesOfASubscribedObjectArriveUntilUnsubscribed() throws Exception {
		Scripts.run("type RtdTrade\n  price Number\nend\nsave RtdTrade\n");
		RTD rtd = new ODSL().RTD();
		rtd.connect();
		BlockingQueue<Object> messages = new LinkedBlockingQueue<>();
		rtd.addMessageHandler("update", messages::add);
		rtd.subscribe("object", "rtd1");
		Scripts.run("rtd1 = new RtdTrade\nrtd1.price = 10\nsave rtd1\n");
		// This waits up to 10 seconds; the price set as 10 comes back as the double 10.0.
		Map<?, ?> message = (Map<?, ?>) messages.poll(10, TimeUnit.SECONDS);
		assertEquals("rtd1", message.get("_id"));
		assertEquals(10.0, message.get("price"));
		rtd.unSubscribe("object", "rtd1");
		Scripts.run("rtd1 = ${object:\"rtd1\"}\nrtd1.price = 12\nsave rtd1\n");
		// Two seconds with no message is taken to mean the unsubscribe has taken effect.
		assertNull(messages.poll(2, TimeUnit.SECONDS));
	}
}
