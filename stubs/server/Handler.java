// Stand-in backend: answers one route; the returned object is sent as JSON (Gson).
package server;

public interface Handler {
    Object handle(Request r) throws Exception;
}
