package com.bu54.db;

/**
 * A named price range (yuan per hour) for the teacher search. Either bound may be empty for an
 * open end.
 */
public class Price {

    private String name;
    private String priceMin;
    private String priceMax;

    public Price(String name, String priceMin, String priceMax) {
        this.name = name;
        this.priceMin = priceMin;
        this.priceMax = priceMax;
    }

    public String getName() {
        return name;
    }

    public String getPrice_min() {
        return priceMin;
    }

    public String getPrice_max() {
        return priceMax;
    }
}
