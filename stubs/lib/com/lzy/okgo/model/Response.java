// Stand-in for OkGo's Response: a small working replacement written from this app's calls.
package com.lzy.okgo.model;

/** What a callback gets: the converted body on success, the exception on failure. */
public final class Response<T> {
    private final T body;
    private final Throwable exception;
    private final String message;

    private Response(T body, Throwable exception, String message) {
        this.body = body;
        this.exception = exception;
        this.message = message == null ? "" : message;
    }

    public static <T> Response<T> success(T body, String httpMessage) {
        return new Response<>(body, null, httpMessage);
    }

    public static <T> Response<T> error(Throwable exception) {
        String message = exception.getMessage();
        return new Response<>(null, exception, message != null ? message : exception.toString());
    }

    /** The converted body; null when the call failed. */
    public T body() {
        return body;
    }

    /** The HTTP status message on success, the error's message on failure. */
    public String message() {
        return message;
    }

    /** The failure, or null on success. */
    public Throwable getException() {
        return exception;
    }
}
