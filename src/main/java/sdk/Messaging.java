package sdk;

import com.azure.core.util.IterableStream;
import com.azure.messaging.servicebus.ServiceBusClientBuilder;
import com.azure.messaging.servicebus.ServiceBusErrorContext;
import com.azure.messaging.servicebus.ServiceBusProcessorClient;
import com.azure.messaging.servicebus.ServiceBusReceivedMessage;
import com.azure.messaging.servicebus.ServiceBusReceivedMessageContext;
import com.azure.messaging.servicebus.ServiceBusReceiverClient;
import com.azure.messaging.servicebus.models.ServiceBusReceiveMode;
import com.azure.storage.blob.BlobClient;
import com.azure.storage.blob.BlobContainerClient;
import com.azure.storage.blob.BlobServiceClient;
import com.azure.storage.blob.BlobServiceClientBuilder;
import com.velralor.odsl.service.BlobStorageLink;
import com.velralor.odsl.service.ExtendedSenderClient;
import com.velralor.odsl.var.Var;
import com.velralor.odsl.var.basic.VarObjectWrapper;
import com.velralor.odsl.var.bean.Queue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Works with Service Bus queues whose connection strings come from stored queue definitions.
 */
public class Messaging {

	private ODSL odsl;
	private ExtendedSenderClient senderClient = new ExtendedSenderClient();

	public Messaging(ODSL odsl) {
		this.odsl = odsl;
	}

	/**
	 * The stored queue must be a wrapped Queue; any other type fails the casts with
	 * ClassCastException.
	 */
	private String getConnection(String queue) {

		Var var = odsl.get("queue", "private", queue);
		VarObjectWrapper vow = (VarObjectWrapper) var;
		Queue q = (Queue) vow.getPresent();
		return q.getConnection();
	}

	/**
	 * Read a message from the queue, but don't remove it
	 * 
	 * @param queue - the id of the queue
	 * @return the peeked message
	 */
	public ServiceBusReceivedMessage peekMessage(String queue) {

		String connection = getConnection(queue);
		// The queue name is taken from the fourth ";"-separated field, which must read
		// "EntityPath=<name>". For example,
		// "Endpoint=e;SharedAccessKeyName=k;SharedAccessKey=s;EntityPath=q1" gives "q1".
		String[] parts = connection.split(";");
		String entitypath = parts[3].split("=")[1];
		return senderClient.peekMessage(entitypath, connection);
	}

	/**
	 * Read a message from the queue, but stop the messages from being received by
	 * other threads, thread/call will remove the message once you have finished
	 * with it
	 * 
	 * @param queue            - the id of the queue
	 * @param messageProcessor a consumer of the messages
	 * @param errorProcessor   a consumer of the errors
	 */
	public void peekLock(String queue, Consumer<ServiceBusReceivedMessageContext> messageProcessor,
			Consumer<ServiceBusErrorContext> errorProcessor) {

		String connection = getConnection(queue);
		String[] parts = connection.split(";");
		String entitypath = parts[3].split("=")[1];

		// Auto-complete is off, so messageProcessor must settle each message itself. The started
		// processor is not kept or returned.
		ServiceBusProcessorClient processorClient = new ServiceBusClientBuilder().connectionString(connection)
				.processor().queueName(entitypath).receiveMode(ServiceBusReceiveMode.PEEK_LOCK).disableAutoComplete()
				.processMessage(messageProcessor).processError(errorProcessor).disableAutoComplete()
				.buildProcessorClient();

		processorClient.start();
	}

