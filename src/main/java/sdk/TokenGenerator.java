/*
 * Adapts ODSL.login to the Future interface so a token can be produced lazily. Each get performs a
 * fresh blocking login, and the done flag only reports whether the latest login has finished.
 */
package sdk;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Future that obtains an access token by logging in when its value is requested.
 */
public class TokenGenerator implements Future<String> {

    private ODSL odsl;
    private boolean done = false;
    private boolean cancelled = false;

    public TokenGenerator(ODSL odsl) {
        this.odsl = odsl;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Only records the flag; a login already running is not stopped, and later get calls still
        // log in.
        cancelled = mayInterruptIfRunning;
        return cancelled;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    @Override
    public String get() throws InterruptedException, ExecutionException {
        // done is false while login runs and true once it returns; if login throws, it stays
        // false.
        done = false;
        String token = odsl.login() ;
        done = true;
        return token;
    }

    @Override
    public String get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The timeout is ignored; this waits for login exactly as get() does.
        done = false;
        String token = odsl.login() ;
        done = true;
        return token;
    }
}
