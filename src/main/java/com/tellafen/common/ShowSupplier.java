package com.tellafen.common;

/**
 * A supplier as the spinners show it: its id and nick, with the nick as its text.
 */
public class ShowSupplier {
    private final long id;
    private final String name;

    public ShowSupplier(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
