package com.bu54.db;

/**
 * A sort order for the teacher search: the id goes to the server, the name is shown.
 */
public class Order {

    private int id;
    private String name;

    public Order(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
