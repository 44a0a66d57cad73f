// Stand-in for the Samsung Smart View (multiscreen) SDK, which no registry serves:
// a participant of a channel.
package com.samsung.multiscreen;

public class Client {

    private final String id;

    public Client(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Client(" + id + ")";
    }
}
