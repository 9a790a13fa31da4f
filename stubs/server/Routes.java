// Stand-in backend: a set of endpoints of one area, registered on the stub server.
package server;

public interface Routes {
    void register(StubServer s);
}
