/*
 * Holds one filter band: a display label and a lower and an upper bound, both kept as strings.
 * DataCenter builds these with all three values at once. The bound getters and setters use
 * underscore names.
 */
package com.bu54.db;

public class Age {

    private String ageMax;
    private String ageMin;
    private String name;

    public Age(String name, String ageMin, String ageMax) {
        super();
        this.name = name;
        this.ageMin = ageMin;
        this.ageMax = ageMax;
    }

    public String getAge_max() {
        return ageMax;
    }

    public String getAge_min() {
        return ageMin;
    }

    public String getName() {
        return name;
    }

    public void setAge_max(String ageMax) {
        this.ageMax = ageMax;
    }

    public void setAge_min(String ageMin) {
        this.ageMin = ageMin;
    }

    public void setName(String name) {
        this.name = name;
    }
}