	/**
	 * Reads and removes a messages from the queue, the message is gone once called
	 * 
	 * @param queue            - the id of the queue
	 * @param messageProcessor a consumer of the messages
	 * @param errorProcessor   a consumer of the errors
	 */
	public void receiveAndDelete(String queue, Consumer<ServiceBusReceivedMessageContext> messageProcessor,
			Consumer<ServiceBusErrorContext> errorProcessor) {

		String connection = getConnection(queue);
		String[] parts = connection.split(";");
		String entitypath = parts[3].split("=")[1];

		// Messages are removed as soon as they are received, so a failure in messageProcessor
		// loses that message.
		ServiceBusProcessorClient processorClient = new ServiceBusClientBuilder().connectionString(connection)
				.processor().queueName(entitypath).receiveMode(ServiceBusReceiveMode.RECEIVE_AND_DELETE)
				.processMessage(messageProcessor).processError(errorProcessor).disableAutoComplete()
				.buildProcessorClient();

		processorClient.start();

	}

	public CurveBuildMessage waitForCurveBuildMessage(String queue) {
		String message = waitForMessage(queue);
		return new CurveBuildMessage(odsl, message);
	}

	public String waitForMessage(String queue) {
		return waitForMessage(queue, 5000);
	}

	/**
	 * sleep is in milliseconds, the pause between empty receives.
	 */
	public String waitForMessage(String queue, long sleep) {
		return waitForMessage(queue, sleep, null);
	}

	/**
	 * waitLimit is an ISO-8601 duration such as "PT30S"; without it, each receive waits up to one
	 * day. Loops until a message arrives, and returns null if interrupted while sleeping.
	 */
	public String waitForMessage(String queue, long sleep, String waitLimit) {
		String connection = getConnection(queue);
		String[] parts = connection.split(";");
		String entitypath = parts[3].split("=")[1];

		ServiceBusReceiverClient receiverClient = new ServiceBusClientBuilder().connectionString(connection).receiver()
				.queueName(entitypath).receiveMode(ServiceBusReceiveMode.PEEK_LOCK).buildClient();

		Duration wait = Duration.of(1, ChronoUnit.DAYS);
		if (waitLimit != null) {
			wait = Duration.parse(waitLimit);
		}
		try {
		while (true) {

			IterableStream<ServiceBusReceivedMessage> messages = receiverClient.receiveMessages(1, wait);
			Optional<ServiceBusReceivedMessage> omessage = messages.stream().findFirst();
			if (omessage.isPresent()) {
				ServiceBusReceivedMessage message = omessage.get();
				// The message is completed only after preHandleMessage succeeds, so a failed blob
				// download leaves it locked until its lock expires.
				String mess = preHandleMessage(message.getBody().toString(), message.getApplicationProperties());
				receiverClient.complete(message);
				return mess;
			}

			try {
				Thread.sleep(sleep);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		} finally {
			receiverClient.close();
		}

	}

	/**
	 * A body that parses as a BlobStorageLink, sent with the sasToken property that marks a link,
	 * is replaced by the blob's content; any other body is returned unchanged.
	 */
	public String preHandleMessage(String message, Map<String, Object> properties) {

		BlobStorageLink bsb = null;
		try {
			bsb = odsl.getVariableParser().parseGeneric(message, BlobStorageLink.class);
		} catch (Exception e) {
			// don't worry, it just wasn't a blob storage link
		}
		if (bsb != null && properties.containsKey("sasToken")) {
			// we have a blob storage link, lets pull the blob
			String sasToken = properties.getOrDefault("sasToken", "").toString();
			BlobServiceClient bsc = new BlobServiceClientBuilder().endpoint(bsb.getService()).sasToken(sasToken)
					.buildClient();
			BlobContainerClient bcc = bsc.getBlobContainerClient(bsb.getContainer());
			BlobClient bbc = bcc.getBlobClient(bsb.getKey());
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bbc.download(baos);
				// Decoded with the platform default charset.
				message = baos.toString(Charset.defaultCharset());
			} catch (Exception e) {
				odsl.getContext().getLogger().severe(e.getMessage());
				// Logged on the context and rethrown, so the caller sees the failure and the
				// message is not completed.
				throw e;
			}
		}
		return message;
	}

}
