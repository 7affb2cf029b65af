/*
 * Streams real-time data over a SignalR hub connection for the API of the context's environment.
 * The constructor fixes the environment and API URL; connect then starts the hub, taking tokens
 * from a TokenGenerator that logs in through ODSL. connect must run before addMessageHandler,
 * which uses the hub connection, and before subscribe and unSubscribe, which put the connection id
 * into REST paths and send a fresh login token with each call.
 */
package sdk;

import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;
import com.velralor.odsl.infra.Environments;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.function.Consumer;

import kong.unirest.HttpResponse;
import kong.unirest.Unirest;

public class RTD {

    private ODSL odsl;
    private HubConnection hubConnection;
    private String connectionid;
    private String env;
    private String url;

    public RTD(ODSL odsl) {
        this.odsl = odsl;
        // Read once here, so a later setStage on the ODSL does not move an existing RTD to another
        // environment.
        env = odsl.getContext().getEnvironment() ;
        url = Environments.get(env).getApi() ;
    }

    public void connect() {
        disconnect();
        // Single.defer makes a new TokenGenerator, and so a new login, each time the connection
        // asks for a token.
        hubConnection = HubConnectionBuilder.create(url).withAccessTokenProvider(Single.defer(() -> Single.fromFuture(new TokenGenerator(odsl)))).build() ;
        Completable complete = hubConnection.start() ;
        // doOnError prints the failure and lets it pass on, so blockingAwait waits for start and
        // then throws that error.
        complete.doOnError(e -> System.out.println("ERROR:" + e.getMessage())).blockingAwait();
        connectionid = hubConnection.getConnectionId() ;
        System.out.println(hubConnection.getConnectionState());
    }

    /**
     * Stops the hub connection, if connect made one; connect makes a new one.
     */
    public void disconnect() {
        if (hubConnection != null) {
            hubConnection.stop().blockingAwait();
        }
    }

    public void addMessageHandler(String method, Consumer<Object> consumer) {
        // Throws a NullPointerException if connect has not set hubConnection; payloads are
        // delivered untyped as Object.
        hubConnection.on(method, (obj) ->
        {
            consumer.accept(obj);
        }, Object.class);
    }

    public void subscribe(String service, String id) {
        HttpResponse<?> response = Unirest
                .put(url + "/rt/subscribe/" + connectionid + "/" + service + "/" + id)
                .header("Content-Type", "application/json")
                .header("Authorization", "Bearer " + odsl.login())
                .asEmpty();
        // Any non-success status becomes a RuntimeException carrying that status.
        if (!response.isSuccess()) {
            throw new RuntimeException("Subscribe failed with status " + response.getStatus());
        }
    }

    public void unSubscribe(String service, String id) {
        // Unlike subscribe, the response status is not checked.
        Unirest
                .delete(url + "/rt/subscribe/" + connectionid+ "/" + service + "/" + id)
                .header("Content-Type", "application/json")
                .header("Authorization", "Bearer " + odsl.login())
                .asEmpty();
    }
}
