/*
 * Gson fills the two private fields by name from the JSON, so the class needs no setters.
 */
package com.lanvano.creepy_pasta_enlgish.model;

/**
 * One entry of "more apps", as Gson reads it from the data file's "appList".
 */
public class AppData {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
