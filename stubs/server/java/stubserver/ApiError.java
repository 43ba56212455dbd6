// Stand-in for the app's REST backend (test only): a refused request, answered with the error envelope.
package stubserver;

/** Thrown by handlers; the router answers HTTP 200 with {code, msg} as the app expects. */
public final class ApiError extends RuntimeException {

    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
